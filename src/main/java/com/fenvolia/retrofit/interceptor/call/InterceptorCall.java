/*
 * Base for per-call interceptors that look up one annotation type among a call's annotations.
 * Subclasses can add query parameters or headers to maps that the caller supplies; both hooks do
 * nothing unless a subclass overrides them.
 */
package com.fenvolia.retrofit.interceptor.call;

import com.fenvolia.common.Util;

import java.lang.annotation.Annotation;
import java.util.HashMap;

public abstract class InterceptorCall<T, TAnnotation extends Annotation> {
    private Annotation[] annotations;
    private Class<TAnnotation> annotationClass;

    public InterceptorCall(Annotation[] annotations, Class<TAnnotation> annotationClass) {
        this.annotations = annotations;
        this.annotationClass = annotationClass;
    }

    /**
     * Searches the stored annotations for annotationClass through Util.findAnnotation on each
     * call.
     */
    protected TAnnotation getAnnotation() {
        return Util.findAnnotation(annotations, annotationClass);
    }

    public void addQueryParameters(HashMap<String, String> queryParameters) {

    }

    public void addHeaders(HashMap<String, String> headers) {

    }
}
