/*
 * Drives each kind of authentication that a stored API definition can name, from the first trigger
 * to the next call that carries the credential. A test stores an API with store (and oauth2 for
 * the OAuth2 part), then starts authentication with authenticate or with a failing call that posts
 * a notification. It then plays the user's and Android's part: it takes started intents in order,
 * builds the screens, answers dialogs and feeds redirects to web views. One LocalHttpServer,
 * answered by answer, plays the authorization server, the token endpoint, the sign-up page and the
 * API, and records each request in requests. The refuse and neverExpires flags change its answers
 * for one test, and waitFor and waitUntil poll while idling the main looper, because the app works
 * on other threads.
 */
package com.fenvolia.autoweb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autoweb.activity.api.ActivityApiOAuth2;
import com.fenvolia.autoweb.activity.api.ActivityEnterApiKey;
import com.fenvolia.autoweb.api.ParameterValues;
import com.fenvolia.autoweb.api.caller.ApiCallResult;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.retrofit.Client;
import com.fenvolia.retrofit.activity.ActivityGivePermission;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.ServiceAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.ActivityReceiveAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.AuthManagerOAuth2Explicit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import signin.GoogleAuthUtil;
import standin.LocalHttpServer;

/**
 * Each kind of authentication an API definition names, as the app runs it: the screen the code
 * opens (through the blank host activity for a result, or from the "Couldn't authenticate"
 * notification), the authorization server's redirect and token endpoint (a local server on
 * 127.0.0.1), and what the next call of the API sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationFlowsTest {
    /** The explicit kit reads its URLs from the service's annotation, so they are constants. */
    private static final String EXPLICIT_URL = "http://127.0.0.1:47931/";

    /**
     * The test's application, set in setUp; stores, notifications, started activities and services
     * are all looked up through it.
     */
    private Application context;
    /**
     * A new server for each test, closed in tearDown; its URL is the base URL and the OAuth2
     * endpoint of every API that store writes.
     */
    private LocalHttpServer server;
    /**
     * Every request answer receives, in arrival order; a thread-safe list so it can be filled
     * while the test thread filters and clears it.
     */
    private final List<LocalHttpServer.Request> requests = new CopyOnWriteArrayList<>();
    /**
     * When set, /authorize redirects with an access_denied error instead of a code or token;
     * volatile so the value set by the test is seen where the server runs answer.
     */
    private volatile boolean refuse;
    /** The token endpoint gives a non-expiring access token and no refresh token. */
    private volatile boolean neverExpires;
    /**
     * The dialog nextDialog returned last, so the next wait skips it and only accepts a dialog
     * shown after it.
     */
    private AlertDialog lastDialog;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // ApiDB's static instance is set back to null so ApiDB.getHelper builds a new helper for
        // this test's application instead of reusing one cached by an earlier test.
        Field instance = ApiDB.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Every request to this server, on any path, is handled by answer.
        server = new LocalHttpServer(this::answer);
    }

    @After
    public void tearDown() {
        // Only this server; the fixed-port server of the explicit test is closed by its own
        // try-with-resources.
        server.close();
    }

    /** The authorization server and the API. */
    private LocalHttpServer.Response answer(LocalHttpServer.Request request) throws Exception {
        // Recorded before the path is looked at, so requests also shows paths that get no answer.
        requests.add(request);
        String redirect = request.query.get("redirect_uri");
        // Whatever state came with the request is echoed back in the redirect, as an authorization
        // server does, so the app can match the answer to its request.
        String state = "&state=" + request.query.get("state");
        switch (request.path) {
            // A response_type of "token" is the implicit flow and gets the token; anything else
            // gets the code "code-1" in the redirect's query.
            case "/authorize":
                // The implicit flow answers in the fragment, as it gives its token.
                if (refuse) return LocalHttpServer.Response.redirect(redirect + ("token".equals(request.query.get("response_type")) ? "#" : "?")
                        + "error=access_denied&error_description=refused" + state);
                if ("token".equals(request.query.get("response_type"))) {
                    return LocalHttpServer.Response.redirect(redirect + "#access_token=imp-1&token_type=bearer&expires_in=3600" + state);
                }
                return LocalHttpServer.Response.redirect(redirect + "?code=code-1" + state);
            case "/token":
                // The neverExpires answer has no expires_in and no refresh_token, so there is
                // nothing to refresh later.
                if (neverExpires) return LocalHttpServer.Response.json(200, "{\"access_token\":\"acc-0\"}");
                // A refresh gets "acc-2" and no new refresh token; grant_type is read from either
                // a form or a JSON body by field.
                if ("refresh_token".equals(field(request, "grant_type"))) {
                    return LocalHttpServer.Response.json(200, "{\"access_token\":\"acc-2\",\"expires_in\":3600}");
                }
                // Expires within the five minutes' margin: the first call has to refresh it.
                return LocalHttpServer.Response.json(200, "{\"access_token\":\"acc-1\",\"refresh_token\":\"ref-1\",\"expires_in\":200}");
            // The sign-up page whose text the key screen's regex reads the key from.
            case "/signup":
                return new LocalHttpServer.Response(200, "text/html", "<html><body><p>Your key: k-123</p></body></html>");
            // The one endpoint every stored API calls; an empty list is enough for the call to
            // count as a success.
            case "/items":
                return LocalHttpServer.Response.json(200, "{\"items\":[]}");
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ API key, user/password

    @Test
    public void apiKeyReadFromTheSignUpPageGoesInQueryAndHeader() throws Exception {
        // The regex reaches the app as Your key: ([\w-]+) after Java and JSON unescaping, so on
        // the page "Your key: k-123" its group is "k-123".
        Api api = store("weather", "SecretKey", "\"authSecretKey\":{\"authKeyParameterName\":\"appid\",\"signUpWebsite\":\"" + server.getUrl()
                + "signup\",\"websiteRegex\":\"Your key: ([\\\\w-]+)\"}");
        // The flow runs in the background; result stays null until the authentication emits.
        AtomicReference<ActionFireResult> result = authenticate(api);

        // The host must be taken first: startedFrom drops every started intent it passes over, so
        // asking for the key screen first would discard the host's intent.
        Activity host = host();
        Intent request = startedFrom(ActivityEnterApiKey.class);
        // Built from the intent the app started, so the screen gets the extras the app put in it.
        Activity screen = Robolectric.buildActivity(ActivityEnterApiKey.class, request).setup().get();
        WebView web = find(screen.getWindow().getDecorView(), WebView.class);
        String page = server.getUrl() + "signup";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The web view loads the page; the page's script hands its HTML to the bridge.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // Robolectric runs no JavaScript, so after the screen asks the page for its HTML the test
        // calls the bridge's getHtml itself with the page fetched over HTTP.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HtmlViewer.getHtml("));
        Object bridge = shadowOf(web).getJavascriptInterface("HtmlViewer");
        Method getHtml = bridge.getClass().getMethod("getHtml", String.class);
        // In case the bridge's class is not public, which would make invoke fail even for a public
        // method.
        getHtml.setAccessible(true);
        getHtml.invoke(bridge, fetch(page));
        // Without handing the result back, the host never completes the request and result would
        // stay null until the wait times out.
        returnResult(host, request, screen);

        // The assertion's message shows what the flow returned, null or an error, if it did not
        // succeed.
        assertTrue(String.valueOf(result.get()), waitFor(result).success);
        LocalHttpServer.Request call = call(api);
        assertEquals("k-123", call.query.get("appid"));
        // The key goes both as the query parameter named by authKeyParameterName and as an
        // Authorization header made of that name, a space and the key.
        assertEquals("appid k-123", call.header("Authorization"));
    }

    @Test
    public void userAndPasswordAskedOnTheKeyScreenGoAsBasicAuth() throws Exception {
        // No user or password is stored in the definition, so the key screen asks for both.
        Api api = store("notes", "UserPass", "\"authUserPassword\":{}");
        AtomicReference<ActionFireResult> result = authenticate(api);

        Activity host = host();
        Intent request = startedFrom(ActivityEnterApiKey.class);
        Activity screen = Robolectric.buildActivity(ActivityEnterApiKey.class, request).setup().get();
        // Two dialogs in a row, the user first and the password second; type waits for each one
        // because it must be a dialog not seen before.
        type("ann");
        type("pa ss");
        // The screen finishes itself once both values are entered; only then is its result set and
        // can it be handed back.
        waitUntil(screen::isFinishing);
        returnResult(host, request, screen);

        assertTrue(String.valueOf(result.get()), waitFor(result).success);
        // "ann:pa ss" keeps the space; Base64 with NO_WRAP gives one line, as the header needs.
        String basic = Base64.encodeToString("ann:pa ss".getBytes(), Base64.NO_WRAP);
        assertEquals("Basic " + basic, call(api).header("Authorization"));
    }

    // ------------------------------------------------------------------ OAuth2

    @Test
    public void implicitOAuth2TokenFromTheRedirectIsSentByTheNextCall() throws Exception {
        // With queryParameter set, the token is expected in the access_token query parameter as
        // well as in the header.
        Api api = store("tasks", "Oauth2", oauth2("\"queryParameter\":\"access_token\""));
        // The first call has no token yet, so it fails with this message and posts the
        // notification that openFromNotification then waits for.
        ApiCallResult first = ApiForDb.getApiForDb(api).call("items", new ParameterValues());
        assertEquals("Couldn't authenticate", first.getResult().errorMessage);

        ActivityApiOAuth2 oauth = openFromNotification();
        Activity host = host();
        Intent request = startedFrom(ActivityAuth.class);
        Activity web = Robolectric.buildActivity(ActivityAuth.class, request).setup().get();
        // The implicit answer comes back in the fragment:
        // #access_token=imp-1&token_type=bearer&expires_in=3600&state=….
        followRedirect(web);
        returnResult(host, request, web);
        // The OAuth2 screen finishes once the token it received is stored; calling before then
        // could send no token.
        waitUntil(oauth::isFinishing);

        LocalHttpServer.Request call = call(api);
        assertEquals("Bearer imp-1", call.header("Authorization"));
        assertEquals("imp-1", call.query.get("access_token"));
    }

    @Test
    public void implicitOAuth2RefusalInTheFragmentEndsWithTheError() throws Exception {
        refuse = true;
        Api api = store("tasks", "Oauth2", oauth2("\"queryParameter\":\"access_token\""));
        // Its failure only matters for the notification it posts; the result is not checked.
        ApiForDb.getApiForDb(api).call("items", new ParameterValues());

        openFromNotification();
        host();
        Activity web = Robolectric.buildActivity(ActivityAuth.class, startedFrom(ActivityAuth.class)).setup().get();
        followRedirect(web);
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        // This screen puts only the error code in its result, whereas the refresh-token screen's
        // refusal below carries "code: description".
        assertEquals("access_denied", shadowOf(web).getResultIntent().getStringExtra("error"));
    }

    @Test
    public void authorizationCodeIsExchangedAndTheExpiredTokenRefreshed() throws Exception {
        // authTokenDataType "form" makes the token requests form-encoded; field reads either form
        // or JSON bodies, so the asserts hold for both.
        Api api = store("calendar", "Oauth2WithRefresh", oauth2("\"clientSecret\":\"s-1\",\"tokenEndpoint\":\"" + server.getUrl()
                + "token\",\"authTokenDataType\":\"form\""));
        assertEquals("Couldn't authenticate", ApiForDb.getApiForDb(api).call("items", new ParameterValues()).getResult().errorMessage);

        ActivityApiOAuth2 oauth = openFromNotification();
        Activity host = host();
        Intent request = startedFrom(ActivityAuthRefreshToken.class);
        Activity web = Robolectric.buildActivity(ActivityAuthRefreshToken.class, request).setup().get();
        followRedirect(web);
        returnResult(host, request, web);
        waitUntil(oauth::isFinishing);

        // Exactly one /token request so far: the code exchange, sent with the same redirect_uri
        // (the customRedirectUrl) that the authorization used.
        LocalHttpServer.Request exchange = only("/token");
        assertEquals("authorization_code", field(exchange, "grant_type"));
        assertEquals("code-1", field(exchange, "code"));
        assertEquals(server.getUrl() + "callback", field(exchange, "redirect_uri"));
        // Cleared so the only /token request seen by the next call's check is the refresh.
        requests.clear();
        // The token "acc-1" expires in 200 s, inside the 300 s margin, so this call first
        // refreshes with "ref-1", sending client id and secret as Basic "c-1:s-1", and then sends
        // the new "acc-2".
        LocalHttpServer.Request call = call(api);
        LocalHttpServer.Request refresh = only("/token");
        assertEquals("ref-1", field(refresh, "refresh_token"));
        assertEquals("Basic " + Base64.encodeToString("c-1:s-1".getBytes(), Base64.NO_WRAP), refresh.header("Authorization"));
        assertEquals("Bearer acc-2", call.header("Authorization"));
    }

    @Test
    public void nonExpiringTokenStillSentAfterTheApiIsRenamed() throws Exception {
        neverExpires = true;
        Api api = store("contacts", "Oauth2WithRefresh", oauth2("\"clientSecret\":\"s-1\",\"tokenEndpoint\":\"" + server.getUrl() + "token\""));
        // Authenticated through the call action's path rather than from the notification, so the
        // test waits on result instead of on the OAuth2 screen.
        AtomicReference<ActionFireResult> result = authenticate(api);

        Activity host = host();
        Intent request = startedFrom(ActivityAuthRefreshToken.class);
        Activity web = Robolectric.buildActivity(ActivityAuthRefreshToken.class, request).setup().get();
        followRedirect(web);
        returnResult(host, request, web);
        assertTrue(String.valueOf(result.get()), waitFor(result).success);

        // As the API list's rename does.
        ApiForDb renamed = ApiDB.getHelper(context).select("contacts");
        // Looked up by the id "contacts"; only the name changes, and the stored "acc-0" is
        // expected to stay linked to the renamed API.
        renamed.getApi().setName("Contacts 2");
        ApiDB.getHelper(context).update(renamed);
        assertEquals("Bearer acc-0", call(renamed.getApi()).header("Authorization"));
    }

    @Test
    public void refusedAuthorizationEndsWithTheErrorAndNoToken() throws Exception {
        refuse = true;
        Api api = store("refused", "Oauth2WithRefresh", oauth2("\"clientSecret\":\"s-1\",\"tokenEndpoint\":\"" + server.getUrl() + "token\""));
        // With refuse set, the code flow's redirect carries
        // ?error=access_denied&error_description=refused.
        AtomicReference<ActionFireResult> result = authenticate(api);

        Activity host = host();
        Intent request = startedFrom(ActivityAuthRefreshToken.class);
        Activity web = Robolectric.buildActivity(ActivityAuthRefreshToken.class, request).setup().get();
        followRedirect(web);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        // The refresh-token screen joins error and description, giving "access_denied: refused".
        assertEquals("access_denied: refused", shadowOf(web).getResultIntent().getStringExtra("error"));
        returnResult(host, request, web);

        ActionFireResult refused = waitFor(result);
        assertFalse(refused.success);
        assertEquals("Error authenticating", refused.errorMessage);
        // A refused authorization must never reach the token endpoint, and no token is kept for
        // the endpoint.
        assertTrue(requests.stream().noneMatch(r -> r.path.equals("/token")));
        assertFalse(ApiForDb.getApiForDb(api).isAuthenticated(api.getEndpoint("items")));
    }

    @Test
    public void explicitKitTakesTheCodeFromTheRedirectAndAuthorizesTheServicesCalls() throws Exception {
        // The fixed port 47931 matches the constant URLs in TasksService's annotation; the same
        // answer method means its requests also land in requests.
        try (LocalHttpServer explicit = new LocalHttpServer(47931, this::answer)) {
            // Only the service class's name is passed; the screen reads the OAuth2 settings from
            // its annotation.
            Intent give = new Intent(context, ActivityGivePermission.class)
                    .putExtra(ActivityGivePermission.EXTRA_SERVICE_CLASS, TasksService.class.getName());
            ActivityGivePermission screen = Robolectric.buildActivity(ActivityGivePermission.class, give).setup().get();

            // The browser opens the authorization page, which redirects to the app's scheme.
            Intent browser = started(intent -> Intent.ACTION_VIEW.equals(intent.getAction()));
            assertTrue(browser.getDataString().startsWith(EXPLICIT_URL + "authorize?"));
            // The auth service must be running while the browser is out; it is checked as stopped
            // once the permission is granted.
            assertEquals(ServiceAuth.class.getName(), waitFor(() -> shadowOf(context).getNextStartedService()).getComponent().getClassName());
            Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectOf(browser.getDataString()))).addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo receiver = context.getPackageManager().resolveActivity(redirect, 0);
            assertEquals(ActivityReceiveAuth.class.getName(), receiver.activityInfo.name);
            // The redirect comes only once the screen waits for it, as a person in the browser would.
            Field waiting = AuthManagerOAuth2Explicit.class.getDeclaredField("publishSubject");
            waiting.setAccessible(true);
            waitUntil(() -> {
                try {
                    return waiting.get(null) != null && ((PublishSubject<?>) waiting.get(null)).hasObservers();
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
            // The receiving activity takes the code from the redirect; the exchange and the
            // screen's finish follow in the background.
            Robolectric.buildActivity(ActivityReceiveAuth.class, redirect).setup();
            waitUntil(screen::isFinishing);

            assertEquals(ServiceAuth.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
            assertEquals(context.getString(resources.R.string.permission_granted), ShadowToast.getTextOfLatestToast());
            // Kept in arrival order: index 0 must be the exchange of "code-1" and index 1 the
            // refresh with "ref-1".
            List<LocalHttpServer.Request> tokens = requests.stream().filter(r -> r.path.equals("/token")).collect(Collectors.toList());
            assertEquals("code-1", field(tokens.get(0), "code"));
            assertEquals("ref-1", field(tokens.get(1), "refresh_token"));
            AtomicReference<ResponseBody> items = new AtomicReference<>();
            // A client built from the annotated service alone; its call is expected to send the
            // refreshed "acc-2" as a Bearer header.
            Client.getClient(new ClientArgs<TasksService>() {
                @Override
                public Class<TasksService> getServiceClass() {
                    return TasksService.class;
                }
            }).items().subscribe(items::set);
            waitFor(items);
            // The items call is the last request the servers received, since it follows the token
            // requests.
            assertEquals("Bearer acc-2", requests.get(requests.size() - 1).header("Authorization"));
        }
    }

    /**
     * The annotations alone give the service name, base URL, OAuth2 endpoints, client id and
     * secret, custom-scheme redirect and scopes that the explicit kit uses.
     */
    @RetrofitFenvolia(ServiceName = "Tasks", BaseUrl = EXPLICIT_URL)
    @AuthorizationOAuth2Explicit(AuthUrl = EXPLICIT_URL + "authorize", TokenUrl = EXPLICIT_URL + "token", ClientId = "c-1",
            ClientSecret = "s-1", RedirectUrl = "exampleauth://tasks", Scopes = {"tasks"})
    public interface TasksService {
        @GET("items")
        Single<ResponseBody> items();
    }

    // ------------------------------------------------------------------ Google

    @Test
    public void googleAccountPickedInSignInGivesTheBearerToken() throws Exception {
        // An account of type com.google is added so the sign-in screen has one to list;
        // clickOnItem(0) below picks it.
        shadowOf(AccountManager.get(context)).addAccount(new Account("ann@mail.example", "com.google"));
        Api api = store("drive", "Google", "\"authGoogle\":{\"scopes\":[\"drive\"],\"oAuthQueryParameter\":\"access_token\"}");
        AtomicReference<ActionFireResult> result = authenticate(api);

        Activity host = host();
        Intent request = startedFrom(signin.ActivitySignIn.class);
        Activity signIn = Robolectric.buildActivity(signin.ActivitySignIn.class, request).setup().get();
        shadowOf(nextDialog()).clickOnItem(0);
        returnResult(host, request, signIn);

        assertTrue(String.valueOf(result.get()), waitFor(result).success);
        LocalHttpServer.Request call = call(api);
        String header = call.header("Authorization");
        // The header's token maps back to the picked account, and the same string, minus "Bearer
        // ", goes in the access_token query parameter.
        assertEquals("ann@mail.example", GoogleAuthUtil.getAccountFromToken(header));
        assertEquals(header, "Bearer " + call.query.get("access_token"));
    }

    // ------------------------------------------------------------------ the app's side

    private Api store(String id, String authType, String auth) {
        // For example, store("notes", "UserPass", "\"authUserPassword\":{}") gives
        // "auth":{"authType":"UserPass","authUserPassword":{}}, with id and name both "notes" and
        // one GET endpoint "items" on the server's URL.
        String json = "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"baseUrl\":\"" + server.getUrl() + "\",\"outputType\":\"json\","
                + "\"auth\":{\"authType\":\"" + authType + "\"," + auth + "},"
                + "\"endpoints\":[{\"id\":\"items\",\"name\":\"Items\",\"path\":\"items\",\"requestType\":\"GET\",\"parameters\":[],\"result\":{\"fields\":[]}}]}";
        ApiForDb apiForDb = new ApiForDb();
        apiForDb.setApiObject(JsonProvider.getGson().fromJson(json, Api.class));
        // Inserted into the database so getApiForDb, select and the app's own lookups find this
        // definition.
        ApiDB.getHelper(context).insert(apiForDb);
        return apiForDb.getApi();
    }

    private String oauth2(String more) {
        // The customRedirectUrl on the local server is the redirect_uri the app sends, so
        // /authorize redirects back to a URL the test can fetch and hand on.
        return "\"authOAuth2\":{\"clientId\":\"c-1\",\"endpoint\":\"" + server.getUrl() + "authorize\",\"scopes\":[\"tasks\"],"
                + "\"customRedirectUrl\":\"" + server.getUrl() + "callback\"," + more + "}";
    }

    /** As the call action and the editors do before a call. */
    private static AtomicReference<ActionFireResult> authenticate(Api api) {
        AtomicReference<ActionFireResult> result = new AtomicReference<>();
        // result is set when the authentication emits and stays null until then, which is what
        // waitFor(result) polls for.
        ApiForDb.getApiForDb(api).authenticateIfNotAlready(api.getEndpoint("items")).subscribe(result::set);
        return result;
    }

    /** The next call of the stored API (as the call action makes it); returns what the API got. */
    private LocalHttpServer.Request call(Api api) {
        // Cleared first so the returned request belongs to this call; get() fails if no /items
        // request arrived.
        requests.clear();
        ApiCallResult result = ApiForDb.getApiForDb(api).call("items", new ParameterValues());
        assertTrue(String.valueOf(result.getResult()), result.getResult().success);
        return requests.stream().filter(r -> r.path.equals("/items")).findFirst().get();
    }

    /** The user touches the "Couldn't authenticate" notification. */
    private ActivityApiOAuth2 openFromNotification() throws Exception {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Returns null while no notification is posted, so waitFor keeps idling until the failing
        // call has posted one.
        List<Notification> notifications = waitFor(() -> {
            List<Notification> all = shadowOf(manager).getAllNotifications();
            return all.isEmpty() ? null : all;
        });
        // The intent saved in the notification's PendingIntent is what touching it would start;
        // the screen is built from that intent.
        Intent touch = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityApiOAuth2.class.getName(), touch.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityApiOAuth2.class, touch).setup().get();
    }

    // ------------------------------------------------------------------ Android's and the user's side

    /** The blank activity that hosts a request for a result made from a background thread. */
    private Activity host() throws Exception {
        // The app requests its screens for a result through this blank activity, so it must be
        // built before the result can be handed back.
        Intent intent = startedFrom(ActivityBlankRx.class);
        return Robolectric.buildActivity(ActivityBlankRx.class, intent).setup().get();
    }

    private Intent startedFrom(Class<? extends Activity> screen) throws Exception {
        return started(intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName()));
    }

    private Intent started(java.util.function.Predicate<Intent> wanted) throws Exception {
        return waitFor(() -> {
            // Drains started activities in order and returns the first match; each non-matching
            // intent is consumed and lost to later searches, so callers must ask in the order the
            // app starts screens.
            for (Intent intent; (intent = shadowOf(context).getNextStartedActivity()) != null; ) {
                if (wanted.test(intent)) return intent;
            }
            return null;
        });
    }

    private static void returnResult(Activity host, Intent request, Activity screen) {
        // Hands the screen's result code and intent to the host as Android would, then runs the
        // host's follow-up work queued on the main looper.
        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** What the web view does: loads the authorization page and hands its redirect to the client. */
    private static void followRedirect(Activity screen) throws Exception {
        WebView web = find(screen.getWindow().getDecorView(), WebView.class);
        // The screen's last loaded URL is the authorization page; its 302 target is what a real
        // web view would be asked to load next.
        String location = redirectOf(shadowOf(web).getLastLoadedUrl());
        // The screen's WebViewClient gets the redirect URL, where it reads the code, token or
        // error.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location);
        ShadowLooper.idleMainLooper();
    }

    private static String redirectOf(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 itself is read and its Location returned; any
        // other status fails the assertion.
        connection.setInstanceFollowRedirects(false);
        try {
            assertEquals(302, connection.getResponseCode());
            return connection.getHeaderField("Location");
        } finally {
            connection.disconnect();
        }
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The page is read as UTF-8 bytes so the bridge gets the same HTML the web view would
            // hand it.
            return new String(connection.getInputStream().readAllBytes(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void type(String text) throws Exception {
        AlertDialog dialog = nextDialog();
        // The first EditText found in the dialog gets the text; OK is then pressed and the main
        // looper idled so the dialog's handler runs.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private AlertDialog nextDialog() throws Exception {
        lastDialog = waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // Only a showing dialog that differs from the one returned last counts, so two dialogs
            // shown in a row are taken one at a time.
            return latest != null && latest != lastDialog && latest.isShowing() ? latest : null;
        });
        return lastDialog;
    }

    private LocalHttpServer.Request only(String path) {
        List<LocalHttpServer.Request> found = requests.stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
        // Fails unless exactly one request went to the path, catching both a missing and a
        // repeated exchange.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** A field of a form or JSON request body. */
    private static String field(LocalHttpServer.Request request, String name) throws Exception {
        String body = request.bodyText();
        // A body that starts with "{" is read as JSON, anything else as a form, e.g.
        // "grant_type=refresh_token&refresh_token=ref-1" gives "ref-1" for "refresh_token"; a
        // missing field gives null either way.
        if (body.startsWith("{")) return new JSONObject(body).optString(name, null);
        return Uri.parse("http://form/?" + body).getQueryParameter(name);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return (V) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T> T waitFor(AtomicReference<T> value) throws Exception {
        return waitFor(value::get);
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // false becomes null so waitFor keeps trying; true ends the wait.
        waitFor(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    private static <T> T waitFor(java.util.function.Supplier<T> value) throws Exception {
        // Up to 1500 rounds with 10 ms sleeps, about 15 s plus the looper's work; the looper is
        // idled before each check so work posted to the main thread is seen, and running out
        // throws "timed out".
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper();
            T found = value.get();
            if (found != null) return found;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
