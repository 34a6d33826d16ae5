package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

/**
 * Request body that exchanges the authorization code for the refresh token. grant_type is fixed at
 * "authorization_code"; Gson writes the fields under these names.
 */
public class RefreshTokenRequestBody {
    private String grant_type = "authorization_code";
    private String code;
    private String redirect_uri;
    private String client_id;
    private String client_secret;

    public RefreshTokenRequestBody(String code, String redirectUri, String clientId, String clientSecret) {
        this.code = code;
        this.redirect_uri = redirectUri;
        this.client_id = clientId;
        this.client_secret = clientSecret;
    }

    public String getCode() {
        return code;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }
}
