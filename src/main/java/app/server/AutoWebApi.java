/*
 * Wraps the server's Api and Registration clients behind static calls that fetch, list, save,
 * share, delete and rename APIs. Clients are built lazily in synchronized getters, take the HTTP
 * initializer current at build time, and are rebuilt when the resolved root URL changes or after
 * setAccountName drops them. Each request gets its own handler that attaches an OAuth bearer token
 * for the saved account. Methods split on failure: deleteApi, changeApiId and shareApi turn
 * IOExceptions into failed responses, while fetchApi, fetchApis, fireApi and importApisFromServer
 * let them propagate.
 */
package app.server;

import analytics.Analytics;
import com.google.android.gms.auth.GoogleAuthException;
import signin.GoogleAuthUtil;
import app.config.BuildConfig;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;

import com.google.api.client.http.HttpExecuteInterceptor;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpStatusCodes;
import com.google.api.client.http.HttpUnsuccessfulResponseHandler;
import com.google.gson.Gson;
import com.fenvolia.autotools.common.api.ApiBasic;
import com.fenvolia.autotools.common.api.Apis;
import com.fenvolia.autotools.common.api.ApisBasic;
import com.fenvolia.autotools.server.messaging.Messaging;
import com.fenvolia.autotools.server.registration.Registration;
import com.fenvolia.autoweb.server.api.Api;
import com.fenvolia.autoweb.server.api.model.RequestGetApis;
import com.fenvolia.autoweb.server.api.model.RequestSaveApi;
import com.fenvolia.autoweb.server.api.model.ResponseBase;
import com.fenvolia.autoweb.server.api.model.ResponseListApis;
import com.fenvolia.autoweb.server.api.model.ResponseListApisBasic;
import com.fenvolia.autoweb.server.api.model.ResponseSaveApi;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.auth.AuthRequest;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.ActionFireResultPayload;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.trial.ApiTrial;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public abstract class AutoWebApi {
    /**
     * Debug builds use a local address over plain http and release builds the https server.
     */
    public static final String baseUrl = BuildConfig.DEBUG?"http://192.168.87.51:8080/":"https://api-server.example/";
    public static final boolean debug = BuildConfig.DEBUG;
    /**
     * Fixed at class load; getRootUrl falls back to it when no server setting is found.
     */
    public static final String rootUrl = baseUrl + "_ah/api/";
    /**
     * Setting that points the app at another server (e.g. "http://127.0.0.1:8080/"): the system
     * property of this name, else the app preference of this name. Unset, baseUrl is used.
     */
    public static final String SETTING_SERVER = "autoweb.server";

    /**
     * Replaced by getHttpInitializer on every call made while not signed in; clients already built
     * keep the instance they were given.
     */
    private static AuthRequestInitializer httpInitializer;
    /**
     * Registration, api and messaging are null until a getter builds them, and clearClients sets
     * all three back to null.
     */
    private static Registration registration = null;
    private static Api api = null;
    private static Messaging messaging = null;

    /**
     * Round-trips through JSON with the shared Gson, so fields are matched by JSON name; unmatched
     * fields keep their defaults, and a null input yields null.
     */
    private static Object convert(Object convertFrom, Class convertTo) {
        Gson gson = JsonProvider.getGson();
        String json = gson.toJson(convertFrom);
        return gson.fromJson(json, convertTo);
    }

    /**
     * An IOException comes back as a ResponseBase with success false and the exception text as its
     * message.
     */
    public static ResponseBase deleteApi(String apiId) {
        try {
            return getApi().delete(apiId).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return errorResponse(e.toString());
        }
    }

    /**
     * Returns null when the fetch fails, which includes not being signed in, or when there is no
     * payload or no API for the id; only IOExceptions from the request propagate.
     */
    public static com.fenvolia.autotools.common.api.Api fetchApi(String apiId) throws IOException {
        ActionFireResultPayload<Apis> actionFireResultPayload = fetchApis(Arrays.asList(apiId));
        if (!actionFireResultPayload.success)
            return null;
        Apis apis = actionFireResultPayload.getPayload();
        if (apis == null)
            return null;
        if (apis.size() == 0)
            return null;
        return apis.get(0);
    }

    /**
     * Built once with the initializer current at that moment. It is rebuilt after clearClients()
     * resets the field, or when the server setting names another root URL.
     */
    public static synchronized Api getApi() {
        // A rebuild is triggered only by a root URL change or a cleared field; a replaced
        // httpInitializer alone leaves the cached client in place.
        if (api == null || !api.getRootUrl().equals(getRootUrl())) {
            Api.Builder builder = new Api.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), getHttpInitializer());
            setRootUrl(builder);
            api = builder
                    .build();
        }
        return api;
    }

    public static ActionFireResultPayload<Apis> fetchApisFromBasic(ApisBasic apis) throws IOException {
        return fetchApis(UtilList.mapNonNull(AutoWeb.getInstance(), apis, ApiBasic::getId));
    }

    public static ActionFireResultPayload<Apis> fetchApis(List<String> apiIds) throws IOException {
        // Created first so that the no-apis case below can return it empty.
        Apis apis = new Apis();
        if (!isSignedIn()) {
            // Not being signed in gives a failed payload, not an exception, and no request is
            // sent.
            return new ActionFireResultPayload<>(false, "notsignedin", "Please sign in. Open AutoWeb and touch on Browse Web Services.");
        }
        // Each returned entry is a JSON string parsed into the common Api model; a malformed entry
        // makes Gson throw and ends the whole fetch.
        ResponseListApis responseListRepos = getApi().get(new RequestGetApis().setApiIds(apiIds)).execute();
        List<String> repos = responseListRepos.getApis();
        // A null list yields a successful result with an empty Apis.
        if (repos == null)
            return new ActionFireResultPayload<>(apis);
        for (String repo : repos) {
            apis.add(JsonProvider.getGson().fromJson(repo, com.fenvolia.autotools.common.api.Api.class));
        }
        return new ActionFireResultPayload<>(apis);
    }

    public static ApisBasic importApisFromServer() throws IOException {
        boolean signedIn = isSignedIn();
        if (!signedIn) {
            // Unlike fetchApis, not being signed in throws here; getApisBasic catches it.
            throw new RuntimeException("Must be signed in to import APIs from server.");
        }
        ResponseListApisBasic responseListReposBasic = getApi().list().execute();
        List<com.fenvolia.autoweb.server.api.model.ApiBasic> apisBasic = responseListReposBasic.getApisBasic();
        if (apisBasic == null)
            return new ApisBasic();
        // Converts the server model list into the client ApisBasic type through JSON, matching
        // fields by name.
        return (ApisBasic) convert(apisBasic, ApisBasic.class);
    }

    /**
     * The server's list of APIs, empty when it can't be had (not signed in, server unavailable).
     */
    public static ApisBasic getApisBasic() {
        try {
            return importApisFromServer();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return new ApisBasic();
        }
    }

    public synchronized static AuthRequestInitializer getHttpInitializer() {
        // While not signed in every call makes a new initializer; once signed in, the existing one
        // is kept.
        if (httpInitializer == null || !isSignedIn()) {
            httpInitializer = new AuthRequestInitializer();
        }
        return httpInitializer;
    }

    public static synchronized Registration getRegistration() {
        // Same rebuild rule as getApi: a cleared field or a changed root URL.
        if (registration == null || !registration.getRootUrl().equals(getRootUrl())) {
            Registration.Builder builder = new Registration.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), getHttpInitializer());
            setRootUrl(builder);
            registration = builder
                    .build();
        }
        return registration;
    }

    /**
     * Uses toString of whatever is passed, so callers may give a string or an exception.
     */
    private static ResponseBase errorResponse(Object e) {
        return new ResponseBase()
                .setErrorMessage(e.toString())
                .setSuccess(false);
    }

    private static ResponseSaveApi errorSaveResponse(Object e) {
        return new ResponseSaveApi()
                .setErrorMessage(e.toString())
                .setSuccess(false);
    }

    /**
     * A failed fetch, such as not signed in, is returned as it is; otherwise the fetched APIs,
     * possibly none, go to saveApis with the trigger name and async flag.
     */
    public static ActionFireResult fireApi(String apiId, String triggerName, boolean async) throws IOException {
        final ActionFireResultPayload<Apis> actionFireResultPayload = fetchApis(Arrays.asList(apiId));
        if (!actionFireResultPayload.success)
            return actionFireResultPayload;

        final Apis apis = actionFireResultPayload.getPayload();
        return ApiImportUtil.saveApis(apis, triggerName, async);
    }

    public static boolean isSignedIn() {
        // Sign-in is checked against the ApiTrial service on every call.
        return RxGoogleAuth.isSignedInForService(ApiTrial.class);
    }

    public static boolean isDeveloperAccount() {
        // Reads the saved account name on each call; the result is true only for an exact,
        // case-sensitive match with one fixed account, and false when no account is saved.
        final String accountName = getHttpInitializer().getAccountName();
        return accountName != null && accountName.equals("developer@mail.example");
    }

    private static void clearClients() {
        // The next call to getApi or getRegistration then builds a new client.
        registration = null;
        api = null;
        messaging = null;
    }

    public static ResponseSaveApi shareApi(com.fenvolia.autotools.common.api.Api apiToShare, String source) {
        try {
            // These calls run on apiToShare before it is serialized, so the uploaded JSON reflects
            // whatever they change.
            apiToShare.removeUntestedEndpoints();
            apiToShare.removeDuplicateInputs();
            apiToShare.removeSensitiveInformation();
            final ResponseSaveApi responseSaveApi = getApi().save(new RequestSaveApi().setApiJson(JsonProvider.getGson().toJson(apiToShare))).execute();
            // Both outcomes are logged, but only success sends the analytics event, with the API
            // id and the caller's source.
            if (responseSaveApi.getSuccess()) {
                ApiImportUtil.logApiUpdate("Uploaded latest version of " + apiToShare.getName() + " with " + apiToShare.getEndpoints().size() + " actions to server");
                Analytics.logEvent(AutoWeb.getInstance(), "API Share", apiToShare.getId(), source);
            } else {
                ApiImportUtil.logApiUpdate("Couldn't upload version of " + apiToShare.getName() + " to server: " + responseSaveApi.getErrorMessage());
            }
            return responseSaveApi;
        } catch (IOException e) {
            e.printStackTrace();
            return errorSaveResponse(e);
        }
    }

    private static void setRootUrl(AbstractGoogleJsonClient.Builder builder) {
        // Both client builders go through here, so both resolve the root the same way.
        builder.setRootUrl(getRootUrl());
    }

    /**
     * rootUrl, or the one under the server named by the setting SETTING_SERVER; read on every call.
     */
    public static String getRootUrl() {
        String server = System.getProperty(SETTING_SERVER);
        // The preference is skipped when no application instance exists yet.
        if (Util.isEmpty(server) && CommonApplication.getInstance() != null)
            server = PrefsUtil.getString2(CommonApplication.getInstance(), SETTING_SERVER);
        if (Util.isEmpty(server))
            return rootUrl;
        // Example: a server of "host:8080" gains a slash and gives "host:8080/_ah/api/";
        // "host:8080/" gives the same result.
        return server + (server.endsWith("/") ? "" : "/") + "_ah/api/";
    }

    public static void setAccountName(String accountName) {
        // Stores the account under its own preference key, then drops the cached clients so later
        // calls build new ones.
        PrefsUtil.putString(AutoWeb.getInstance(), "ACCOUNTNAMEAUTOWEB", accountName);
        clearClients();
    }

    public static ResponseBase changeApiId(String oldApiId, String newApiId) {
        try {
            // changeapiid takes the new id first and the old id second, the reverse of this
            // method's parameter order.
            return getApi().changeapiid(newApiId, oldApiId).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return errorResponse(e.toString());
        }
    }

    public static class AuthRequestInitializer implements HttpRequestInitializer {

        public String getAccountName() {
            // Read on each call, not cached.
            return AuthRequest.getSavedAccountName();
        }

        @Override
        public void initialize(HttpRequest request) {
            // A new handler per request, so its retried flag and token start fresh for every
            // request.
            BearerAuthHandler authHandler = new BearerAuthHandler();
            request.setInterceptor(authHandler);
            request.setUnsuccessfulResponseHandler(authHandler);
        }

        // Adds a bearer token to each request and retries once with a fresh token after a 401.
        class BearerAuthHandler implements HttpExecuteInterceptor, HttpUnsuccessfulResponseHandler {
            /**
             * The one retry is per handler and so per request; a second 401 is left to the library
             * as a failure.
             */
            private boolean retried;

            String token;

            @Override
            public void intercept(HttpRequest request) throws IOException {
                try {
                    // Runs before every attempt, including the retry after a 401, so the retry
                    // asks for a token again after the old one is cleared.
                    token = fetchToken();
                } catch (GoogleAuthException | IllegalArgumentException e) {
                    // On GoogleAuthException, or with no saved account (IllegalArgumentException),
                    // the request still goes out and the server refuses it. The header then carries
                    // the previously fetched token, or "Bearer null" if no token was fetched yet.
                    e.printStackTrace();
                }
                request.getHeaders().setAuthorization("Bearer " + token);
            }

            @Override
            public boolean handleResponse(HttpRequest request, HttpResponse response, boolean supportsRetry) throws IOException {
                // Any other status, or a repeated 401, returns false and is not retried here.
                if (response.getStatusCode() == HttpStatusCodes.STATUS_CODE_UNAUTHORIZED && !retried) {
                    retried = true;
                    try {
                        // Clears the token that the rejected attempt carried; a failure to clear
                        // is only printed, and the retry still goes ahead.
                        GoogleAuthUtil.clearToken(CommonApplication.getInstance(), token);
                    } catch (GoogleAuthException e) {
                        e.printStackTrace();
                    }
                    // True asks the HTTP library to retry the request, as far as its retry
                    // allowance permits, and the interceptor then runs again.
                    return true;
                }
                return false;
            }

            public String fetchToken() throws IOException, GoogleAuthException {
                // Asks for an OAuth2 token with the userinfo email scope for the saved account
                // name.
                return GoogleAuthUtil.getToken(CommonApplication.getInstance(), AuthRequest.getSavedAccountName(), "oauth2:https://www.googleapis.com/auth/userinfo.email");
            }
        }
    }
}
