/*
 * Replaces the placeholder SECRET_KEY_PATH_VARIABLE in a request URL with the service's secret key
 * from ClientArgs. URLs without the placeholder pass through untouched, and a missing key fails
 * the request. Unlike the annotation interceptors, it applies to any URL and needs no annotation.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;

import java.io.IOException;

public class InterceptorAnnotationAuthorizationURLPathSecretKey extends InterceptorBase {

    public InterceptorAnnotationAuthorizationURLPathSecretKey(ClientArgs clientArgs) {
        super(clientArgs);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String urlString = url.toString();
        int indexOfKey = urlString.indexOf("SECRET_KEY_PATH_VARIABLE");
        // indexOfKey serves only as a presence test.
        if (indexOfKey < 0) return chain.proceed(request);

        String keyValue = getClientArgs().getSecretKey();
        if (Util.isEmpty(keyValue)) {
            // Throwing here stops the call instead of sending the literal placeholder to the
            // server.
            throw new ExceptionAuth("Service should have a secret key");
        }

        // replace substitutes every occurrence, and HttpUrl.get reparses the result, throwing
        // IllegalArgumentException if the key makes it an invalid URL.
        String urlWithActualSecret = url.toString().replace("SECRET_KEY_PATH_VARIABLE", keyValue);

        Request.Builder builder = request.newBuilder();
        builder.url(HttpUrl.get(urlWithActualSecret));

        return chain.proceed(builder.build());
    }


}
