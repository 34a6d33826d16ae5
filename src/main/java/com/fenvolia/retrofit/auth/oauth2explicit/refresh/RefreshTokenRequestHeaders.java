/*
 * Builds the Authorization value for client authentication: the constructor stores "Basic " plus
 * the Base64 of clientId:clientSecret, and the setter can replace it with any value.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

import android.util.Base64;

public class RefreshTokenRequestHeaders {
    private String Authorization;

    public RefreshTokenRequestHeaders(String clientId, String clientSecret) {
        Authorization = "Basic " + base64EncodeUserPass(clientId, clientSecret);
    }
    private String base64EncodeUserPass(String user, String pass) {
        // NO_WRAP keeps the encoded text on one line so it fits in a header value; for example,
        // "a" and "b" give "a:b", which encodes to "YTpi".
        return Base64.encodeToString((user + ":" + pass).getBytes(),Base64.NO_WRAP);
    }
    public String getAuthorization() {
        return Authorization;
    }

    public RefreshTokenRequestHeaders setAuthorization(String authorization) {
        Authorization = authorization;
        return this;
    }
}
