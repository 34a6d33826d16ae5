/*
 * Narrows InterceptorAnnotation for subclasses that only change the URL: it creates a builder from
 * the original URL, lets the subclass add to it, and then sets the built URL on the request
 * builder.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.HttpUrl;
import okhttp3.Request;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.lang.annotation.Annotation;

public abstract class InterceptorAnnotationUrlModifier<T extends Annotation> extends InterceptorAnnotation<T> {
    public InterceptorAnnotationUrlModifier(ClientArgs clientArgs, Class<T> annotationClass) {
        super(clientArgs, annotationClass);
    }


    /**
     * Final, so subclasses cannot skip the step that installs the built URL; when the subclass
     * changes nothing, the URL is rebuilt unchanged.
     */
    @Override
    protected final void processAnnotation(T annotation, Request request, Request.Builder requestBuilder) throws IOException {
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        processAnnotation(annotation,request,requestBuilder,urlBuilder);

        requestBuilder.url(urlBuilder.build());
    }

    protected abstract void processAnnotation(T annotation, Request request, Request.Builder requestBuilder, HttpUrl.Builder urlBuilder) throws IOException;
}
