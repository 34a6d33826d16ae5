/*
 * Signs an API into a Google account and supplies OAuth2 access tokens for its requests.
 * authenticateSpecific shows the account picker, stores the chosen account name and type in
 * preferences, then asks GoogleAuthUtil for a token with the scopes configured for the current
 * endpoint. If Google needs the user's consent, a second screen is shown from the exception's
 * intent. getAccessToken, getAuthKey, updateUri and resetAuth each fetch a token again through
 * getAuthToken, so every call depends on the stored account. The Authorization header and query
 * parameter are added by the OAuth2 base class.
 */
package com.fenvolia.autoweb.api.authenticator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.OAuth2Header;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;

import com.fenvolia.common.callbacks.IntentResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.auth.GoogleAuthException;
import signin.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import signin.AccountPicker;

/**
 * Google account sign-in. The chosen account name and type are stored in preferences keyed by API
 * id, and a token is fetched through GoogleAuthUtil each time one is needed.
 */
public class AuthenticatorGoogle extends AuthenticatorOAuth2Base {
    /**
     * Shared by the account picker and the consent screen, which authenticateSpecific starts one
     * after the other.
     */
    private static final int REQUEST_CODE = 1337;

    /**
     * Never returns null. A missing account gives an error result, and a UserRecoverableAuthException keeps
     * its resolve intent so the user can grant access afterwards.
     */
    private GetTokenResult getAuthToken() {
        if (getSelectedAccount() == null) {
            return new GetTokenResult(null, null, new ActionFireResult("No user account"));
        }
        try {
            // Scopes are joined with spaces behind the "oauth2:" prefix, so scopes a and b become
            // "oauth2:a b"; the auth config of the current endpoint supplies them.
            String scopes = "oauth2:" + Util.join(getApi().getAuth(getEndpoint()).getAuthGoogle().getScopes(), " ");
            // Blocking call to Google Play services, so it must not run on the main thread; the
            // account name is read from preferences again here.
            String accessToken = GoogleAuthUtil.getToken(AutoWeb.getInstance(), getSelectedAccount(), scopes);
            return new GetTokenResult(accessToken);
        } catch (UserRecoverableAuthException e2) {
            return new GetTokenResult(e2);
        } catch (IOException e2) {
            e2.printStackTrace();
            return new GetTokenResult(e2);
        } catch (GoogleAuthException e4) {
            e4.printStackTrace();
            return new GetTokenResult(e4);
        }
    }

    /**
     * Gives the token, or null when there is no account or the fetch failed, since error results
     * carry no token.
     */
    private String getAuthTokenString() {
        GetTokenResult auth = getAuthToken();
        if (auth == null) {
            return null;
        }
        return auth.token;
    }

    /**
     * One key per API, so API id 5 gives "accountgoogle5" and each API can use a different Google
     * account.
     */
    private String getSelectedAccountPrefName() {
        return "accountgoogle" + getApi().getId();
    }

    private String getSelectedAccountTypePrefName() {
        return "accounttypegoogle" + getApi().getId();
    }

    /**
     * Nothing is stored here because tokens always come from GoogleAuthUtil on demand.
     */
    @Override
    public void setAccessToken(Authenticator.AccessTokenAndExpiration accessTokenAndExpiration) {

    }

