/*
 * Adds an OAuth2 access token to requests of services annotated with AuthorizationOAuth2Explicit.
 * It blocks the interceptor thread with blockingGet until ClientOauth2Explicit yields a token. The
 * request fails with ExceptionAuth when no usable token is available.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.Request;

import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ClientOauth2Explicit;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;

import java.io.IOException;

public class InterceptorAnnotationAuthorizationOAuth2Explicit extends InterceptorAnnotation<AuthorizationOAuth2Explicit> {
    public InterceptorAnnotationAuthorizationOAuth2Explicit(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationOAuth2Explicit.class);
    }


    @Override
    protected void processAnnotation(AuthorizationOAuth2Explicit authorizationOAuth2Explicit, Request request, Request.Builder requestBuilder) throws IOException {
        AccessTokenResult accessTokenResult = ClientOauth2Explicit.getAccessToken(authorizationOAuth2Explicit).blockingGet();
        // A null result fails here, and so does a token whose isExpired is true; that includes a
        // token whose expires_on was never set, since it then stays 0.
        if (accessTokenResult == null || accessTokenResult.isExpired()) {
            throw new ExceptionAuth("User is not authorized to access " + getClientArgs().getServiceName());
        }
        String token = accessTokenResult.getAccess_token();
        // The scheme comes from the annotation's KeyName, so KeyName "Bearer" with token "abc"
        // gives "Bearer abc".
        String headerValue = authorizationOAuth2Explicit.KeyName() + " " + token;
        requestBuilder.addHeader("Authorization", headerValue);
    }
}
