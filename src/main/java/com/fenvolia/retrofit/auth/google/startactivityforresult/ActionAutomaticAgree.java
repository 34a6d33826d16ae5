package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import androidx.annotation.Keep;

import com.fenvolia.common.genericactions.GenericAction;

/**
 * Delete action of the privacy-policy notification: dismissing the notice counts as agreeing, so
 * the notice is not posted again.
 */
@Keep
public class ActionAutomaticAgree extends GenericAction {
    @Override
    public void execute(Context context) {
        RxGoogleAuthUtilKt.setAgreedToPrivacyPolicy(true);
        RxGoogleAuthUtilKt.setAnsweredToPrivacyPolicy(true);
    }
}
