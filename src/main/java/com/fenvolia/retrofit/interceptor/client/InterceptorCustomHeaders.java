/*
 * Adds every header from the ClientArgs custom header map to each request, and skips the rebuild
 * when the map is null or empty.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.util.HashMap;

public class InterceptorCustomHeaders extends InterceptorBase {
    public InterceptorCustomHeaders(ClientArgs clientArgs) {
        super(clientArgs);
    }

    /**
     * Returns the same builder for chaining; addHeader appends, so a name already on the request
     * is sent twice, and HashMap iteration fixes no header order.
     */
    public static Request.Builder addCustomHeaders(Request.Builder requestBuilder, HashMap<String, String> customHeaders) {
        for(String key: customHeaders.keySet()){
            String value = customHeaders.get(key);
            requestBuilder.addHeader(key, value);
        }

        return requestBuilder;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The map is fetched from ClientArgs for each request rather than being cached in the
        // interceptor.
        HashMap<String, String> customHeaders = getClientArgs().getCustomHeaders();
        if (customHeaders == null || customHeaders.size() == 0) return chain.proceed(request);

        Request.Builder builder = request.newBuilder();
        addCustomHeaders(builder, customHeaders);
        return chain.proceed(builder.build());
    }
}
