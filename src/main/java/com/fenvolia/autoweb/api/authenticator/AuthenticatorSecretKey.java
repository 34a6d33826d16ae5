/*
 * Authenticates with one secret key kept in the endpoint's auth settings and entered through
 * ActivityEnterApiKey. On each request updateUri puts the key into the URL, either in place of a
 * path placeholder or as a query parameter. updateUrlConnection also sends it as a header named
 * after the key parameter and, unless the key is limited to the URL, in an Authorization header.
 */
package com.fenvolia.autoweb.api.authenticator;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.AuthSecretKey;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.activity.api.ActivityEnterApiKey;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthenticatorSecretKey extends Authenticator {
    /**
     * Path placeholders; updateUri replaces both with the same key.
     */
    public static final String SECRETKEYAUTOTOOLS = "{secretkeyautotools}";
    public static final String SECRETKEYAUTOWEB = "{secretkeyautoweb}";

    @Override
    protected void setKeysFromMissingKeys(ArrayList<String> missingKeys, int index) {
        // There is at most one missing key, so the first element is taken whatever the index.
        getApi().getAuth(getEndpoint()).getAuthSecretKey().setSecretKey(missingKeys.get(0));
    }

    @Override
    public List<String> getMissingKeyNames() {
        // Either one name or an empty list, matching what setKeysFromMissingKeys reads.
        if (Util.isEmpty(getApi().getAuth(getEndpoint()).getAuthSecretKey().getSecretKey()))
            return Arrays.asList(AutoWeb.getInstance().getString(R.string.hint_name_secretkey));
        else
            return Arrays.asList(new String[0]);
    }

    @Override
    protected void updateUri(Api api, Uri.Builder uriBuilder) {
        // The base class edits the builder first; the URI is then built only to inspect its path.
        // Example: "/v1/{secretkeyautoweb}/items" with key "k" becomes "/v1/k/items"; without a
        // placeholder, "param=k" is appended as a query parameter under the configured name.
        super.updateUri(api, uriBuilder);
        Uri uri = uriBuilder.build();
        String path = uri.getPath();
        boolean hasSecretKeySubstitution = path.contains(SECRETKEYAUTOTOOLS) || path.contains(SECRETKEYAUTOWEB);
        String secretKey = api.getAuth(getEndpoint()).getAuthSecretKey().getSecretKey();
        if (hasSecretKeySubstitution) {
            path = path.replace(SECRETKEYAUTOTOOLS, secretKey);
            path = path.replace(SECRETKEYAUTOWEB, secretKey);
            uriBuilder.path(path);
        } else {
            String keyParameterName = api.getAuth(getEndpoint()).getAuthSecretKey().getAuthKeyParameterName();
            uriBuilder.appendQueryParameter(keyParameterName, secretKey);
        }
    }

    @Override
    public boolean isAuthenticatedSpecific() {
        // Any non-null key counts here, even an empty one, while getAuthKey requires a non-empty
        // key.
        return getApi().getAuth(getEndpoint()).getAuthSecretKey().getSecretKey() != null;
    }

    @Override
    public ActionFireResult authenticateSpecific() {
        //get the secret key
        Context context = AutoWeb.getInstance();
        Intent openActivityApiKey = new Intent(context, ActivityEnterApiKey.class);
        openActivityApiKey.putExtra(Extras.EXTRA_API_ID, getApi().getId());
        // Needed to start an activity from the application context. Success is returned at once,
        // without waiting for the key to be entered.
        openActivityApiKey.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openActivityApiKey);
        return new ActionFireResult();
    }

    @Override
    protected boolean getAuthKey() {
        return isNotEmpty(getApi().getAuth(getEndpoint()).getAuthSecretKey().getSecretKey());
    }

    @Override
    protected void updateUrlConnection(Api api, HttpURLConnection urlConnection) {
        super.updateUrlConnection(api, urlConnection);
        AuthSecretKey secretKeyAuth = api.getAuth(getEndpoint()).getAuthSecretKey();
        String keyParameterName = secretKeyAuth.getAuthKeyParameterName();
        String secretKey = secretKeyAuth.getSecretKey();
        // This header is set even when onlyInUrl is true; the flag only controls the Authorization
        // header. Example: name "X" and key "k" give "X: k" and "Authorization: X k".
        urlConnection.setRequestProperty(keyParameterName, secretKey);
        if (!secretKeyAuth.getOnlyInUrl()) {
            urlConnection.setRequestProperty("Authorization", keyParameterName + " " + secretKey);
        }
    }
}