    @Override
    public ActionFireResult authenticateSpecific() {
        // Offers only accounts of type "com.google"; the picker returns the choice in the
        // "authAccount" and "accountType" extras read below.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        GetTokenResult result = Util.getActivityResult(AutoWeb.getInstance(), REQUEST_CODE, 500000, intent, new IntentResultCallback<Intent, Integer, GetTokenResult>() {
            @Override
            public GetTokenResult call(android.content.Intent intent, Integer requestCode) throws Exception {
                // requestCode actually holds the activity's result code here; a cancel, any other
                // code or an intent without extras gives null, which ends as "Couldn't get access
                // token".
                if (requestCode == Activity.RESULT_CANCELED) {
                    return null;
                } else if (requestCode != Activity.RESULT_OK || intent == null || intent.getExtras() == null) {
                    return null;
                } else {
                    // The account is saved before fetching, because getAuthToken reads it back
                    // from preferences.
                    setSelectedAccount(intent.getStringExtra("authAccount"));
                    setSelectedAccountType(intent.getStringExtra("accountType"));
                    return AuthenticatorGoogle.this.getAuthToken();
                }
            }
        });
        // This only runs when a result carries a resolve intent, which happens only through a
        // UserRecoverableAuthException. The second screen hands the token back in the "authtoken" extra.
        if ((result == null || !result.result.success) && result != null && result.resolveErrorIntent != null) {
            // Starts the consent screen from the exception's intent; if it returns a token, that
            // token replaces the failed result, otherwise the original error is returned below.
            String tokenWithResolve = Util.getActivityResult(AutoWeb.getInstance(), REQUEST_CODE, 500000, result.resolveErrorIntent, new IntentResultCallback<Intent, Integer, String>() {
                @Override
                public String call(Intent intent, Integer requestCode) throws Exception {
                    if (requestCode == Activity.RESULT_CANCELED) {
                        return null;
                    }
                    if (requestCode != Activity.RESULT_OK || intent == null || intent.getExtras() == null) {
                        return null;
                    }
                    return intent.getStringExtra("authtoken");
                }
            });
            if (tokenWithResolve != null) {
                result = new GetTokenResult(tokenWithResolve);
            }
        }
        // Null only when the picker was cancelled or returned no data.
        if (result == null) {
            return new ActionFireResult("Couldn't get access token");
        }
        // An IOException or GoogleAuthException from getToken arrives here as its wrapped
        // ActionFireResult.
        if (!result.result.success) {
            return result.result;
        }
        Util.showToast(AutoWeb.getInstance(), "Authenticated successfully");
        Log.v("Google Auth", "Authenticated successfully");
        return result.result;
    }

    @Override
    protected void updateUri(Api api, Uri.Builder uriBuilder) {
        // The base class first appends its own OAuth2 query parameter if configured; the
        // Google-specific parameter, when set, is appended after it with a freshly fetched token.
        super.updateUri(api, uriBuilder);
        String queryParameterName = api.getAuth().getAuthGoogle().getOAuthQueryParameter();
        if (Util.isNotEmpty(queryParameterName)) {
            uriBuilder.appendQueryParameter(queryParameterName, getAuthTokenString());
        }
    }

    @Override
    public String getAccessToken() {
        return getAuthTokenString();
    }

    @Override
    public String getAuthHeader(Api api) {
        // Only the scheme name; the base class turns it into the value "Bearer <token>" of the
        // Authorization header.
        return OAuth2Header.Bearer.name();
    }

    @Override
    protected boolean getAuthKey() {
        // True only when a token can be fetched right now, which costs a GoogleAuthUtil call on
        // every check.
        return isNotEmpty(getAuthTokenString());
    }

    @Override
    public List<String> getMissingKeyNames() {
        // There is nothing to prompt for, because the account picker takes the place of key entry.
        return new ArrayList<>();
    }

    public String getSelectedAccount() {
        // Account name saved by authenticateSpecific; getAuthToken and hasSelectedAccount treat
        // null as no account chosen.
        return PrefsUtil.getString2(AutoWeb.getInstance(), getSelectedAccountPrefName());
    }

    public String getSelectedAccountType() {
        return PrefsUtil.getString2(AutoWeb.getInstance(), getSelectedAccountTypePrefName());
    }

    public boolean hasSelectedAccount() {
        return getSelectedAccount() != null;
    }

    /**
     * The current token is cleared through GoogleAuthUtil before the check fetches again.
     */
    @Override
    public boolean isAuthenticatedSpecific() {
        resetAuth();
        return getAuthTokenString() != null;
    }

    @Override
    public boolean resetAuth() {
        // Fetches a token only so it can be cleared; with no account or a failed fetch there is
        // nothing to clear, which counts as success.
        String authToken = getAuthTokenString();
        if (authToken == null) {
            return true;
        }
        try {
            // Removing the token from Google's cache makes the next getToken fetch a new one
            // instead of returning the same token.
            GoogleAuthUtil.clearToken(AutoWeb.getInstance(), authToken);
            return true;
        } catch (Exception e) {
            ApiImportUtil.logError("There was an error clearing access token: " + e.getMessage() + " : " + e.toString());
            return false;
        }
    }

    public void setSelectedAccount(String selectedAccount) {
        PrefsUtil.putString(AutoWeb.getInstance(), getSelectedAccountPrefName(), selectedAccount);
    }

    public void setSelectedAccountType(String selectedAccountType) {
        PrefsUtil.putString(AutoWeb.getInstance(), getSelectedAccountTypePrefName(), selectedAccountType);
    }

    @Override
    public String getAccessTokenActivity() {
        // There is no separate auth activity, since consent is handled inside
        // authenticateSpecific.
        return null;
    }

    @Override
    protected boolean requiresApiKey() {
        return true;
    }

    /**
     * Carries either a token or an error. Only the UserRecoverableAuthException constructor sets
     * resolveErrorIntent.
     */
    public static class GetTokenResult {
        public Intent resolveErrorIntent;
        public ActionFireResult result;
        public String token;

        public GetTokenResult(String token, Intent resolveErrorIntent, ActionFireResult result) {
            this.token = token;
            this.resolveErrorIntent = resolveErrorIntent;
            this.result = result;
        }

        public GetTokenResult(String token) {
            this(token, null, new ActionFireResult());
        }

        public GetTokenResult(UserRecoverableAuthException e) {
            // Keeps the intent that lets the user resolve the error, which authenticateSpecific
            // starts as its second screen.
            this(null, e.getIntent(), new ActionFireResult(e));
        }

        public GetTokenResult(Exception e) {
            this(null, null, new ActionFireResult(e));
        }
    }
}
