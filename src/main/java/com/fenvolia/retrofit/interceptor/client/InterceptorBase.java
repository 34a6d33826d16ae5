/*
 * Common root of the client interceptors: it stores the ClientArgs given at construction and
 * exposes them through getClientArgs, which InterceptorAnnotation overrides to return its own
 * copy.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.Interceptor;
import okhttp3.Response;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

public abstract class InterceptorBase implements Interceptor {
    private ClientArgs clientArgs;

    public InterceptorBase(ClientArgs clientArgs) {
        this.clientArgs = clientArgs;
    }

    public ClientArgs getClientArgs() {
        return clientArgs;
    }

    @Override
    public abstract Response intercept(Chain chain) throws IOException;
}
