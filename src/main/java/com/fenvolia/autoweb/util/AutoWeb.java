package com.fenvolia.autoweb.util;

import app.rx.RxUtilsKt;

import base.AppBase;

import startup.AppInstaller;

import android.content.Context;

import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRxRunner;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ActionAgreeToPolicy;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuthUtilKt;
import com.fenvolia.trial.ApiTrial;

import result.UnitResult;

import app.server.AutoWebApi;

/**
 * Application class. getInstance casts the AppBase app to this type.
 */
public class AutoWeb extends AppBase {

    public static AutoWeb getInstance() {
        return (AutoWeb) AppBase.getApp();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate and before any content provider starts.
        AppInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RxUtilsKt.completableFromAction(()->{
            // The privacy-policy notification is only considered for signed-in users.
            if(AutoWebApi.isSignedIn()) {
                RxGoogleAuthUtilKt.createNotificationIfNotAgreedToPrivacyPolicy(getInstance(), new ActionAgree());
            }
            return UnitResult.INSTANCE;
        });
    }

    /**
     * Policy-agreement action for ApiTrial, with ActionSignOut passed as its type argument and
     * constructor argument.
     */
    private static class ActionAgree extends ActionAgreeToPolicy<ActionSignOut> {
        public ActionAgree() {
            super(ApiTrial.class, new ActionSignOut());
        }
    }

    private static class ActionSignOut extends GenericAction {
        @Override
        public void execute(Context context) {
            // The account name is cleared first. The Google sign-out then needs an activity, so it
            // runs through ActivityRxRunner.
            AutoWebApi.setAccountName(null);
            ActivityRxRunner.runWithActivity((ActivityBlankRx rx)->{
                new RxGoogleAuth(rx).signOut(ArgsGoogleAuth.getFromAPI(ApiTrial.class)).c();
                return UnitResult.INSTANCE;
            });
        }
    }
}
