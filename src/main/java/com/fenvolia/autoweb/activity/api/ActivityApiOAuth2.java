/*
 * Activity that completes OAuth2 sign-in for one API endpoint. It reads the API id and endpoint id
 * from the launching intent, finds the API in Definitions, takes that endpoint's authenticator and
 * asks it for an access token, all on a background runner. When a token comes back it shows a
 * success toast and cancels the API's notification. It returns RESULT_OK once the API is found,
 * whether or not a token was obtained, and RESULT_CANCELED when the id extra is missing or
 * unknown.
 */
package com.fenvolia.autoweb.activity.api;

import app.rx.BackgroundRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.Definitions;
import com.fenvolia.autoweb.api.authenticator.AuthenticatorOAuth2Base;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;

public class ActivityApiOAuth2 extends Activity {

    public static final int REQUEST_CODE = 31923;
    private Api api;

    /**
     * Returns false only for a missing id extra or an id that Definitions does not know. The
     * endpoint's authenticator must be an AuthenticatorOAuth2Base, or the cast throws
     * ClassCastException.
     */
    private boolean auth() {
        Intent intent = getIntent();
        String apiId = intent.getStringExtra(Extras.EXTRA_API_ID);
        String endpointId = intent.getStringExtra(Extras.EXTRA_ENDPOINT_ID);
        if (apiId == null) return false;
        api = Definitions.get(apiId);
        if (api == null) return false;
        ApiForDb apiForAuth = ApiForDb.getApiForDb(api);
        AuthenticatorOAuth2Base authenticatorOAuth2 = (AuthenticatorOAuth2Base) apiForAuth.getAuthenticator(api.getEndpoint(endpointId));
        Object accessTokenActivity = authenticatorOAuth2.getAccessTokenActivity();
        if (accessTokenActivity != null) {
            Util.showToast(this, getString(R.string.successfully_authed_with_api));
            NotificationInfo.cancelNotification(this, api.getId());
        }
        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both setResult and finish are called from inside the background runner, so the result is
        // set only after auth has run.
        BackgroundRunner.runInBackground(() -> {
            if (!auth()) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
