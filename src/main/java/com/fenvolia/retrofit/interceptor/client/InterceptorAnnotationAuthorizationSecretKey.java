package com.fenvolia.retrofit.interceptor.client;

import A4.s_2;
import A4.x_2;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationSecretKey;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

public class InterceptorAnnotationAuthorizationSecretKey extends InterceptorAnnotation<AuthorizationSecretKey> {
    public InterceptorAnnotationAuthorizationSecretKey(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationSecretKey.class);
    }


    @Override
    protected void processAnnotation(AuthorizationSecretKey authorizationSecretKey, x_2 request, x_2.a_2 requestBuilder) throws IOException {
        String keyName = authorizationSecretKey.KeyName();

        String keyValue = getClientArgs().getSecretKey();
        if (Util.isEmpty(keyValue)) {
            keyValue = authorizationSecretKey.KeyValue();
        }
        if (Util.isNotEmpty(keyValue)) {
            switch (authorizationSecretKey.ParameterType()) {
                case Header:
                    // The header name is always "Authorization"; keyName becomes the value's
                    // prefix.
                    requestBuilder.a("Authorization", keyName + " " + keyValue);
                    break;
                case Query:
                    // Adds keyName=keyValue to the request's URL and sets the rebuilt URL.
                    s_2.a_2 urlBuilder = request.j().k();
                    urlBuilder.b(keyName, keyValue);
                    requestBuilder.i(urlBuilder.c());
                    break;

            }
        }

    }
}
