/*
 * Carries the body of a token request: grant_type is fixed to refresh_token and has no setter, so
 * only the refresh token varies, set by the constructor or the chaining setter.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.access;

public class AccessTokenRequestBody {
    private String grant_type = "refresh_token";
    private String refresh_token;

    public AccessTokenRequestBody(String refreshToken) {
        this.refresh_token = refreshToken;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public AccessTokenRequestBody setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
        return this;
    }
}
