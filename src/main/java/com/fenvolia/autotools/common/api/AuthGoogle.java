package com.fenvolia.autotools.common.api;

/**
 * Google account authentication: the OAuth scopes to ask for and, when set, the query parameter
 * that carries the token instead of the Authorization header.
 */
public class AuthGoogle {
    private String[] scopes;
    private String oAuthQueryParameter;

    public String[] getScopes() {
        return scopes;
    }

    public void setScopes(String[] scopes) {
        this.scopes = scopes;
    }

    public String getOAuthQueryParameter() {
        return oAuthQueryParameter;
    }

    public void setOAuthQueryParameter(String oAuthQueryParameter) {
        this.oAuthQueryParameter = oAuthQueryParameter;
    }
}
