/*
 * Holds an access-token response and tracks its expiry locally. setExpires_on has to run after
 * expires_in is filled, because isExpired compares the current clock against the expires_on value
 * that it computes.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.access;

import com.fenvolia.common.Util;

import java.util.Date;

public class AccessTokenResult {
    private String access_token;
    public String getAccess_token() {
        return access_token;
    }
    private String token_type;
    public String getToken_type() {
        return token_type;
    }
    private long expires_in;
    public long getExpires_in() {
        return expires_in;
    }
    private String scope;
    public String getScope() {
        return scope;
    }

    /**
     * Absolute expiry in epoch milliseconds; it stays 0 until setExpires_on runs, so isExpired
     * returns true before then.
     */
    private long expires_on;

    public String getNotValidError(){
        if (Util.isEmpty(getAccess_token())) return "Access token";
        return null;
    }

    public boolean isExpired() {
        return new Date().getTime() > expires_on;
    }
    public void setExpires_on() {
        long expires_in = getExpires_in();
        // A lifetime of zero leaves expires_on unchanged.
        if (expires_in == 0) return;
        // Expiry is set five minutes early: expires_in 3600 gives now + 1000 * 3300 ms, which is
        // 55 minutes ahead, while expires_in 200 gives a time already in the past.
        expires_on = new Date().getTime() + 1000 * (expires_in - 5 * 60);
    }


}
