/*
 * Attaches a secret key to requests of services annotated with AuthorizationSecretKey. The key
 * goes either into an Authorization header or into a query parameter, as the annotation's
 * ParameterType selects. The key from ClientArgs takes precedence, and the annotation's KeyValue
 * is the fallback.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.HttpUrl;
import okhttp3.Request;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationSecretKey;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

public class InterceptorAnnotationAuthorizationSecretKey extends InterceptorAnnotation<AuthorizationSecretKey> {
    public InterceptorAnnotationAuthorizationSecretKey(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationSecretKey.class);
    }


    @Override
    protected void processAnnotation(AuthorizationSecretKey authorizationSecretKey, Request request, Request.Builder requestBuilder) throws IOException {
        String keyName = authorizationSecretKey.KeyName();

        String keyValue = getClientArgs().getSecretKey();
        // An empty key from ClientArgs counts as absent.
        if (Util.isEmpty(keyValue)) {
            keyValue = authorizationSecretKey.KeyValue();
        }
        // With no key from either source, the request proceeds unchanged.
        if (Util.isNotEmpty(keyValue)) {
            switch (authorizationSecretKey.ParameterType()) {
                case Header:
                    // The header value is KeyName, a space, then the key, so "Key" and "s3" give
                    // "Key s3".
                    requestBuilder.addHeader("Authorization", keyName + " " + keyValue);
                    break;
                case Query:
                    // The original URL is rebuilt with the key appended, and addQueryParameter
                    // keeps any existing parameter with the same name rather than replacing it.
                    HttpUrl.Builder urlBuilder = request.url().newBuilder();
                    urlBuilder.addQueryParameter(keyName, keyValue);
                    requestBuilder.url(urlBuilder.build());
                    break;

            }
        }

    }
}
