package com.fenvolia.retrofit;

import android.content.Context;

import com.fenvolia.common.CommonApplication;

/**
 * Sees every failure of a client's calls before it is delivered. A service names its handler in
 * @RetrofitFenvolia(ErrorHandler = ...); the class needs a public no-argument constructor. This
 * default one asks the user to give permission again when a Google authorization failed.
 */
public class ErrorHandler {
    public void handleError(Throwable throwable) {
        Throwable cause = throwable;
        while (cause != null && !(cause instanceof ExceptionGoogleAuth)) {
            cause = cause.getCause();
        }
        if (cause != null) {
            Context context = CommonApplication.getInstance();
            ((ExceptionGoogleAuth) cause).notifyPermissionNeeded(context);
        }
    }
}
