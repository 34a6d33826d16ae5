package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import androidx.annotation.Keep;

import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.reactive.ActivityRxRunner;

import kotlin.Unit;

/**
 * The touch action of the privacy-policy notification: asks the user to agree, and runs the
 * denied action when they don't. The service class names the sign-in the policy is for; it is kept
 * by name because the action is stored as JSON.
 */
@Keep
public class ActionAgreeToPolicy<TDenied extends GenericAction> extends GenericAction {
    private String serviceClassName;
    private TDenied actionDenied;

    public ActionAgreeToPolicy(Class<?> serviceClass, TDenied actionDenied) {
        this.serviceClassName = serviceClass.getName();
        this.actionDenied = actionDenied;
    }

    @Override
    public void execute(Context context) {
        ActivityRxRunner.runWithActivity(activity -> {
            Boolean agreed = RxGoogleAuthUtilKt.agreeToPrivacyPolicy(activity).blockingGet();
            if (!Boolean.TRUE.equals(agreed) && actionDenied != null) {
                actionDenied.execute(context);
            }
            return Unit.INSTANCE;
        });
    }
}
