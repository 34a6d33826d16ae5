package com.fenvolia.retrofit.interceptor.client;

import A4.t_2;
import A4.z_2;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

/**
 * Holds the ClientArgs for interceptors; InterceptorAnnotation keeps the same object in its own
 * field.
 */
public abstract class InterceptorBase implements t_2 {
    private ClientArgs clientArgs;

    public InterceptorBase(ClientArgs clientArgs) {
        this.clientArgs = clientArgs;
    }

    public ClientArgs getClientArgs() {
        return clientArgs;
    }

    @Override
    public abstract z_2 intercept(a_2 chain) throws IOException;
}
