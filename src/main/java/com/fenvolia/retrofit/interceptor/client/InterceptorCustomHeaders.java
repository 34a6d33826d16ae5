package com.fenvolia.retrofit.interceptor.client;

import A4.t_2;
import A4.x_2;
import A4.z_2;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.util.HashMap;

public class InterceptorCustomHeaders extends InterceptorBase {
    public InterceptorCustomHeaders(ClientArgs clientArgs) {
        super(clientArgs);
    }

    /**
     * Adds every pair in HashMap order, which is not defined. Returns the same builder for
     * chaining.
     */
    public static x_2.a_2 addCustomHeaders(x_2.a_2 requestBuilder, HashMap<String, String> customHeaders) {
        for(String key: customHeaders.keySet()){
            String value = customHeaders.get(key);
            requestBuilder.a(key, value);
        }

        return requestBuilder;
    }

    @Override
    public z_2 intercept(t_2.a_2 chain) throws IOException {
        x_2 request = chain.e ();
        HashMap<String, String> customHeaders = getClientArgs().getCustomHeaders();
        // A null or empty map leaves the request unchanged.
        if (customHeaders == null || customHeaders.size() == 0) return chain.a(request);

        x_2.a_2 builder = request.h ();
        addCustomHeaders(builder, customHeaders);
        return chain.a(builder.b());
    }
}
