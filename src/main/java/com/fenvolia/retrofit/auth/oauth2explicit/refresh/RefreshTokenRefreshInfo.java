/*
 * Pairs a RefreshTokenRequestBody with the RefreshTokenRequestHeaders that carry the client
 * credentials for one refresh request. The object is built empty and filled through chaining
 * setters, and each getter returns null until its setter has run.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

public class RefreshTokenRefreshInfo {
    private RefreshTokenRequestBody refreshTokenRequestBody;
    public RefreshTokenRequestBody getRefreshTokenRequestBody() {
        return refreshTokenRequestBody;
    }
    private RefreshTokenRequestHeaders refreshTokenRequestHeaders;
    public RefreshTokenRequestHeaders getRefreshTokenRequestHeaders() {
        return refreshTokenRequestHeaders;
    }

    /**
     * Both parts start null, for example new
     * RefreshTokenRefreshInfo().setRefreshTokenRequestBody(b).setRefreshTokenRequestHeaders(h).
     */
    public RefreshTokenRefreshInfo() {
    }

    public RefreshTokenRefreshInfo setRefreshTokenRequestBody(RefreshTokenRequestBody refreshTokenRequestBody) {
        this.refreshTokenRequestBody = refreshTokenRequestBody;
        return this;
    }

    public RefreshTokenRefreshInfo setRefreshTokenRequestHeaders(RefreshTokenRequestHeaders refreshTokenRequestHeaders) {
        this.refreshTokenRequestHeaders = refreshTokenRequestHeaders;
        return this;
    }
}
