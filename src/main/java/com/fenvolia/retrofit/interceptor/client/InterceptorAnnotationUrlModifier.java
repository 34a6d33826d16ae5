package com.fenvolia.retrofit.interceptor.client;

import A4.s_2;
import A4.x_2;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.lang.annotation.Annotation;

/**
 * Gives subclasses a URL builder and sets the edited URL once they return.
 */
public abstract class InterceptorAnnotationUrlModifier<T extends Annotation> extends InterceptorAnnotation<T> {
    public InterceptorAnnotationUrlModifier(ClientArgs clientArgs, Class<T> annotationClass) {
        super(clientArgs, annotationClass);
    }


    @Override
    protected final void processAnnotation(T annotation, x_2 request, x_2.a_2 requestBuilder) throws IOException {
        s_2.a_2 urlBuilder = request.j().k();
        processAnnotation(annotation,request,requestBuilder,urlBuilder);

        // Set after the subclass runs. A URL the subclass set on requestBuilder itself would be
        // replaced here.
        requestBuilder.i(urlBuilder.c());
    }

    protected abstract void processAnnotation(T annotation, x_2 request, x_2.a_2 requestBuilder, s_2.a_2 urlBuilder) throws IOException;
}
