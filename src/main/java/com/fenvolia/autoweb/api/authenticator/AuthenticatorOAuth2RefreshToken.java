/*
 * Runs the OAuth2 authorization-code flow with refresh tokens for one API endpoint, keeping every
 * token in preferences keyed per API. getRefreshToken opens an auth screen and blocks for a code,
 * then trades it at the token endpoint through getAuthResponse for an access token and a refresh
 * token. getAccessToken returns the stored access token while it is valid; otherwise it posts a
 * refresh_token grant with Basic client credentials and stores the new token. Expiry is held in
 * three preferences that setAccessToken writes together and doesAccessTokenExpire and
 * isAccessTokenExpired read back. isOkToMakeRequest posts a notification leading to the OAuth2
 * screen when no access token can be had.
 */
package com.fenvolia.autoweb.api.authenticator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.AuthOAuth2;
import com.fenvolia.autotools.common.api.OAuth2TokenDataType;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.activity.ActivityAuthRefreshToken;
import com.fenvolia.autoweb.activity.api.ActivityApiOAuth2;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequestWithIntent;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticatorOAuth2RefreshToken extends AuthenticatorOAuth2Base {
    /**
     * Keys of the token response; getAuthResponse turns a query-string response into JSON under
     * these keys, so callers read one shape.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String EXPIRES_IN = "expires_in";
    /**
     * Tags the auth screen request made in getAuthCodeActivity.
     */
    private static final int REQUEST_CODE = 1337;

    /**
     * Stored under an id-keyed preference; isAuthenticatedSpecific and getAccessToken read it
     * back.
     */
    public void setRefreshToken(String refreshToken) {
        PrefsUtil.putString(AutoWeb.getInstance(), getRefreshTokenPrefName(), refreshToken);
    }

    public String getRefreshTokenPreference() {
        return PrefsUtil.getString2(AutoWeb.getInstance(), getRefreshTokenPrefName());
    }

    /**
     * When the flag is missing (never stored, or lost by renaming the API), a stored token without
     * an expiration time counts as non-expiring; anything else as expiring.
     */
    private boolean doesAccessTokenExpire() {
        AutoWeb instance = AutoWeb.getInstance();
        // Example: a stored token with an expiration time but no flag counts as expiring; a stored
        // token with neither counts as non-expiring; with no stored token at all the default is
        // expiring.
        boolean expiresIfNoFlag = getAccessTokenPreference() == null || PrefsUtil.contains2(instance, getAccessTokenExpirationPrefName());
        return PrefsUtil.getBooleanOrDefault(instance, getAccessTokenExpiresPrefName(), expiresIfNoFlag);
    }


    @Override
    public boolean isAuthenticatedSpecific() {
        // With never-expiring tokens only the access token matters; otherwise a refresh token is
        // enough, or a stored access token that does not expire.
        if (getAuthOAuth2().getAccessTokenNeverExpires()) {
            return Util.isNotEmpty(getAccessTokenPreference());
        } else
            return Util.isNotEmpty(getRefreshTokenPreference()) || (!doesAccessTokenExpire() && getAccessTokenPreference() != null);
    }


    @Override
    public ActionFireResult authenticateSpecific() {
        // Null when the code was not obtained or the exchange failed. An empty string, which
        // optString gives when the response has no refresh_token, is not null and is stored;
        // isAuthenticatedSpecific treats it as no refresh token.
        String refreshToken = getRefreshToken();
        if (refreshToken == null)
            return new ActionFireResult("Error authenticating");

        setRefreshToken(refreshToken);


        return new ActionFireResult();
    }

    /**
     * The code from the auth screen is no access token: it is exchanged and the tokens are kept,
     * as authenticateSpecific does, and the access token is returned (null when that failed).
     */
    @Override
    public String getAccessTokenActivity() {
        if (!authenticateSpecific().success) return null;
        return getAccessTokenPreference();
    }

    /**
     * Auth settings of the current endpoint; client id, secret, token endpoint, data type and
     * header all come from here.
     */
    private AuthOAuth2 getAuthOAuth2() {
        return getApi().getAuth(getEndpoint()).getAuthOAuth2();
    }

    /**
     * Opens ActivityAuthRefreshToken for this API and endpoint and blocks the calling thread until
     * it returns a "token" extra. Any exception is logged and shown as a message, and null is
     * returned.
     */
    public String getAuthCodeActivity() {
        Context context = AutoWeb.getInstance();
        Intent oauthIntent = new Intent(context, ActivityAuthRefreshToken.class);
        oauthIntent.putExtra(Extras.EXTRA_API_ID, getApi().getId());
        addEnpointIdIfNotNull(oauthIntent);
        String code = null;
        try {
            // blocks until the auth activity returns its token
            code = ActivityResultRx.startActivityForResult(new ActivityResultRequestWithIntent<>(REQUEST_CODE, oauthIntent, intent -> intent.getStringExtra("token"))).blockingGet();
        } catch (Exception ex) {
            String message = ex.toString();
            ApiImportUtil.logApiCall(message);
            Util.showMessage(context, message);
        }

        if (code != null)
            Util.showMessage(context, context.getString(R.string.info_code_obtained));
        return code;
    }

    public String getRefreshToken() {

        String code = getAuthCodeActivity();

        if (Util.isEmpty(code))
            return null;

        try {
            // The client credentials go in the body here (basicAuth false), unlike the refresh in
            // getAccessToken. The redirect_uri is the one configured for this endpoint, since
            // OAuth2 requires it to match the one used on the auth screen.
            AuthOAuth2 authOAuth2 = getAuthOAuth2();
            String clientId = authOAuth2.getClientId();
            String clientSecret = authOAuth2.getClientSecret();

            JSONObject postParameters = new JSONObject();
            postParameters.put("grant_type", "authorization_code");
            postParameters.put("code", code);
            postParameters.put("redirect_uri", ApiForDb.getApiForDb(getApi()).getRedirectUrl(getEndpoint()));
            postParameters.put("client_id", clientId);
            postParameters.put("client_secret", clientSecret);
            JSONObject result = getAuthResponse(postParameters, false);
            if (result != null) {
                String accessToken = result.optString("access_token");
                // A missing or zero expires_in is passed on as null, not as 0.
                int expiresIn = result.optInt("expires_in", 0);
                setAccessToken(new AccessTokenAndExpiration(accessToken, expiresIn == 0 ? null : expiresIn));
                // The access token is stored here; the refresh token is handed back for
                // authenticateSpecific to store.
                return result.optString("refresh_token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Util.handleException(AutoWeb.getInstance(), e);
        }

        return null;

    }

    /**
     * Returns null on every failure path: bad URL, HTTP or I/O error, or unparsable JSON. A
     * response starting with "{" is read as JSON; anything else is read as a query string.
     * Example: "access_token=abc&expires_in=3600" becomes
     * {"access_token":"abc","expires_in":3600}. In that form other fields such as refresh_token
     * are not carried over, and a missing or non-numeric expires_in becomes 0.
     */
    private JSONObject getAuthResponse(JSONObject postParameters, boolean basicAuth) {
        HttpURLConnection urlConnection = null;
        try {
            AuthOAuth2 authOAuth2 = getAuthOAuth2();
            Uri.Builder uriBuilder = Uri.parse(authOAuth2.getTokenEndpoint()).buildUpon();

            urlConnection = (HttpURLConnection) new URL(uriBuilder.build().toString()).openConnection();

            if (basicAuth)
                urlConnection.setRequestProperty("Authorization", "Basic " + base64EncodeUserPass(authOAuth2.getClientId(), authOAuth2.getClientSecret()));
            OAuth2TokenDataType authTokenDataType = authOAuth2.getAuthTokenDataType();
            urlConnection.setRequestProperty("Content-Type", authTokenDataType.getDataType());
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);

            // The body must be written before getInputStream, which sends the request;
            // HttpURLConnection throws IOException there for error statuses, and that leads to the
            // error-stream branch below.
            OutputStream out = urlConnection.getOutputStream();
            String body = getBody(authTokenDataType, postParameters);
            writeBody(body, out);

            InputStream in = urlConnection.getInputStream();
            String result = readStream(in);

            if (result == null)
                return null;

            JSONObject jsonResult;
            if (result.startsWith("{"))
                jsonResult = new JSONObject(result);
            else {
                Map<String, String> responseValues = Util.parseQueryString(result);
                jsonResult = new JSONObject();
                jsonResult.put(ACCESS_TOKEN, responseValues.get(ACCESS_TOKEN));
                jsonResult.put(EXPIRES_IN, Util.parseInt(responseValues.get(EXPIRES_IN), 0));
            }
            return jsonResult;
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            Util.handleException(AutoWeb.getInstance(), e1);
        } catch (IOException e) {

            if (urlConnection != null) {
                // Null when the server sent no error body; then nothing is logged or shown.
                InputStream errorStream = urlConnection.getErrorStream();
                if (errorStream != null) {
                    try {
                        String error = readStream(errorStream);
                        ApiImportUtil.logError(error);
                        // The server's error text is logged and shown in a notification whose id
                        // carries this API's id.
                        new NotificationInfo(AutoWeb.getInstance()).setTitle("Error Authenticating").setText(error).setId("autherror" + getApi().getId()).notifyAutomaticType();
                    } catch (IOException e2) {
                        // If reading the error body fails, the original exception e is reported,
                        // not e2.
                        e.printStackTrace();
                        Util.handleException(AutoWeb.getInstance(), e);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Util.handleException(AutoWeb.getInstance(), e);
        } finally {
            // Runs on success and on every failure, so the connection is released either way.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;

    }

    /**
     * For json the parameters are sent as JSON text. For form they become key=value pairs joined
     * by "&", with only values URL-encoded in UTF-8. Example: grant_type=refresh_token,
     * refresh_token "a b" gives grant_type=refresh_token&refresh_token=a+b. Pair order follows the
     * JSONObject's key order, and a key whose value fails is skipped. Any other type falls back to
     * JSON text.
     */
    private String getBody(OAuth2TokenDataType authTokenDataType, JSONObject postParameters) {
        switch (authTokenDataType) {
            case json:
                return postParameters.toString();
            case form:
                StringBuilder result = new StringBuilder();
                Iterator<String> parametersKeys = postParameters.keys();
                while (parametersKeys.hasNext()) {
                    String key = parametersKeys.next();
                    String value;
                    try {
                        value = postParameters.getString(key);
                        if (result.length() > 0) {
                            result.append("&");
                        }
                        result.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return result.toString();
        }
        return postParameters.toString();
    }

    private boolean isAccessTokenExpired() {
        AutoWeb instance = AutoWeb.getInstance();
        // A non-expiring token counts as expired only when not authenticated. Otherwise the stored
        // time in ms is compared with now, and a missing time reads as 0, i.e. expired.
        if (!doesAccessTokenExpire())
            return !isAuthenticatedSpecific();
        long expiration = PrefsUtil.getLong2(instance, getAccessTokenExpirationPrefName(), 0L);
        return expiration < new Date().getTime();
    }

    @Override
    public String getAccessToken() {
        if (!isAccessTokenExpired()) {
            return getAccessTokenPreference();
        }
        String refreshToken = getRefreshTokenPreference();
        if (Util.isEmpty(refreshToken))
            return null;

        try {
            JSONObject postParameters = new JSONObject();
            // The client id and secret go in a Basic Authorization header here (basicAuth true),
            // not in the body.
            postParameters.put("grant_type", "refresh_token");
            postParameters.put("refresh_token", refreshToken);
            JSONObject jsonResult = getAuthResponse(postParameters, true);
            if (jsonResult != null) {
                String accessToken = jsonResult.optString(ACCESS_TOKEN);
                // optInt gives 0 when expires_in is absent.
                int expiresIn = jsonResult.optInt(EXPIRES_IN);
                AuthOAuth2 authOAuth2 = getAuthOAuth2();
                // A configured expiration that parses as an integer overrides the server's value.
                // Example: config "3600" with a server expires_in of 7200 stores 3600; a
                // non-numeric config is ignored.
                String tokenExpiration = authOAuth2.getTokenExpiration();
                if (tokenExpiration!=null) {
                    Integer tokenExpirationFromApi = Util.parseInt(tokenExpiration, null);
                    if (tokenExpirationFromApi!=null) {
                        expiresIn = tokenExpirationFromApi;
                    }
                }
                // Unlike the code exchange, expiresIn is passed as a number even when it is 0.
                // When the request failed nothing is stored.
                setAccessToken(new AccessTokenAndExpiration(accessToken, expiresIn));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Util.handleException(AutoWeb.getInstance(), e);
        }
        // Read from preferences whether or not the refresh worked, so after a failed refresh this
        // is the value stored before.
        return getAccessTokenPreference();
    }

    private String getRefreshTokenPrefName() {
        return getApi().getId() + "_refresh_token__";
    }

    private String getAccessTokenExpiresPrefName() {
        // Keyed by name while the other keys use the id. Renaming the API loses this flag;
        // doesAccessTokenExpire then decides from the stored expiration time.
        return getApi().getName() + "_refresh_access_token_expires_";
    }

    @Override
    protected String getAccessTokenPrefName() {
        // Same id-keyed scheme as the refresh token, with a different suffix, so the access and
        // refresh tokens never share a key.
        return getApi().getId() + "token_refresh";
    }

    @Override
    public void setAccessToken(AccessTokenAndExpiration accessToken) {

        AutoWeb instance = AutoWeb.getInstance();
        // The expiration time is only kept for expiring tokens, so a lost flag can be told from it.
        boolean expires = accessToken.expires();
        // The flag is written on every call, so afterwards doesAccessTokenExpire no longer needs
        // its fallback.
        PrefsUtil.putString(instance, getAccessTokenPrefName(), accessToken.token);
        PrefsUtil.putBoolean(instance, getAccessTokenExpiresPrefName(), expires);
        if (expires) {
            // Example: expiresIn 3600 stores now + (3600 - 300) * 1000 ms, 55 minutes ahead. An
            // expiresIn of 300 or less stores a time at or before now, so the token reads as
            // expired at once. The 5L keeps the arithmetic in long.
            Integer expiresIn = accessToken.expiresIn;
            // expire 5 minutes early
            PrefsUtil.putLong(instance, getAccessTokenExpirationPrefName(), new Date().getTime() + (expiresIn - 60 * 5L) * 1000L);
        } else {
            // Removing the time keeps the fallback in doesAccessTokenExpire consistent for
            // non-expiring tokens.
            PrefsUtil.remove(instance, getAccessTokenExpirationPrefName());
        }
    }

    private String getAccessTokenExpirationPrefName() {
        return getApi().getId() + "_refresh_access_token_expiration__";
    }

    public String getAccessTokenPreference() {
        return PrefsUtil.getString2(AutoWeb.getInstance(), getAccessTokenPrefName());
    }

    @Override
    protected ActionFireResult isOkToMakeRequest() {
        // getAccessToken may refresh over the network first; only when that still yields null does
        // the request fail, with a notification whose tap opens ActivityApiOAuth2 for this API.
        if (getAccessToken() == null) {
            AutoWeb autoWeb = AutoWeb.getInstance();
            Intent openActivityApiOAuth2 = new Intent(autoWeb, ActivityApiOAuth2.class);
            Api api = getApi();
            openActivityApiOAuth2.putExtra(Extras.EXTRA_API_ID, api.getId());
            new NotificationInfo(autoWeb).setTitle("Couldn't authenticate").setText("Touch here to authenticate on " + api.getName()).setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity).setAction(openActivityApiOAuth2).setId(api.getId()).notifyAutomaticType();
            return new ActionFireResult("Couldn't authenticate");
        }
        return new ActionFireResult();
    }

    @Override
    protected void setKeysFromMissingKeys(ArrayList<String> missingKeys, int index) {
        // missingKeys follows the order of getMissingKeyNames, with client id before secret.
        // Example: both missing at index 0 gives id = keys[0] and secret = keys[1]; only the
        // secret missing gives secret = keys[index]. The increment only changes the local copy.
        AuthOAuth2 authOAuth2 = getAuthOAuth2();
        if (Util.isEmpty(authOAuth2.getClientId())) {
            authOAuth2.setClientId(missingKeys.get(index));
            index++;
        }
        if (Util.isEmpty(authOAuth2.getClientSecret())) {
            authOAuth2.setClientSecret(missingKeys.get(index));
        }
    }

    @Override
    public List<String> getMissingKeyNames() {
        // Order must match what setKeysFromMissingKeys consumes.
        List<String> result = new ArrayList<String>();
        Context context = AutoWeb.getInstance();
        AuthOAuth2 authOAuth2 = getAuthOAuth2();
        if (Util.isEmpty(authOAuth2.getClientId()))
            result.add(context.getString(R.string.title_client_id));
        if (Util.isEmpty(authOAuth2.getClientSecret()))
            result.add(context.getString(R.string.title_client_secret));
        return result;
    }

    @Override
    protected boolean getAuthKey() {
        // Only the client id is checked, not the secret.
        return isNotEmpty(getAuthOAuth2().getClientId());
    }

    @Override
    public String getAuthHeader(Api api) {
        // Reads the given api's settings rather than getApi(), and returns the enum constant's
        // name.
        return api.getAuth(getEndpoint()).getAuthOAuth2().getAuthHeader().name();
    }
}
