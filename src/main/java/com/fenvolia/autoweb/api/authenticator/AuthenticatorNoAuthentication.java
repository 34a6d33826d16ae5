/*
 * Authenticator for APIs that need no credentials: every check reports true, no keys are missing
 * or required, and authenticating only returns a new ActionFireResult.
 */
package com.fenvolia.autoweb.api.authenticator;

import com.fenvolia.common.tasker.ActionFireResult;

import java.util.Arrays;
import java.util.List;

public class AuthenticatorNoAuthentication extends Authenticator {

    @Override
    public boolean addAuthCookies() {
        return true;
    }

    @Override
    protected boolean getAuthKey() {
        return true;
    }

    @Override
    public List<String> getMissingKeyNames() {
        return Arrays.asList();
    }

    @Override
    protected boolean requiresApiKey() {
        return false;
    }

    @Override
    public boolean isAuthenticatedSpecific() {
        return true;
    }

    @Override
    public ActionFireResult authenticateSpecific() {
        return new ActionFireResult();
    }
}
