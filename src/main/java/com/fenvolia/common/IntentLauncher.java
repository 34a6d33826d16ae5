package com.fenvolia.common;

import android.app.Activity;
import android.content.Intent;

import auth.AuthException;
import auth.Google2FAActionNeededException;

public abstract class IntentLauncher {
    /**
     * Only Google2FAActionNeededException carries a recovery Intent. The result comes back to
     * onActivityResult with request code 429. A null intent starts nothing, and any other
     * AuthException goes to Util.handleException.
     */
    public static void startActivityForRequest(AuthException userRecoverableException, Activity activity) {
        if (userRecoverableException instanceof Google2FAActionNeededException) {
            Google2FAActionNeededException recoverable = (Google2FAActionNeededException) userRecoverableException;
            Intent intent = recoverable.getIntent();
            if (intent != null) {
                activity.startActivityForResult(intent, 429);
            }
        } else {
            Util.handleException(userRecoverableException);
        }
    }
}
