/*
 * Adds a Google OAuth2 bearer token to requests of services annotated with AuthorizationGoogle.
 * Scopes come from ClientArgs, falling back to the annotation. The account also comes from
 * ClientArgs, falling back to the user authorized for those scopes. The token is then fetched with
 * GoogleAuthUtil.getToken, and its failures are wrapped in ExceptionGoogleAuth.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.Request;

import android.content.Context;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.ExceptionGoogleAuth;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import java.io.IOException;

import com.google.android.gms.auth.GoogleAuthException;
import signin.GoogleAuthUtil;

public class InterceptorAnnotationAuthorizationGoogle extends InterceptorAnnotation<AuthorizationGoogle> {
    public InterceptorAnnotationAuthorizationGoogle(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationGoogle.class);
    }


    @Override
    protected void processAnnotation(AuthorizationGoogle authorizationGoogle, Request request, Request.Builder requestBuilder) throws IOException {
        ClientArgs clientArgs = getClientArgs();
        String[] scope = clientArgs.getScopes();
        // Only null falls back to the annotation; an empty array from ClientArgs is kept and
        // yields an empty scope string.
        if (scope == null) {
            scope = authorizationGoogle.Scopes();
        }

        // Scopes are joined with spaces after the oauth2: prefix, so {"a","b"} requests "oauth2:a
        // b".
        String scopes = Util.join(scope, " ");
        String token;
        try {
            String account = clientArgs.getAccount();
            if (Util.isEmpty(account)) {
                account = RxGoogleAuth.getScopesAuthorizedUser(scope);
            }
            // If the account is still empty after the fallback, no user is signed in and the
            // request fails.
            if (Util.isEmpty(account)) {
                throw new ExceptionGoogleAuth("User is not signed in", clientArgs.getServiceClass());
            }
            Context instance = CommonApplication.getInstance();
            token = GoogleAuthUtil.getToken(instance, account, "oauth2" + ":" + scopes);
        } catch (GoogleAuthException e) {
            throw new ExceptionGoogleAuth(e, clientArgs.getServiceClass());
        } catch (IllegalArgumentException e) {
            throw new ExceptionGoogleAuth(e, clientArgs.getServiceClass());
        }
        // addHeader appends, so any Authorization header already on the request stays and this one
        // is added next to it.
        requestBuilder.addHeader("Authorization", "Bearer " + token);
    }
}
