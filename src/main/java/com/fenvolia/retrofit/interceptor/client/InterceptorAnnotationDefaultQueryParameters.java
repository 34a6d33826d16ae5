package com.fenvolia.retrofit.interceptor.client;

import A4.s_2;
import A4.x_2;

import com.fenvolia.retrofit.annotation.DefaultQueryParameter;
import com.fenvolia.retrofit.annotation.DefaultQueryParameters;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

/**
 * Appends each annotated key/value pair to the URL, in annotation order.
 */
public class InterceptorAnnotationDefaultQueryParameters extends InterceptorAnnotationUrlModifier<DefaultQueryParameters> {
    public InterceptorAnnotationDefaultQueryParameters(ClientArgs clientArgs) {
        super(clientArgs, DefaultQueryParameters.class);
    }


    @Override
    protected void processAnnotation(DefaultQueryParameters defaultQueryParameters, x_2 request, x_2.a_2 requestBuilder, s_2.a_2 urlBuilder) throws IOException {
        for (DefaultQueryParameter parameter : defaultQueryParameters.Parameters()) {
            urlBuilder.b(parameter.Key(), parameter.Value());
        }
    }
}
