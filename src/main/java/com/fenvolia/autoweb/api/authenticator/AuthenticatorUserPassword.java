/*
 * Sends HTTP Basic credentials on every request, using the user and password kept in the
 * endpoint's auth settings. Missing values are listed by getMissingKeyNames and filled by
 * setKeysFromMissingKeys in the same order. There is no separate login step: authenticateSpecific
 * only reports success.
 */
package com.fenvolia.autoweb.api.authenticator;

import android.content.Context;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.AuthUserPassword;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class AuthenticatorUserPassword extends Authenticator {
    public static final String CHARSET = "UTF-8";
    @Override
    protected void setKeysFromMissingKeys(ArrayList<String> missingKeys, int index) {
        // missingKeys follows getMissingKeyNames, user before password; index advances past the
        // user only when the user was missing, and the increment stays local.
        AuthUserPassword userPassword = getApi().getAuth(getEndpoint()).getAuthUserPassword();
        if (Util.isEmpty(userPassword.getUser())) {
            userPassword.setUser(missingKeys.get(index));
            index++;
        }
        if (Util.isEmpty(userPassword.getPassword())) {
            userPassword.setPassword(missingKeys.get(index));
        }
    }

    @Override
    public List<String> getMissingKeyNames() {
        List<String> result = new ArrayList<String>();
        Context context = AutoWeb.getInstance();
        AuthUserPassword user = getApi().getAuth(getEndpoint()).getAuthUserPassword();
        if (Util.isEmpty(user.getUser()))
            result.add(context.getString(R.string.title_user));
        if (Util.isEmpty(user.getPassword()))
            result.add(context.getString(R.string.label_password));
        return result;
    }

    @Override
    public boolean isAuthenticatedSpecific() {
        AuthUserPassword userPassword = getApi().getAuth(getEndpoint()).getAuthUserPassword();
        // Both must be non-null; empty strings count as set. getAuthKey gives the same answer.
        return userPassword.getUser() != null && userPassword.getPassword() !=null ;
    }

    @Override
    public ActionFireResult authenticateSpecific() {
        // Nothing to fetch; the stored credentials are used as they are.
        return new ActionFireResult();
    }

    @Override
    protected boolean getAuthKey() {
        return isAuthenticatedSpecific();
    }

    @Override
    protected void updateUrlConnection(Api api, HttpURLConnection urlConnection) {
        super.updateUrlConnection(api, urlConnection);
        // Reads getApi() rather than the api parameter. The header is set after the base class
        // changes, so it replaces any Authorization header set there.
        AuthUserPassword userPassword = getApi().getAuth(getEndpoint()).getAuthUserPassword();
        String header = "Basic " + base64EncodeUserPass(userPassword.getUser(), userPassword.getPassword());
        urlConnection.setRequestProperty("Authorization", header);
    }
}
