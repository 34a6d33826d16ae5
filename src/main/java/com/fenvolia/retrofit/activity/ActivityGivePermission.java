/*
 * Runs the permission flow for the service class whose fully qualified name arrives in the
 * launching intent. It reads runtime annotations on that class to choose Google sign-in, explicit
 * OAuth2, or both, and keeps the last failure message. It then either cancels the
 * permission-needed notification and shows a success toast, or shows that message, and finishes
 * the activity.
 */
package com.fenvolia.retrofit.activity;

import app.rx.BackgroundRunner;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ExceptionSignInGoogle;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.AuthDetails;
import com.fenvolia.retrofit.auth.oauth2explicit.AuthManagerOAuth2Explicit;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import resources.R;

public class ActivityGivePermission extends AppCompatActivity {
    /**
     * Id of the notification that is cancelled once permission has been obtained.
     */
    public static final String NOTIFICATION_ID_PERMISSION_NEEDED = "NOTIFICATION_ID_PERMISSION_NEEDED";
    /**
     * Intent extra key whose value is the fully qualified name of the service class.
     */
    public static final String EXTRA_SERVICE_CLASS = "EXTRA_SERVICE_CLASS";

    /**
     * Resolves the class with Class.forName and returns null when no class of that name is found.
     */
    public Class getServiceClass() {
        String className = getIntent().getStringExtra(EXTRA_SERVICE_CLASS);
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sign-in steps below wait on blockingGet, so they are handed to BackgroundRunner
        // instead of running directly inside onCreate.
        BackgroundRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                Class serviceClass = getServiceClass();
                if (serviceClass == null) {
                    finish();
                    return;
                }
                AuthorizationGoogle annG = Util.getAnnotation(serviceClass, AuthorizationGoogle.class);
                // Stays null or empty on success; any non-empty text marks a failure and becomes
                // the toast shown at the end.
                String result = null;
                if (annG != null) {
                    RxGoogleAuth googleService = new RxGoogleAuth(ActivityGivePermission.this);
                    boolean success = true;
                    try {
                        // Signs in with the annotation's scopes and with the revoke-access and
                        // sign-out flags set, waiting for the single result.
                        GoogleSignInResult r = googleService.signIn(new ArgsGoogleAuth(serviceClass).setScopes(annG.Scopes()).setRevokeAccess(true).setSignOut(true)).blockingGet();
                        success = r.isSuccess();
                        if (!success)
                            result = r.getStatus().getStatusMessage();
                    } catch (ExceptionSignInGoogle e) {
                        result = e.getErrorMessage();

                    }
                }
                AuthorizationOAuth2Explicit annO = Util.getAnnotation(serviceClass, AuthorizationOAuth2Explicit.class);
                // Runs even after the Google step, so a failure here overwrites any Google
                // message.
                if (annO != null) {
                    AuthDetails authDetails = new AuthManagerOAuth2Explicit(annO).authenticate(true).blockingGet();
                    // Success requires a non-empty refresh token; a missing token result also
                    // counts as failure.
                    if (authDetails.getRefreshTokenResult() == null || Util.isNullOrEmpty(authDetails.getRefreshTokenResult().getRefresh_token())) {
                        result = getString(R.string.error_no_refresh_token);
                    }
                }
                // Example: the Google sign-in succeeds and the class has no OAuth2 annotation, so
                // result stays null and the notification is cancelled.
                if (Util.isNullOrEmpty(result)) {
                    NotificationInfo.cancelNotification(getApplicationContext(), NOTIFICATION_ID_PERMISSION_NEEDED);
                    Util.showToast(getApplicationContext(), getString(R.string.permission_granted));
                } else {
                    Util.showToast(getApplicationContext(), result);
                }
                finish();
            }
        });
    }
}
