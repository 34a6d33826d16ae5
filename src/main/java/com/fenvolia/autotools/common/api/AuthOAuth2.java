/*
 * Property bean of an API's OAuth2 settings, with no logic beyond three null-defaulting getters.
 * Those getters write the default back into the field on first read, so whatever serializes the
 * object afterwards sees the default rather than null. The setters accept null, and the next get
 * restores the default. The array and string fields are kept and handed out as given, with no
 * validation or copying.
 */
package com.fenvolia.autotools.common.api;

/**
 * OAuth2 settings of an API. An unset header and token data type read as Bearer and json, and an
 * unset "never expires" flag reads as false; those values are stored.
 */
public class AuthOAuth2 {
    private String clientId;
    private String clientSecret;
    private String endpoint;
    /**
     * The array is stored and returned by reference, so changing it outside changes these
     * settings.
     */
    private String[] scopes;
    private OAuth2Header authHeader;
    private String queryParameter;
    private String tokenEndpoint;
    private OAuth2TokenDataType authTokenDataType;
    private String customRedirectUrl;
    /**
     * The expiration is kept as plain text, and nothing here parses or checks it.
     */
    private String tokenExpiration;
    /**
     * Boxed so that an unset value stays null until the getter first replaces it with false.
     */
    private Boolean accessTokenNeverExpires;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String[] getScopes() {
        return scopes;
    }

    public void setScopes(String[] scopes) {
        this.scopes = scopes;
    }

    public OAuth2Header getAuthHeader() {
        if (authHeader == null) authHeader = OAuth2Header.Bearer;
        return authHeader;
    }

    /**
     * Passing null is allowed, and the next getAuthHeader call stores and returns Bearer again.
     */
    public void setAuthHeader(OAuth2Header authHeader) {
        this.authHeader = authHeader;
    }

    public String getQueryParameter() {
        return queryParameter;
    }

    public void setQueryParameter(String queryParameter) {
        this.queryParameter = queryParameter;
    }

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }

    public void setTokenEndpoint(String tokenEndpoint) {
        this.tokenEndpoint = tokenEndpoint;
    }

    public OAuth2TokenDataType getAuthTokenDataType() {
        if (authTokenDataType == null) authTokenDataType = OAuth2TokenDataType.json;
        return authTokenDataType;
    }

    /**
     * Passing null is allowed, and the next getter call stores and returns json again.
     */
    public void setAuthTokenDataType(OAuth2TokenDataType authTokenDataType) {
        this.authTokenDataType = authTokenDataType;
    }

    public String getCustomRedirectUrl() {
        return customRedirectUrl;
    }

    public void setCustomRedirectUrl(String customRedirectUrl) {
        this.customRedirectUrl = customRedirectUrl;
    }

    public String getTokenExpiration() {
        return tokenExpiration;
    }

    public void setTokenExpiration(String tokenExpiration) {
        this.tokenExpiration = tokenExpiration;
    }

    /**
     * Never returns null, so callers can unbox the result without a check.
     */
    public Boolean getAccessTokenNeverExpires() {
        if (accessTokenNeverExpires == null) accessTokenNeverExpires = false;
        return accessTokenNeverExpires;
    }

    public void setAccessTokenNeverExpires(Boolean accessTokenNeverExpires) {
        this.accessTokenNeverExpires = accessTokenNeverExpires;
    }
}
