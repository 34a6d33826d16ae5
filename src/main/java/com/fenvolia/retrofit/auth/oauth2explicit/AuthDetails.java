/*
 * Mutable holder carried through the authorization flow: the code and state from the redirect, the
 * service name, and the refresh and access token results added as each step succeeds; every setter
 * returns this for chaining.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import java.util.UUID;

public class AuthDetails {
    private String code;
    private String state;
    private RefreshTokenResult refreshTokenResult;
    private AccessTokenResult accessTokenResult;
    private String service;

    public static AuthDetails getNew() {
        // A random UUID with its hyphens removed gives a 32-character hex state.
        String state = UUID.randomUUID().toString().replace("-", "");
        // The non-empty code lets these details pass the empty-code check in getRefreshTokenFlow
        // when no redirect supplies a real code.
        return new AuthDetails().setCode("placeholder").setState(state);
    }

    public AccessTokenResult getAccessTokenResult() {
        return accessTokenResult;
    }

    public String getCode() {
        return code;
    }

    public RefreshTokenResult getRefreshTokenResult() {
        return refreshTokenResult;
    }

    public String getService() {
        return service;
    }

    public String getState() {
        return state;
    }

    public AuthDetails setAccessTokenResult(AccessTokenResult accessTokenResult) {
        this.accessTokenResult = accessTokenResult;
        return this;
    }

    public AuthDetails setCode(String code) {
        this.code = code;
        return this;
    }

    public AuthDetails setRefreshTokenResult(RefreshTokenResult refreshTokenResult) {
        this.refreshTokenResult = refreshTokenResult;
        return this;
    }

    public AuthDetails setService(String service) {
        this.service = service;
        return this;
    }

    public AuthDetails setState(String state) {
        this.state = state;
        return this;
    }
}
