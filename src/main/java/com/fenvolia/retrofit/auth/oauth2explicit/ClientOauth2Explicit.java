/*
 * Performs the token requests for an explicit OAuth2 configuration and caches the results in
 * preferences. getRefeshToken exchanges an authorization code for a refresh token unless one is
 * cached, storing the result in both the refresh and access caches; getAccessToken returns a
 * non-expired cached access token or requests one with the cached refresh token. Both build their
 * bodies with getBody in the configuration's data type and go through one lazily built Retrofit
 * client that adds an Authorization header from the client id and secret. Cache entries are keyed
 * per configuration.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Single;

import io.reactivex.functions.Consumer;

import android.net.Uri;

import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.Client;
import com.fenvolia.autotools.common.api.OAuth2TokenDataType;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenRequestBody;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenRefreshInfo;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenRequestBody;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenRequestHeaders;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientOauth2Explicit extends Client {
    /**
     * Shared by all configurations: built from the first one passed to get and reused after that.
     */
    private static APIOauth2Explicit client;

    private static AccessTokenRequestBody buildAccessTokenRequestBody(String refreshToken) {
        return new AccessTokenRequestBody(refreshToken);
    }

    /**
     * Gathers the code, redirect URL, client id and secret into the token request body, plus
     * headers built from the same id and secret.
     */
    private static RefreshTokenRefreshInfo buildRefreshTokenInfo(AuthorizationOAuth2Explicit authorizationOAuth2, String code) {
        final String clientId = authorizationOAuth2.ClientId();
        final String clientSecret = authorizationOAuth2.ClientSecret();

        return new RefreshTokenRefreshInfo()
                .setRefreshTokenRequestBody(
                        new RefreshTokenRequestBody(
                                code,
                                authorizationOAuth2.RedirectUrl(),
                                clientId,
                                clientSecret
                        )
                ).setRefreshTokenRequestHeaders(new RefreshTokenRequestHeaders(clientId, clientSecret));
    }

    /**
     * Synchronized so only one client is built; the argument matters only on the first call.
     */
    private static synchronized APIOauth2Explicit get(AuthorizationOAuth2Explicit authorizationOAuth2) {
        if (client==null) client = getClient(new ClientArgsOauth2Explicit(authorizationOAuth2));
        return client;
    }

    /**
     * A cached non-expired token avoids any request; without a stored non-empty refresh token no
     * request is made and the Single fails with ExceptionAuth. A successful response goes into the
     * access cache, which stamps its expiry.
     */
    public static Single<AccessTokenResult> getAccessToken(final AuthorizationOAuth2Explicit authorizationOAuth2) {
        final TokenCacheAccess tokenCacheAccess = new TokenCacheAccess(authorizationOAuth2);
        final AccessTokenResult tokenCached = getNonExpiredToken(authorizationOAuth2);
        if (tokenCached!=null) return Single.just(tokenCached);

        RefreshTokenResult refreshToken = (RefreshTokenResult) new TokenCacheRefresh(authorizationOAuth2).get();
        if (Util.isNull(refreshToken) || Util.isEmpty(refreshToken.getRefresh_token())) {
            return Single.error(new ExceptionAuth("Can't get access token without refresh token"));
        }
        return get(authorizationOAuth2)
                .getAccessToken(
                        getUrl(authorizationOAuth2),
                        getBody(authorizationOAuth2.DataType(), buildAccessTokenRequestBody(refreshToken.getRefresh_token())))
                .doOnSuccess(new Consumer<AccessTokenResult>() {
                    @Override
                    public void accept(AccessTokenResult accessTokenResult) throws Exception {
                        tokenCacheAccess.set(accessTokenResult);
                    }
                })
                ;
    }

    /**
     * Converts data to JSON with Gson, then re-reads it as a JSONObject to emit either JSON text
     * or a form string. Example: {"code":"a b","grant_type":"x"} in form mode gives
     * code=a+b&grant_type=x, with only the values URL-encoded; a value that cannot be read as a
     * string is skipped. Returns null if the Gson output does not parse as an object.
     */
    private static RequestBody getBody(OAuth2TokenDataType dataType, Object data) {
        String bodyString = JsonProvider.getGson().toJson(data);
        try {
            JSONObject json = new JSONObject(bodyString);
            switch (dataType) {
                case json:
                    bodyString = json.toString();
                    break;
                case form: {
                    StringBuilder sb = new StringBuilder();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String key = it.next();
                        try {
                            String value = json.getString(key);
                            if (sb.length() > 0) {
                                sb.append("&");
                            }
                            sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    bodyString = sb.toString();
                    break;
                }
                // Any other data type is sent as JSON text, while the media type still comes from
                // that data type.
                default:
                    bodyString = json.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return RequestBody.create(MediaType.get(dataType.getDataType()), bodyString);
    }

    /**
     * Null when nothing is stored or the stored refresh token is empty.
     */
    public static String getCachedRefreshToken(AuthorizationOAuth2Explicit authorizationOAuth2) {
        RefreshTokenResult refreshTokenResultCached = (RefreshTokenResult) new TokenCacheRefresh(authorizationOAuth2).get();
        if (refreshTokenResultCached==null || !Util.isNotEmpty(refreshTokenResultCached.getRefresh_token())) return null;
        return refreshTokenResultCached.getRefresh_token();
    }

    /**
     * Null when nothing is stored or the stored entry reports itself expired.
     */
    public static AccessTokenResult getNonExpiredToken(AuthorizationOAuth2Explicit authorizationOAuth2) {
        final AccessTokenResult tokenCached = (AccessTokenResult) new TokenCacheAccess(authorizationOAuth2).get();
        if (tokenCached==null || tokenCached.isExpired()) return null;
        return tokenCached;
    }

    /**
     * A cached refresh token wins and the code goes unused; only when none is stored is the code
     * exchanged. On success the result is written to both caches, allowed by the TokenCache bound
     * because RefreshTokenResult is an AccessTokenResult, so getAccessToken can serve it from the
     * access cache until it expires.
     */
    public static Single<RefreshTokenResult> getRefeshToken(final AuthorizationOAuth2Explicit authorization, String code) {
        final TokenCacheRefresh tokenCacheRefresh = new TokenCacheRefresh(authorization);
        final String refreshTokenCached = getCachedRefreshToken(authorization);
        RefreshTokenResult refreshTokenResultCached = (RefreshTokenResult) tokenCacheRefresh.get();
        if (Util.isEmpty(refreshTokenCached)) {
            RefreshTokenRefreshInfo refreshTokenRefreshInfo = buildRefreshTokenInfo(authorization, code);
            return get(authorization)
                    .getRefeshToken(
                            getUrl(authorization),
                            getBody(authorization.DataType(), refreshTokenRefreshInfo.getRefreshTokenRequestBody())
                    )
                    .doOnSuccess(new Consumer<RefreshTokenResult>() {
                        @Override
                        public void accept(RefreshTokenResult refreshTokenResult) throws Exception {
                            tokenCacheRefresh.set(refreshTokenResult);
                            new TokenCacheAccess(authorization).set(refreshTokenResult);
                        }
                    })
                    ;
        } else {
            return Single.just(refreshTokenResultCached);
        }
    }

    /**
     * Only the path is kept, and Retrofit resolves this absolute path against the base URL's host;
     * a token URL whose path is /oauth/token yields /oauth/token, which replaces the base URL's
     * path.
     */
    private static String getUrl(final AuthorizationOAuth2Explicit authorizationOAuth2) {
        final String absoluteUrl = authorizationOAuth2.TokenUrl();
        Uri uri = Uri.parse(absoluteUrl);
        return uri.getPath();
    }

    /**
     * Configures the shared client: the base URL is the token URL plus the trailing slash Retrofit
     * requires, and every request carries the Authorization header derived from the client id and
     * secret.
     */
    private static class ClientArgsOauth2Explicit extends ClientArgs<APIOauth2Explicit> {

        private final RefreshTokenRequestHeaders refreshTokenRequestHeaders;
        private final AuthorizationOAuth2Explicit oAuth2Explicit;

        ClientArgsOauth2Explicit(AuthorizationOAuth2Explicit oAuth2Explicit) {
            this.oAuth2Explicit = oAuth2Explicit;
            this.refreshTokenRequestHeaders = new RefreshTokenRequestHeaders(
                    oAuth2Explicit.ClientId(),
                    oAuth2Explicit.ClientSecret());

        }

        @Override
        public Class<APIOauth2Explicit> getServiceClass() {
            return APIOauth2Explicit.class;
        }

        @Override
        public String getBaseUrl() {
            return oAuth2Explicit.TokenUrl() + "/";
        }

        @Override
        public void addCustomHeaders(HashMap<String, String> map) {
            super.addCustomHeaders(map);
            map.put("Authorization", refreshTokenRequestHeaders.getAuthorization());
        }
    }

    private static class TokenCacheAccess extends TokenCache<AccessTokenResult> {

        public TokenCacheAccess(AuthorizationOAuth2Explicit oAuth2Explicit) {
            super(oAuth2Explicit);
        }

        @Override
        protected Class<AccessTokenResult> getObjectClass() {
            return AccessTokenResult.class;
        }
    }

    private static class TokenCacheRefresh extends TokenCache<RefreshTokenResult> {

        public TokenCacheRefresh(AuthorizationOAuth2Explicit oAuth2Explicit) {
            super(oAuth2Explicit);
        }

        @Override
        protected Class<RefreshTokenResult> getObjectClass() {
            return RefreshTokenResult.class;
        }
    }

    /**
     * Stores one token type per configuration in preferences.
     */
    private abstract static class TokenCache<T extends AccessTokenResult> extends PrefsUtil.StoredObject {
        private AuthorizationOAuth2Explicit oAuth2Explicit;

        public TokenCache(AuthorizationOAuth2Explicit oAuth2Explicit) {
            this.oAuth2Explicit = oAuth2Explicit;
        }

        /**
         * Concatenates client id, secret, scopes, both URLs and data type, so each configuration
         * gets its own entries; changing any of these leaves earlier tokens unreachable.
         */
        @Override
        protected String getPrefKeySuffix() {
            return oAuth2Explicit.ClientId() + oAuth2Explicit.ClientSecret() + Util.join(oAuth2Explicit.Scopes(), ",") + oAuth2Explicit.AuthUrl() + oAuth2Explicit.TokenUrl() + oAuth2Explicit.DataType().getDataType();
        }

        /**
         * Routes untyped stores through the typed set so they get the expiry stamp too.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void set(Object object) {
            set((T) object);
        }

        /**
         * Stamps the expiry on the token before saving; getNonExpiredToken later reads it through
         * isExpired.
         */
        public void set(T object) {
            object.setExpires_on();
            super.set(object);
        }
    }
}
