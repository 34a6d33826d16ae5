/*
 * Adds an Authorization header of type, space and key, for example "Bearer" and "abc" give "Bearer
 * abc", and reports the same key as the secret key.
 */
package com.fenvolia.retrofit.args;

import java.util.HashMap;

public abstract class ClientArgsWithAuthorizationHeader<T> extends ClientArgs<T> {
    @Override
    public void addCustomHeaders(HashMap<String, String> customHeaders) {
        super.addCustomHeaders(customHeaders);
        // Because the base class caches headers, getAuthKey is read only on the first
        // getCustomHeaders call.
        customHeaders.put("Authorization", getAuthKeyType() + " " + getAuthKey());
    }

    public String getAuthKeyType() {
        return "Bearer";
    }

    public abstract String getAuthKey();
    @Override
    public String getSecretKey() {
        return getAuthKey();
    }
}
