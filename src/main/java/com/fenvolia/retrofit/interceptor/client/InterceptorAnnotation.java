package com.fenvolia.retrofit.interceptor.client;

import A4.t_2;
import A4.x_2;
import A4.z_2;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.lang.annotation.Annotation;

/**
 * Applies an annotation found on the service class, not on the method. Subclasses change the
 * request through the builder.
 */
public abstract class InterceptorAnnotation<T extends Annotation> extends InterceptorBase {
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
    public z_2 intercept(t_2.a_2 chain) throws IOException {
        x_2 request = chain.e ();
        Annotation annotation = Util.getClassAnnotation(clientArgs.getServiceClass(), annotationClass);
        // Without the annotation, the original request is passed to chain.a unchanged.
        if (annotation == null) return chain.a(request);


        x_2.a_2 builder = request.h ();
        // The builder is built only after processAnnotation returns, so its edits are included.
        processAnnotation((T) annotation, request,builder);

        return chain.a(builder.b());
    }

    protected abstract void processAnnotation(T annotation, x_2 request, x_2.a_2 requestBuilder) throws IOException;
}
