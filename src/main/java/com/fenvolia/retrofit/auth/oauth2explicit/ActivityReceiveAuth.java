/*
 * Receives the authorization redirect, reads the code and state from its query, and hands them,
 * with the URI authority as the service name, to AuthManagerOAuth2Explicit.announce.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvolia.common.Util;

import java.util.Map;

public class ActivityReceiveAuth extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            if (intent == null)
                return;

            Uri uri = intent.getData();
            if (uri == null)
                return;

            // The authority, not the path, is taken as the service name; a redirect without one is
            // dropped and nothing is announced.
            String service = uri.getAuthority();
            if (Util.isEmpty(service))
                return;

            AuthDetails authDetails = new AuthDetails()
                    .setService(service);
            Map queryParameters = Util.parseQuery(uri.getQuery());
            authDetails
                    .setCode((String) queryParameters.get("code"))
                    .setState((String) queryParameters.get("state"));
            AuthManagerOAuth2Explicit.announce(authDetails);
        } finally {
            // Runs after every early return as well, so the activity closes whatever the redirect
            // contained.
            finish();
        }
    }
}
