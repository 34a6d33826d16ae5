/*
 * Handles browser-based OAuth2 for an API. The access token, an "expires" flag and an expiration
 * time are kept in preferences, and getAccessToken refreshes an expired token without showing any
 * screen. The refresh first requests the API's auth URL with the WebView cookies and reads the
 * token from the redirect's fragment; if no redirect comes back, a hidden WebView loads the URL
 * and catches the redirect that carries access_token. Both paths end in setAccessToken, which
 * writes the three preferences that isAccessTokenExpired reads. When no token can be had,
 * isOkToMakeRequest fails the request and posts a notification that opens the interactive auth
 * screen.
 */
package com.fenvolia.autoweb.api.authenticator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autoweb.activity.ActivityAuth;
import com.fenvolia.autoweb.activity.api.ActivityApiOAuth2;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.GetterTask;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequestWithIntent;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRx;

import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.callbacks.IntentResultCallback;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AuthenticatorOAuth2 extends AuthenticatorOAuth2Base {
    /**
     * Request code for the ActivityAuth screen started by getAccessTokenActivity.
     */
    private static final int REQUEST_CODE = 1337;

    /**
     * Keyed by API id, so API id 7 stores its expiration time under "7token_expiration_".
     */
    private String getAccessTokenExpirationPrefName() {
        return getApi().getId() + "token_expiration_";
    }

    private String getAccessTokenExpiresPrefName() {
        return getApi().getName() + "token_expires";
    }

    /**
     * If the "expires" flag is false, the token counts as expired only when none is stored. The
     * flag is keyed by name, so a rename loses it; a missing flag then counts as false for a stored
     * token without a time, else true. A missing time defaults to 0, which counts as expired.
     */
    private boolean isAccessTokenExpired() {
        AutoWeb autoWeb = AutoWeb.getInstance();
        // The default is true when no token is stored or an expiration time exists, so a missing
        // flag is only treated as "never expires" for a stored token without a time.
        boolean expiresIfNoFlag = !isAuthenticatedSpecific() || PrefsUtil.contains2(autoWeb, getAccessTokenExpirationPrefName());
        if (!PrefsUtil.getBooleanOrDefault(autoWeb, getAccessTokenExpiresPrefName(), expiresIfNoFlag)) {
            return !isAuthenticatedSpecific();
        }
        // Time in epoch milliseconds: a stored 1000 against a current 2000 means expired.
        return PrefsUtil.getLong2(autoWeb, getAccessTokenExpirationPrefName(), 0) < new Date().getTime();
    }

    /**
     * Reads the access_token and expires_in entries from the text after the first '#' of a
     * redirect URL; a URL without both markers changes nothing.
     */
    private void setAccessToken(String url) {
        if (url != null && url.contains("#") && url.contains("access_token")) {
            Map<String, String> params = Util.parseQueryString(url.split("#")[1]);
            if (params != null) {
                String token = params.get("access_token");
                String expiration = params.get("expires_in");
                setAccessToken(new AccessTokenAndExpiration(token, expiration));
            }
        }
    }

    @Override
    public void setAccessToken(AccessTokenAndExpiration result) {
        AutoWeb autoWeb = AutoWeb.getInstance();
        // The flag is written every time, so a token that does not expire overrides an earlier one
        // that did.
        boolean expires = result.expires();
        setAccessTokenPref(result.token);
        PrefsUtil.putBoolean(autoWeb, getAccessTokenExpiresPrefName(), expires);
        if (expires) {
            // Consider the token expired 300 seconds before it actually does
            PrefsUtil.putLong(autoWeb, getAccessTokenExpirationPrefName(), new Date().getTime() + (result.expiresIn.intValue() - 300L) * 1000L);
        } else {
            // Removing the time also makes a later missing flag default to "does not expire" while
            // a token is stored.
            PrefsUtil.remove(autoWeb, getAccessTokenExpirationPrefName());
        }
    }


    @Override
    public ActionFireResult authenticateSpecific() {
        AutoWeb autoWeb = AutoWeb.getInstance();
        Intent intent = new Intent(autoWeb, ActivityApiOAuth2.class);
        intent.putExtra(Extras.EXTRA_API_ID, getApi().getId());
        addEnpointIdIfNotNull(intent);
        try {
            // Blocks the calling thread until ActivityApiOAuth2 returns; reaching the next line
            // without an exception counts as success.
            final Intent result = ActivityResultRx.start(new ActivityResultRequestWithIntent<>(12, intent, input -> input)).blockingGet();
            return new ActionFireResult();
        } catch (Exception e) {
            return new ActionFireResult(e);
        }
    }

    @Override
    public String getAccessToken() {
        final AutoWeb autoWeb = AutoWeb.getInstance();
        if (isAccessTokenExpired()) {
            ApiForDb apiForDb = ApiForDb.getApiForDb(getApi());
            // Without an auth URL there is no way to refresh, and returning null here skips even
            // the stored token.
            final String getUrl = apiForDb.getOAuth2AuthUrl(getEndpoint());
            if (getUrl == null) {
                return null;
            }
            try {
                URL url = new URL(getUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                String cookie = CookieManager.getInstance().getCookie(getUrl);
                // Without cookies there is no session for the silent refresh to reuse.
                if (cookie == null) {
                    con.disconnect();
                    return null;
                }
                con.addRequestProperty("Cookie", cookie);
                // Redirects are not followed, so the token-bearing Location header of the first
                // response can be read.
                con.setInstanceFollowRedirects(false);

                // Opening the input stream sends the request; only the headers are needed.
                con.getInputStream().close();
                String state = con.getHeaderField("Location");
                con.disconnect();

                // No redirect, so the auth page may need scripts to complete; a hidden WebView
                // with JavaScript and DOM storage loads it, and the GetterTask waits up to 10000
                // for a token.
                if (state == null) {
                    final WebView[] webViewHolder = new WebView[1];
                    GetterTask.getNoExceptionsStatic(10000, caller -> {
                        MainThreadPoster mainThreadPoster = new MainThreadPoster();

                        mainThreadPoster.post(() -> {
                            WebView webview = new WebView(autoWeb);
                            webViewHolder[0] = webview;
                            webview.getSettings().setJavaScriptEnabled(true);
                            webview.getSettings().setDomStorageEnabled(true);
                            webview.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                    // Logs only the part before '#', keeping any token in the
                                    // fragment out of the log.
                                    Log.d("My Webview", url.split("#")[0]);
                                }

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    if (url.contains("#") && url.contains("access_token")) {
                                        Map<String, String> params = Util.parseQueryString(url.split("#")[1]);
                                        if (params != null) {
                                            String token = params.get("access_token");
                                            String expiration = params.get("expires_in");
                                            // Stores the token and expiry before handing the token
                                            // to the waiting GetterTask.
                                            AuthenticatorOAuth2.this.setAccessToken(new AccessTokenAndExpiration(token, expiration));
                                            caller.setResult(token);
                                        }
                                    }
                                    // False lets the WebView keep loading the redirect itself.
                                    return false;
                                };

                            });
                            webview.loadUrl(getUrl);
                        });
                    });
                    // Runs after the wait ends, whether a token arrived or the wait timed out; the
                    // WebView is destroyed on the main thread, where it was created.
                    new MainThreadPoster().post(() -> {
                        // The creating post may not have run yet, so the holder can still be
                        // empty.
                        if (webViewHolder[0] != null) {
                            webViewHolder[0].stopLoading();
                            webViewHolder[0].destroy();
                            webViewHolder[0] = null;
                        }
                    });
                } else {
                    setAccessToken(state);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return getAccessTokenPreference();
    }

    /**
     * Opens the auth activity only when isAccessTokenExpired reports the token as expired, so the
     * "expires" flag is honoured.
     */
    @Override
    public String getAccessTokenActivity() {
        AutoWeb autoWeb = AutoWeb.getInstance();
        if (isAccessTokenExpired()) {
            Intent intent = new Intent(autoWeb, ActivityAuth.class);
            intent.putExtra(Extras.EXTRA_API_ID, getApi().getId());
            addEnpointIdIfNotNull(intent);
            AccessTokenAndExpiration result = Util.getActivityResultWithErrorCallback(autoWeb, REQUEST_CODE, 500000, intent, new IntentResultCallback<Intent, Integer, AccessTokenAndExpiration>() {
                @Override
                public AccessTokenAndExpiration call(Intent intent, Integer resultCode) throws Exception {
                    // A cancel gives null, so the stored token is left as it was.
                    if (resultCode == Activity.RESULT_CANCELED) {
                        return null;
                    }
                    String expiration = intent.getStringExtra("expiration");
                    String token = intent.getStringExtra("token");
                    return new AccessTokenAndExpiration(token, expiration);
                }
            }, new IntentCallback<Intent>() {
                @Override
                public void run(Intent intent) {
                    // Error handler: shows the activity's "error" extra, or "Unknown Error" when
                    // there is no intent or no such extra.
                    if (intent == null) {
                        Util.showToast(autoWeb, "Unknown Error");
                    } else {
                        String error = intent.getStringExtra("error");
                        if (error == null) {
                            Util.showToast(autoWeb, "Unknown Error");
                        } else {
                            Util.showToast(autoWeb, error);
                        }
                    }
                }
            });
            if (result != null) {
                setAccessToken(result);
            }
        }
        // After a cancel or an error this is the token stored earlier, which may be expired or
        // null.
        return getAccessTokenPreference();
    }

    @Override
    protected String getAccessTokenPrefName() {
        // API id 7 gives "7token_"; the base class's setAccessTokenPref writes the token under
        // this key.
        return getApi().getId() + "token_";
    }

    public String getAccessTokenPreference() {
        return PrefsUtil.getString2(AutoWeb.getInstance(), getAccessTokenPrefName());
    }

    @Override
    public String getAuthHeader(Api api) {
        return api.getAuth(getEndpoint()).getAuthOAuth2().getAuthHeader().name();
    }

    @Override
    protected boolean getAuthKey() {
        return isNotEmpty(getApi().getAuth(getEndpoint()).getAuthOAuth2().getClientId());
    }

    @Override
    public List<String> getMissingKeyNames() {
        if (Util.isEmpty(getApi().getAuth(getEndpoint()).getAuthOAuth2().getClientId())) {
            // A single localized name from a string resource, matching the one value that
            // setKeysFromMissingKeys reads.
            return Arrays.asList(AutoWeb.getInstance().getString(2131755180));
        }
        return Arrays.asList();
    }

    @Override
    public boolean isAuthenticatedSpecific() {
        // True whenever a token string is stored, even an expired one.
        return getAccessTokenPreference() != null;
    }

    @Override
    protected ActionFireResult isOkToMakeRequest() {
        // getAccessToken may run the silent refresh first, so null means no token could be
        // obtained without the user.
        if (getAccessToken() == null) {
            AutoWeb autoWeb = AutoWeb.getInstance();
            Intent intent = new Intent(autoWeb, ActivityApiOAuth2.class);
            Api api = getApi();
            Endpoint endpoint = getEndpoint();
            intent.putExtra(Extras.EXTRA_API_ID, api.getId());
            if (endpoint != null) {
                intent.putExtra(Extras.EXTRA_ENDPOINT_ID, endpoint.getId());
            }
            // Tapping the notification opens ActivityApiOAuth2 for this API and endpoint; the API
            // id is also the notification id.
            new NotificationInfo(autoWeb)
                    .setTitle("Couldn't authenticate")
                    .setText("Touch here to authenticate on " + api.getName())
                    .setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity)
                    .setAction(intent).setId(api.getId())
                    .notifyAutomaticType();
            return new ActionFireResult("Couldn't authenticate");
        }
        return new ActionFireResult();
    }

    @Override
    protected void setKeysFromMissingKeys(ArrayList<String> vals,int askType) {
        // Only the first value is used, as the client ID, so vals must hold at least one entry.
        getApi().getAuth(getEndpoint()).getAuthOAuth2().setClientId(vals.get(0));
    }
}
