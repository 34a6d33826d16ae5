/*
 * Turns one ClientArgs into a ready service proxy in a single pass, keeping no state between
 * calls, so each call builds a fresh OkHttp client. Every built-in interceptor gets the same
 * ClientArgs and reads what it needs from it when a request passes. A request goes through the
 * built-in interceptors in the order they are added, then through the args' network interceptors,
 * before Gson and the args' call adapter shape the result.
 */
package com.fenvolia.retrofit;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationGoogle;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationSecretKey;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationURLPathSecretKey;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationDefaultQueryParameters;
import com.fenvolia.retrofit.interceptor.client.InterceptorCustomHeaders;
import com.fenvolia.retrofit.interceptor.client.InterceptorDefaultQueryParameters;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of a service interface from its ClientArgs: OkHttp with the args'
 * timeouts (seconds), the header, query and authorization interceptors and the args' network
 * interceptors; the base URL from the args or else from @RetrofitFenvolia; Gson conversion and the
 * args' call adapter.
 */
public class Client {

    public static <T> T getClient(ClientArgs<T> clientArgs) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        Integer connectTimeout = clientArgs.getConnectTimeout();
        // Null keeps OkHttp's default, and 0 means no timeout at all; for example, a readTimeout
        // of 30 waits up to 30 seconds for data.
        if (connectTimeout != null) httpClient.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        Integer readTimeout = clientArgs.getReadTimeout();
        if (readTimeout != null) httpClient.readTimeout(readTimeout, TimeUnit.SECONDS);

        // OkHttp runs application interceptors in the order they are added, so custom headers and
        // default query parameters are in place before the authorization interceptors see the
        // request.
        httpClient.addInterceptor(new InterceptorCustomHeaders(clientArgs));
        httpClient.addInterceptor(new InterceptorDefaultQueryParameters(clientArgs));
        httpClient.addInterceptor(new InterceptorAnnotationDefaultQueryParameters(clientArgs));
        httpClient.addInterceptor(new InterceptorAnnotationAuthorizationURLPathSecretKey(clientArgs));
        httpClient.addInterceptor(new InterceptorAnnotationAuthorizationSecretKey(clientArgs));
        httpClient.addInterceptor(new InterceptorAnnotationAuthorizationGoogle(clientArgs));
        httpClient.addInterceptor(new InterceptorAnnotationAuthorizationOAuth2Explicit(clientArgs));
        // Network interceptors run after all the interceptors above and only for requests that
        // really go to the network, so they see the request with its headers, parameters and
        // authorization.
        ArrayList<Interceptor> networkInterceptors = clientArgs.getNetworkInterceptors();
        if (networkInterceptors != null) {
            for (Interceptor interceptor : networkInterceptors) {
                httpClient.addNetworkInterceptor(interceptor);
            }
        }

        String baseUrl = clientArgs.getBaseUrl();
        // A base URL in the args wins, and the annotation is read only when that URL is null or
        // empty.
        if (Util.isEmpty(baseUrl)) {
            RetrofitFenvolia annotation = Util.getAnnotation(clientArgs.getServiceClass(), RetrofitFenvolia.class);
            if (annotation != null) baseUrl = annotation.BaseUrl();
        }
        // When neither source gives a URL, this fails here and names the service, instead of
        // leaving Retrofit to fail on an empty URL.
        if (Util.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("No base URL for service " + clientArgs.getServiceName());
        }

        // Retrofit itself rejects a base URL that doesn't end in "/" with an
        // IllegalArgumentException.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(clientArgs.getGson()))
                .addCallAdapterFactory(clientArgs.getCallAdapterFactory())
                .build();
        // getServiceClass must return an interface, and Retrofit builds a proxy whose methods
        // issue their calls through the client built above.
        return retrofit.create(clientArgs.getServiceClass());
    }
}
