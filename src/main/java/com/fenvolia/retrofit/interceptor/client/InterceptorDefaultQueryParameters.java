/*
 * Appends the custom query parameters from ClientArgs to every request URL, and a null or empty
 * map leaves the request untouched. The static helper addQueryParameters fills a given URL builder
 * and returns that same builder.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.util.HashMap;

public class InterceptorDefaultQueryParameters extends InterceptorBase {
    public InterceptorDefaultQueryParameters(ClientArgs clientArgs) {
        super(clientArgs);
    }

    static HttpUrl.Builder addQueryParameters(HttpUrl.Builder urlBuilder, HashMap<String, String> customQueryParameters) {
        // HashMap iteration gives no fixed order, so parameter order in the URL is not defined;
        // addQueryParameter encodes each value and keeps any existing parameter with the same
        // name.
        for(String key: customQueryParameters.keySet()){
            String value = customQueryParameters.get(key);
            urlBuilder.addQueryParameter(key,value);
        }

        return urlBuilder;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HashMap<String, String> customQueryParameters = getClientArgs().getCustomQueryParameters();
        if (customQueryParameters == null || customQueryParameters.size() == 0) return chain.proceed(request);
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        addQueryParameters(urlBuilder,customQueryParameters);
        // newBuilder carries over the method, headers and body, so only the URL changes.
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }
}
