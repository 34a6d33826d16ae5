/*
 * Handles redirects for an OAuth2 flow that returns the access token in the URL fragment.
 * buildAuthUrl asks ApiForDb for the authorization URL of an Endpoint, and handleRedirectUrl
 * inspects each redirect. A token redirect returns RESULT_OK with the token and expiry as extras.
 * An error redirect ends through finishWithError, and any other URL returns false.
 */
package com.fenvolia.autoweb.activity;

import android.app.Activity;
import android.content.Intent;

import app.activity.WebAuthActivity;

import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.common.Util;

import java.util.Map;

public class ActivityAuth extends WebAuthActivity {

    @Override
    protected String buildAuthUrl(ApiForDb db, Endpoint e) {
        return db.getOAuth2AuthUrl(e);
    }

    @Override
    protected boolean handleRedirectUrl(String url) {
        // Example: "cb#access_token=abc&expires_in=3600" gives the extras token "abc" and
        // expiration "3600", with the expiration passed on as a string.
        if (url.contains("#") && url.contains("access_token")) {
            // Takes only the text after the first '#'; any later '#' would cut the parameters
            // short.
            String query = url.split("#")[1];
            Map<String, String> params = Util.parseUrlParameters(query);
            if(params==null){
                finishWithError("No paramaters");
                return true;
            }
            String accessToken = params.get("access_token");
            String expiresInSeconds = params.get("expires_in");
            Intent intent = new Intent();
            intent.putExtra("token", accessToken);
            intent.putExtra("expiration", expiresInSeconds);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        } else if (url.contains("error")) {
            // The error may arrive in the query or in the fragment, and '?' is preferred when
            // present. For "cb?error=access_denied" this finishes with "access_denied".
            String[] parts = url.split(url.contains("?") ? "\\?" : "#");
            // A URL with nothing after the separator splits into one part, since split drops
            // trailing empty strings, so params is null and "No paramaters" is reported.
            Map<String, String> params = parts.length > 1 ? Util.parseUrlParameters(parts[1]) : null;
            if (params == null) {
                finishWithError("No paramaters");
                return true;
            }
            String error = params.get("error");
            if (error == null)
                finishWithError("Unknown error");
            else
                finishWithError(error);
            return true;
        }
        // Any other URL is left unhandled here.
        return false;
    }
}
