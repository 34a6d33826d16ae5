package com.fenvolia.retrofit.interceptor.client;

import A4.s_2;
import A4.t_2;
import A4.x_2;
import A4.z_2;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;

import java.io.IOException;

/**
 * Runs on every request, not by annotation: it swaps the SECRET_KEY_PATH_VARIABLE placeholder for
 * the client's secret key.
 */
public class InterceptorAnnotationAuthorizationURLPathSecretKey extends InterceptorBase {

    public InterceptorAnnotationAuthorizationURLPathSecretKey(ClientArgs clientArgs) {
        super(clientArgs);
    }

    @Override
    public z_2 intercept(t_2.a_2 chain) throws IOException {
        x_2 request = chain.e();
        s_2 url = request.j ();
        String urlString = url.n();
        int indexOfKey = urlString.indexOf("SECRET_KEY_PATH_VARIABLE");
        if (indexOfKey < 0) return chain.a(request);

        String keyValue = getClientArgs().getSecretKey();
        if (Util.isEmpty(keyValue)) {
            // The request fails rather than go out with the placeholder still in it.
            throw new ExceptionAuth("Service should have a secret key");
        }

        // String.replace swaps every occurrence and inserts keyValue as is.
        String urlWithActualSecret = url.toString().replace("SECRET_KEY_PATH_VARIABLE", keyValue);

        x_2.a_2 builder = request.h ();
        builder.i(s_2.m(urlWithActualSecret));

        return chain.a(builder.b());
    }


}
