package com.fenvolia.retrofit.auth.google.startactivityforresult;

import app.rx.RxUtilsKt;

import io.reactivex.Single;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequestWithIntent;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRx;
import com.fenvolia.reactive.rx.startactivityforresult.RxActivityResultFragment;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import signin.GoogleSignIn;

/**
 * Google sign-in for the services that carry @AuthorizationGoogle. An account counts as signed in
 * for a service when it is the signed-in Google account and has been granted all the service's
 * scopes. Sign-in and sign-out go through GoogleSignIn (the sign-in stand-in of stubs/).
 */
public class RxGoogleAuth {
    private static final int REQUEST_CODE_SIGN_IN = 9001;

    private final Activity activity;

    public RxGoogleAuth(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the sign-in screen for the args' scopes, after signing out first when the args ask for
     * it. A cancelled sign-in gives an unsuccessful result; a sign-in that can't be run throws
     * ExceptionSignInGoogle.
     */
    public Single<GoogleSignInResult> signIn(final ArgsGoogleAuth args) {
        return RxUtilsKt.singleOnIo(() -> {
            if (args.isSignOut()) {
                signOut(args).blockingGet();
            }
            String[] scopes = args.getScopes().toArray(new String[0]);
            Intent signInIntent = GoogleSignIn.getClient(activity, new ArgsSignIn(args.getServerClientId(), scopes, null).getSignInOptions()).getSignInIntent();
            try {
                return ActivityResultRx.start(new ActivityResultRequestWithIntent<>(REQUEST_CODE_SIGN_IN, signInIntent, GoogleSignIn::getSignInResultFromIntent)).blockingGet();
            } catch (RxActivityResultFragment.ResultNotOkException e) {
                return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in cancelled"));
            } catch (RuntimeException e) {
                throw new ExceptionSignInGoogle("Couldn't sign in: " + e.getMessage(), e);
            }
        });
    }

    /**
     * Signs the signed-in account out, and revokes its access when the args ask for it. With no
     * account signed in there is nothing to do and the result is a success.
     */
    public Single<ActionFireResult> signOut(ArgsGoogleAuth args) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null || Util.isEmpty(account.getEmail())) return Single.just(new ActionFireResult());
        return RxGoogleAuthUtilKt.signOut(this, activity, account.getEmail(), args);
    }

    /**
     * The signed-in account's name when it has been granted all the scopes, else null.
     */
    public static String getScopesAuthorizedUser(String[] scopes) {
        Context context = CommonApplication.getInstance();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) return null;
        Scope[] requested = new Scope[scopes.length];
        for (int i = 0; i < scopes.length; i++) {
            requested[i] = new Scope(scopes[i]);
        }
        if (!GoogleSignIn.hasPermissions(account, requested)) return null;
        return account.getEmail();
    }

    public static String getAccountForService(Class<?> serviceClass) {
        AuthorizationGoogle annotation = Util.getAnnotation(serviceClass, AuthorizationGoogle.class);
        if (annotation == null) return null;
        return getScopesAuthorizedUser(annotation.Scopes());
    }

    public static boolean isSignedInForService(Class<?> serviceClass) {
        return getAccountForService(serviceClass) != null;
    }
}
