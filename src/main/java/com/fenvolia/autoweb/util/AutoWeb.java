/*
 * Application subclass that, on creation, wraps in a completable a check of whether the user is
 * signed in; if so, it calls the helper that raises a privacy-policy notification when the policy
 * hasn't been agreed. That notification's action pairs ApiTrial with a sign-out action, which
 * clears the stored account name and signs out of Google.
 */
package com.fenvolia.autoweb.util;

import app.rx.RxUtilsKt;

import android.content.Context;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRxRunner;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ActionAgreeToPolicy;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuthUtilKt;
import com.fenvolia.trial.ApiTrial;

import kotlin.Unit;

import app.server.AutoWebApi;

/**
 * Application class. getInstance casts the CommonApplication instance to this type.
 */
public class AutoWeb extends CommonApplication {

    public static AutoWeb getInstance() {
        return (AutoWeb) CommonApplication.getInstance();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The sign-in check and notification call sit inside completableFromAction rather than
        // being called directly here.
        RxUtilsKt.completableFromAction(()->{
            if(AutoWebApi.isSignedIn()) {
                RxGoogleAuthUtilKt.createNotificationIfNotAgreedToPrivacyPolicy(getInstance(), new ActionAgree());
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Binds ApiTrial.class and a fresh ActionSignOut into the policy action passed to the
     * notification helper.
     */
    private static class ActionAgree extends ActionAgreeToPolicy<ActionSignOut> {
        public ActionAgree() {
            super(ApiTrial.class, new ActionSignOut());
        }
    }

    private static class ActionSignOut extends GenericAction {
        @Override
        public void execute(Context context) {
            // The account name is cleared before the Google sign-out. blockingGet then waits
            // inside the activity callback until the sign-out finishes.
            AutoWebApi.setAccountName(null);
            ActivityRxRunner.runWithActivity((ActivityBlankRx rx)->{
                new RxGoogleAuth(rx).signOut(ArgsGoogleAuth.getFromAPI(ApiTrial.class)).blockingGet();
                return Unit.INSTANCE;
            });
        }
    }
}
