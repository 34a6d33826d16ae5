package com.fenvolia.retrofit.interceptor.client;

import A4.s_2;
import A4.t_2;
import A4.x_2;
import A4.z_2;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.util.HashMap;

public class InterceptorDefaultQueryParameters extends InterceptorBase {
    public InterceptorDefaultQueryParameters(ClientArgs clientArgs) {
        super(clientArgs);
    }

    /**
     * Appends pairs in HashMap order, so parameter order in the URL is not fixed.
     */
    static s_2.a_2 addQueryParameters(s_2.a_2 urlBuilder, HashMap<String, String> customQueryParameters) {
        for(String key: customQueryParameters.keySet()){
            String value = customQueryParameters.get(key);
            urlBuilder.b(key,value);
        }

        return urlBuilder;
    }

    @Override
    public z_2 intercept(t_2.a_2 chain) throws IOException {
        x_2 request = chain.e ();
        HashMap<String, String> customQueryParameters = getClientArgs().getCustomQueryParameters();
        // A null or empty map passes the original request on unchanged.
        if (customQueryParameters == null || customQueryParameters.size() == 0) return chain.a(request);
        s_2.a_2 urlBuilder = request.j().k();
        addQueryParameters(urlBuilder,customQueryParameters);
        // Rebuilds the request with the extended URL; the original request object is not modified
        // here.
        return chain.a(request.h ().i(urlBuilder.c()).b());
    }
}
