/*
 * Per-call interceptor that copies the key/value pairs of a DefaultQueryParameters annotation into
 * the query-parameter map it is given.
 */
package com.fenvolia.retrofit.interceptor.call;

import io.reactivex.Observable;

import com.fenvolia.retrofit.annotation.DefaultQueryParameter;
import com.fenvolia.retrofit.annotation.DefaultQueryParameters;

import java.lang.annotation.Annotation;
import java.util.HashMap;

public class InterceptorCallDefaultQueryParameters<TAnnotation extends Annotation> extends InterceptorCall<Observable,DefaultQueryParameters> {
    public InterceptorCallDefaultQueryParameters(Annotation[] annotations) {
        super(annotations,DefaultQueryParameters.class);
    }

    @Override
    public void addQueryParameters(HashMap<String, String> queryParameters) {
        DefaultQueryParameters defaultQueryParameters = getAnnotation();
        // A missing annotation or an empty Parameters list leaves the map untouched.
        if (defaultQueryParameters == null || defaultQueryParameters.Parameters().length == 0) return;
        for (DefaultQueryParameter parameter : defaultQueryParameters.Parameters()) {
            // put overwrites existing entries, so a repeated Key keeps its last Value, and an
            // entry already in the map under that key is replaced.
            queryParameters.put(parameter.Key(), parameter.Value());
        }
    }
}
