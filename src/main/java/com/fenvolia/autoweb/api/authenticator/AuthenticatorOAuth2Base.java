/*
 * Shared OAuth2 request handling: subclasses supply the token and header scheme, and this class
 * adds them to each outgoing request as an Authorization header and, when the API configures one,
 * as a query parameter.
 */
package com.fenvolia.autoweb.api.authenticator;

import android.net.Uri;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;

import java.net.HttpURLConnection;
import java.util.AbstractMap;

public abstract class AuthenticatorOAuth2Base extends Authenticator {

    public AbstractMap.SimpleEntry<String, String> getAuthKeyValue(Api api) {
        String authHeader = getAuthHeader(api);
        // Scheme Bearer with token abc gives the value "Bearer abc"; getAccessToken may fetch or
        // refresh a token on each call.
        return new AbstractMap.SimpleEntry<String, String>("Authorization", authHeader + " " + getAccessToken());
    }

    protected String getAccessTokenPrefName() {
        // Null means there is no token preference, and setAccessTokenPref then stores nothing.
        return null;
    }

    @Override
    public boolean canResetAuth() {
        return true;
    }

    @Override
    public boolean resetAuth() {
        // Goes through the subclass's setAccessToken, so its own expiry preferences are reset
        // along with the token.
        setAccessToken(new AccessTokenAndExpiration(null, Integer.valueOf(0)));
        return true;
    }

    protected void setAccessTokenPref(String token) {
        String pref = getAccessTokenPrefName();
        if (pref == null) {

        } else {
            PrefsUtil.putString(AutoWeb.getInstance(), pref, token);
        }
    }
    public abstract void setAccessToken(Authenticator.AccessTokenAndExpiration result);
    public abstract String getAccessTokenActivity();
    public abstract String getAccessToken();

    @Override
    protected void updateUri(Api api, Uri.Builder uriBuilder) {
        super.updateUri(api, uriBuilder);
        String queryParameterName = api.getAuth().getAuthOAuth2().getQueryParameter();
        if (Util.isNotEmpty(queryParameterName)) {
            // Appended with the same token that the Authorization header carries.
            uriBuilder.appendQueryParameter(queryParameterName, getAccessToken());
        }
    }

    @Override
    protected void updateUrlConnection(Api api, HttpURLConnection connection) {
        super.updateUrlConnection(api, connection);
        AbstractMap.SimpleEntry<String,String> authKeyValue = getAuthKeyValue(api);
        // setRequestProperty replaces any Authorization value set earlier on this connection.
        connection.setRequestProperty(authKeyValue.getKey(), authKeyValue.getValue());
    }

    public abstract String getAuthHeader(Api api);
}
