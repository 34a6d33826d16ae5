/*
 * Appends each key/value pair listed in a service's class-level DefaultQueryParameters annotation
 * to every request URL of that service; the base class supplies the URL builder and installs the
 * result.
 */
package com.fenvolia.retrofit.interceptor.client;

import okhttp3.HttpUrl;
import okhttp3.Request;

import com.fenvolia.retrofit.annotation.DefaultQueryParameter;
import com.fenvolia.retrofit.annotation.DefaultQueryParameters;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

public class InterceptorAnnotationDefaultQueryParameters extends InterceptorAnnotationUrlModifier<DefaultQueryParameters> {
    public InterceptorAnnotationDefaultQueryParameters(ClientArgs clientArgs) {
        super(clientArgs, DefaultQueryParameters.class);
    }


    @Override
    protected void processAnnotation(DefaultQueryParameters defaultQueryParameters, Request request, Request.Builder requestBuilder, HttpUrl.Builder urlBuilder) throws IOException {
        // Pairs are added in annotation order and are appended even when the URL already has that
        // key, so a duplicate is sent as a repeated parameter.
        for (DefaultQueryParameter parameter : defaultQueryParameters.Parameters()) {
            urlBuilder.addQueryParameter(parameter.Key(), parameter.Value());
        }
    }
}
