/*
 * Handles redirects for an OAuth2 authorization-code flow. buildAuthUrl asks ApiForDb for the
 * refresh-token authorization URL. handleRedirectUrl reads code, error and error_description from
 * the query string and returns the code as the "token" extra with RESULT_OK, or ends through
 * finishWithError.
 */
package com.fenvolia.autoweb.activity;

import android.app.Activity;
import android.content.Intent;

import app.activity.WebAuthActivity;

import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.common.Util;

import java.util.Map;

public class ActivityAuthRefreshToken extends WebAuthActivity {


    @Override
    protected boolean handleRedirectUrl(String url){
        if (!url.contains("?")) return false;

        // The -1 limit keeps a trailing empty string, so "cb?" still yields an element at index 1.
        String query = url.split("\\?", -1)[1];
        Map<String, String> params = Util.parseUrlParameters(query);
        String code = params.get("code");
        String error = params.get("error");
        String errorDescription = params.get("error_description");
        // The error is checked before the code, so a redirect carrying both reports the error. A
        // missing description gives text such as "access_denied: null".
        if (error != null) {
            finishWithError(error + ": " + errorDescription);
            return true;
        }
        if (code == null) {
            finishWithError("No Code");
            return true;
        }

        Intent intent = new Intent();
        intent.putExtra("token", code);
        setResult(Activity.RESULT_OK, intent);
        finish();
        return true;
    }

    @Override
    protected String buildAuthUrl(ApiForDb db, Endpoint e) {
        return db.getOAuth2RefreshTokenAuthUrl(e);
    }

}
