/*
 * Tasker action that looks up a stored web service by id, authenticates it if needed, and returns
 * its access token and Authorization header value as an AuthenticationResult. The @TaskerVariable
 * annotations on that class's getters declare the two outputs. execute runs its steps in a fixed
 * order: lookup, auth-type check, authentication, then token read. Each failed step throws
 * TaskerDynamicExecutionException, so no partial result is returned. getOuputClass names the
 * output class for the framework.
 */
package authentication;

import com.fenvolia.autoweb.api.authenticator.AuthenticatorOAuth2Base;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.authentication.json.InputAuthentication;
import com.fenvolia.autoweb.intent.IntentAuthentication;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.TaskerVariable;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicExecutionException;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProvider;

import java.util.HashMap;

/**
 * Authenticates the stored API chosen in InputAuthentication (asking the user only when it is not
 * authenticated yet) and outputs its access token and Authorization header.
 */
public class AuthenticationOutputProvider extends TaskerDynamicOutputProvider<InputAuthentication, IntentAuthentication> {

    @Override
    public ITaskerDynamicOutput<InputAuthentication> execute(InputAuthentication input) {
        String apiId = getCheckedValue("Web Service", input.getAuthenticationWebService());
        // The selected value is used as a row id in ApiDB, and an unknown id gives null here.
        ApiForDb apiForDb = ApiDB.getHelper().select(apiId);
        if (apiForDb == null)
            throw new TaskerDynamicExecutionException("Web Service " + apiId + " not found");
        // Only these auth types have an OAuth2 authenticator with a token to give out.
        if (!InputAuthentication.isCompatibleAuthType(apiForDb))
            throw new TaskerDynamicExecutionException(apiForDb.getName() + " doesn't use OAuth2 or Google authentication");
        // blockingGet holds the calling thread until the authentication Single completes. A failed
        // ActionFireResult is wrapped as-is in the exception below.
        ActionFireResult result = apiForDb.authenticateIfNotAlready(null).blockingGet();
        if (!result.success) throw new TaskerDynamicExecutionException(result);
        // The cast depends on the isCompatibleAuthType check above having passed.
        AuthenticatorOAuth2Base authenticator = (AuthenticatorOAuth2Base) apiForDb.getAuthenticator(null);
        // Getting the token may refresh it; a failed refresh leaves no token.
        String accessToken = authenticator.getAccessToken();
        if (Util.isEmpty(accessToken))
            throw new TaskerDynamicExecutionException("Couldn't authenticate " + apiForDb.getName());
        // The header output is the value half of the authenticator's key/value pair for this API,
        // while the token is also output on its own.
        return new AuthenticationResult(accessToken, authenticator.getAuthKeyValue(apiForDb.getApi()).getValue());
    }

    @Override
    public Class<?> getOuputClass(InputAuthentication input) {
        // This is the same class for every input, so the set of output variables is fixed.
        return AuthenticationResult.class;
    }

    /**
     * Holds the two values from construction; it has no setters, and the framework reads the
     * outputs through the annotated getters.
     */
    public static class AuthenticationResult implements ITaskerDynamicOutput<InputAuthentication> {
        private String accessToken;
        private String authorizationHeader;

        public AuthenticationResult(String accessToken, String authorizationHeader) {
            this.accessToken = accessToken;
            this.authorizationHeader = authorizationHeader;
        }

        /**
         * Intentionally adds nothing, because the only outputs come from the annotated getters.
         */
        @Override
        public void fillLocalVarsAndValues(InputAuthentication input, HashMap<String, String> localVarsAndValues) {
        }

        @TaskerVariable(Label = "Access Token", Name = "auth_token", HtmlLabel = "Access token of the authenticated web service")
        public String getAccessToken() {
            return accessToken;
        }

        @TaskerVariable(Label = "Authorization Header", Name = "auth_header", HtmlLabel = "Value of the Authorization header to send to the web service, for example <b>Bearer token</b>")
        public String getAuthorizationHeader() {
            return authorizationHeader;
        }
    }
}
