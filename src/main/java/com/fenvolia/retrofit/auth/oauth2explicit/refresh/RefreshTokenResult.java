/*
 * Extends the access-token response with a refresh token and makes validation require both tokens.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;

public class RefreshTokenResult extends AccessTokenResult {
    private String refresh_token;
    public String getRefresh_token() {
        return refresh_token;
    }

    /**
     * The parent's check runs first, so an empty access token yields "Access token" even when the
     * refresh token is also empty; null means both tokens are present.
     */
    @Override
    public String getNotValidError() {
        String notValidError = super.getNotValidError();
        if (Util.isNotEmpty(notValidError)) return notValidError;
        if (Util.isEmpty(getRefresh_token())) return "Refresh token";
        return null;
    }
}
