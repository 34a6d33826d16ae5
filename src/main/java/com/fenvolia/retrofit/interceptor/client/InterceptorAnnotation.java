/*
 * Base for OkHttp interceptors that check the ClientArgs service class for one class-level
 * annotation type. Only when the annotation is present does a subclass edit a copy of the request
 * before it goes down the chain. Without the annotation the original request proceeds unchanged.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.lang.annotation.Annotation;

public abstract class InterceptorAnnotation<T extends Annotation> extends InterceptorBase {
    /**
     * getClientArgs is overridden to return this field.
     */
    private ClientArgs clientArgs;

    private Class<T> annotationClass;

    public InterceptorAnnotation(ClientArgs clientArgs, Class<T> annotationClass) {
        super(clientArgs);
        this.clientArgs = clientArgs;
        this.annotationClass = annotationClass;
    }

    @Override
    public ClientArgs getClientArgs() {
        return clientArgs;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The lookup happens on every request and reads the annotation from the service class
        // itself.
        Annotation annotation = Util.getClassAnnotation(clientArgs.getServiceClass(), annotationClass);
        if (annotation == null) return chain.proceed(request);


        Request.Builder builder = request.newBuilder();
        // The cast matches annotationClass, the type used in the lookup; an IOException from the
        // subclass aborts the call before proceed is reached.
        processAnnotation((T) annotation, request,builder);

        // The rebuilt request is sent instead of the original so that the subclass's header and
        // URL changes take effect.
        return chain.proceed(builder.build());
    }

    /**
     * Implementations change only requestBuilder, while request stays the original and can be
     * read, for example for its URL.
     */
    protected abstract void processAnnotation(T annotation, Request request, Request.Builder requestBuilder) throws IOException;
}
