package com.fenvolia.common;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;

public abstract class IntentLauncher {
    /**
     * Only UserRecoverableAuthException carries a recovery Intent. The result comes back to
     * onActivityResult with request code 429. A null intent starts nothing, and any other
     * GoogleAuthException goes to Util.handleException.
     */
    public static void startActivityForRequest(GoogleAuthException userRecoverableException, Activity activity) {
        if (userRecoverableException instanceof UserRecoverableAuthException) {
            UserRecoverableAuthException recoverable = (UserRecoverableAuthException) userRecoverableException;
            Intent intent = recoverable.getIntent();
            if (intent != null) {
                activity.startActivityForResult(intent, 429);
            }
        } else {
            Util.handleException(userRecoverableException);
        }
    }
}
