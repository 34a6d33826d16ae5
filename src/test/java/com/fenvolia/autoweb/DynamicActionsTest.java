/*
 * Runs each plugin action from end to end inside Robolectric. configure() opens a config screen
 * and collects the bundle and the blurb. fire() passes the bundle to TestApp.fireAsTasker; on each
 * callback it runs the started service, if there is one, and then completes any pending
 * DownloadManager requests. query() sends a condition query and polls until it is answered. setUp
 * gives every test fresh database singletons, the full version, and a local server whose handler
 * records each request. The pref, text, list and multi helpers play the user, passing every value
 * through the preference's change listener.
 */
package com.fenvolia.autoweb;

import static com.fenvolia.autoweb.TestApp.clearSingleton;
import static com.fenvolia.autoweb.TestApp.payForFullVersion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.android.billingclient.api.OwnedProducts;
import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autoweb.activity.ActivityMain;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.service.ServiceLongRunningTaskerActionAutoWeb;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.tasker.TaskerConditionIDsDB;
import com.fenvolia.common.tasker.TaskerPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.LocalHttpServer;

/**
 * The web-request, authentication and download actions and the download-status condition, each the
 * way Tasker runs it: the config screen (EDIT_SETTING / EDIT_CONDITION) returns the bundle, Tasker
 * sends FIRE_SETTING (or QUERY_CONDITION) with it and reads the result code and variables. Web
 * APIs are a local server on 127.0.0.1; DownloadManager is Robolectric's, and the test plays the
 * system's download provider for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicActionsTest {
    /**
     * These are the actions and extras of the plugin intent protocol. The host app uses them to
     * open a config screen, to query a condition, and to read back the bundle and the blurb.
     */
    private static final String ACTION_EDIT = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
    private static final String ACTION_EDIT_CONDITION = "com.twofortyfouram.locale.intent.action.EDIT_CONDITION";
    private static final String ACTION_QUERY = "com.twofortyfouram.locale.intent.action.QUERY_CONDITION";
    private static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    private static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    // The components as the manifest names them.
    private static final String WEB_REQUEST_SCREEN = "app.activity.WebRequestConfigActivity";
    /**
     * These class names are loaded by name with Class.forName in load(). A renamed class fails the
     * test with "is not built".
     */
    private static final String AUTHENTICATION_SCREEN = "com.fenvolia.autoweb.activity.ActivityConfigAuthentication";
    private static final String DOWNLOAD_SCREEN = "com.fenvolia.autoweb.activity.ActivityConfigDownload";
    private static final String DOWNLOAD_CONDITION_SCREEN = "com.fenvolia.autoweb.activity.ActivityConfigDownloadCondition";
    private static final String DOWNLOAD_SERVICE = "com.fenvolia.autoweb.download.ServiceDownload";

    /**
     * context is the Robolectric application, set again before each test.
     */
    private Application context;
    /**
     * server is null only if setUp failed before creating it, which is why tearDown checks it.
     */
    private LocalHttpServer server;
    /**
     * The server's handler runs on its own thread while the test reads this list. A copy-on-write
     * list lets both sides use it without locking.
     */
    private final List<LocalHttpServer.Request> requests = new CopyOnWriteArrayList<>();
    /** The blurb the last config screen returned, as Tasker shows it under the action. */
    private String blurb;

    /**
     * ApiDB and TaskerConditionIDsDB are cleared so each test builds its database helpers against
     * its own application. Otherwise a helper left over from an earlier test would be reused.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        clearSingleton(ApiDB.class);
        clearSingleton(TaskerConditionIDsDB.class);
        payForFullVersion(context);
        // Routes by path. /echo answers with JSON holding the method and the raw body. A POST to
        // /token returns an access token. /files/report.txt returns plain text. Everything else
        // gets a 404 JSON error. For example, POST /echo with {"a":1} answers
        // {"method":"POST","got":{"a":1}}. The body is inserted as is, so it must itself be valid
        // JSON.
        server = new LocalHttpServer(request -> {
            requests.add(request);
            if (request.path.equals("/echo")) {
                return new LocalHttpServer.Response(200, "application/json",
                        "{\"method\":\"" + request.method + "\",\"got\":" + request.bodyText() + "}");
            }
            if (request.method.equals("POST") && request.path.equals("/token")) {
                return LocalHttpServer.Response.json(200, "{\"access_token\":\"tok-9\",\"expires_in\":3600}");
            }
            if (request.path.equals("/files/report.txt")) {
                return new LocalHttpServer.Response(200, "text/plain", "quarterly report");
            }
            return LocalHttpServer.Response.json(404, "{\"error\":\"not here\"}");
        });
    }

    /**
     * Owned products are cleared so the full-version purchase from setUp does not carry over into
     * other test classes.
     */
    @After
    public void tearDown() {
        if (server != null) server.close();
        OwnedProducts.clear();
    }

    // ------------------------------------------------------------------ web request

    @Test
    public void webRequestSendsTheConfiguredRequestAndReturnsTheResponse() {
        // The values "1" and "0" are list entry values, not titles. The blurb check below shows
        // that "1" selects POST.
        Bundle bundle = configure(WEB_REQUEST_SCREEN, ACTION_EDIT, activity -> {
            text(activity, "Url", server.getUrl() + "echo");
            list(activity, "RequestMethod", "1");
            list(activity, "ContentType", "0");
            text(activity, "Body", "{\"name\":\"Ann\"}");
        });
        // The blurb must name both the URL and the method, as the user sees them under the action.
        assertTrue(blurb, blurb.contains(server.getUrl() + "echo") && blurb.contains(": POST"));

        Intent done = fire(bundle);

        // An absent result-code extra counts as RESULT_OK (see resultCode), so a missing code also
        // passes here.
        assertEquals(Activity.RESULT_OK, resultCode(done));
        LocalHttpServer.Request request = requests.get(0);
        assertEquals("POST", request.method);
        assertEquals("{\"name\":\"Ann\"}", request.bodyText());
        // The echo handler builds this value from the request method and body. The response text
        // therefore proves the server received both.
        assertEquals("{\"method\":\"POST\",\"got\":{\"name\":\"Ann\"}}", vars(done).getString("%awresponse"));
    }

    @Test
    public void webRequestToAnUnreachableUrlGivesTheErrorResultAndTheErrorNotification() throws Exception {
        // No server listens on this port, so the connection fails.
        String url = "http://127.0.0.1:" + closedPort() + "/echo";
        Bundle bundle = configure(WEB_REQUEST_SCREEN, ACTION_EDIT, activity -> {
            text(activity, "Url", url);
            list(activity, "RequestMethod", "0");
            list(activity, "ContentType", "0");
        });
        // The user turns error notifications on from the main screen.
        TestApp.click(Robolectric.buildActivity(ActivityMain.class).setup().get(), "Notify Action Errors");

        Intent done = fire(bundle);

        // Any code of 2 or more counts as an error result, so the test does not depend on which
        // exact error code is returned.
        assertTrue(resultCode(done) >= 2);
        assertFalse(vars(done).containsKey("%awresponse"));
        Notification error = null;
        // If several notifications carry the title, the last one found is the one checked.
        for (Notification shown : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("AutoWeb action error".equals(shown.extras.getString(Notification.EXTRA_TITLE))) error = shown;
        }
        assertNotNull("no error notification", error);
        assertEquals("Copy Error", error.actions[0].title.toString());
    }

    // ------------------------------------------------------------------ authentication

    @Test
    public void authenticationRefreshesTheStoredApisTokenAndOutputsIt() {
        // The stored API's token URL points at the local server's /token route.
        storeOAuth2Api(server.getUrl() + "token");
        Bundle bundle = configure(AUTHENTICATION_SCREEN, ACTION_EDIT,
                activity -> list(activity, "AuthenticationWebService", "tasks"));

        Intent done = fire(bundle);

        assertEquals(Activity.RESULT_OK, resultCode(done));
        LocalHttpServer.Request request = requests.get(0);
        assertEquals("/token", request.path);
        // The refresh token saved by storeOAuth2Api has to reach the token endpoint in the form
        // body.
        assertTrue(request.bodyText().contains("refresh_token=r-1"));
        assertEquals("tok-9", vars(done).getString("%awauth_token"));
        // The header variable is the API's configured authHeader prefix, then a space, then the
        // new token.
        assertEquals("Bearer tok-9", vars(done).getString("%awauth_header"));
    }

    @Test
    public void authenticationWithAnUnreachableTokenUrlGivesTheErrorResult() throws Exception {
        // The token URL points at a closed port, so the refresh fails and the action must report
        // it in %errmsg.
        storeOAuth2Api("http://127.0.0.1:" + closedPort() + "/token");
        Bundle bundle = configure(AUTHENTICATION_SCREEN, ACTION_EDIT,
                activity -> list(activity, "AuthenticationWebService", "tasks"));

        Intent done = fire(bundle);

        assertTrue(resultCode(done) >= 2);
        assertTrue(vars(done).getString("%errmsg"), vars(done).getString("%errmsg").contains("Couldn't authenticate"));
    }

    // ------------------------------------------------------------------ download

    @Test
    public void downloadWaitsForDownloadManagerAndOutputsTheStatus() throws Exception {
        // The URL points at the route that serves "quarterly report" as plain text.
        Bundle bundle = configureDownload(server.getUrl() + "files/report.txt");

        Intent done = fire(bundle);

        assertEquals(Activity.RESULT_OK, resultCode(done));
        Bundle vars = vars(done);
        assertEquals("Finished", vars.getString("%awdl_status"));
        assertTrue(vars.getString("%awdl_file"), vars.getString("%awdl_file").endsWith("/report.txt"));
        // The file named in %awdl_file was written by actAsDownloadProvider. Reading it back
        // proves the fetched bytes landed at the destination the app asked for.
        assertEquals("quarterly report", new String(Files.readAllBytes(new File(vars.getString("%awdl_file")).toPath())));
    }

    @Test
    public void downloadWithoutAUsableUrlGivesTheErrorResult() {
        // An empty URL is rejected with its own message. A URL without a scheme gets past that
        // check and fails later with a message starting "Download failed".
        Intent noUrl = fire(configureDownload(""));
        assertTrue(resultCode(noUrl) >= 2);
        assertEquals("Download URL not provided", vars(noUrl).getString("%errmsg"));

        Intent badUrl = fire(configureDownload("notaurl/report.txt"));
        assertTrue(resultCode(badUrl) >= 2);
        assertTrue(vars(badUrl).getString("%errmsg"), vars(badUrl).getString("%errmsg").startsWith("Download failed"));
    }

    // ------------------------------------------------------------------ download status condition

    @Test
    public void conditionMatchesTheLastDownloadStatusByTypeAndSource() {
        // Both conditions are configured before any download runs. Their bundles hold only the
        // filter settings, and each query then reads the latest status.
        Bundle otherSource = configure(DOWNLOAD_CONDITION_SCREEN, ACTION_EDIT_CONDITION, activity -> {
            multi(activity, getString(R.string.config_download_status_types), "Finished");
            text(activity, getString(R.string.config_download_source_filter), "other");
        });
        Bundle finishedReport = configure(DOWNLOAD_CONDITION_SCREEN, ACTION_EDIT_CONDITION, activity -> {
            multi(activity, getString(R.string.config_download_status_types), "Finished", "Failed");
            text(activity, getString(R.string.config_download_source_filter), "report");
        });
        // One finished download of report.txt sets the status that both queries match against.
        assertEquals(Activity.RESULT_OK, resultCode(fire(configureDownload(server.getUrl() + "files/report.txt"))));

        // The condition whose source filter is "other" answers 17 and is not asked for variables.
        // The one that matches "report" and "Finished" answers 16 and carries %awdl_status.
        assertEquals(17, query(otherSource, null));
        AtomicReference<Bundle> vars = new AtomicReference<>();
        assertEquals(16, query(finishedReport, vars));
        assertEquals("Finished", vars.get().getString("%awdl_status"));
    }

    // ------------------------------------------------------------------ Tasker's side

    private interface ScreenSetup {
        void apply(PreferenceActivity activity);
    }

    /** Opens the config screen as Tasker does, lets the user set it up, presses back, returns the bundle. */
    @SuppressWarnings("unchecked")
    private Bundle configure(String screen, String action, ScreenSetup setup) {
        // This targets the screen directly, as the host app does.
        Intent edit = new Intent(action).setComponent(new ComponentName(context, screen));
        // Checks that the manifest declares the screen exactly once for this action. A missing or
        // duplicated intent filter fails here.
        assertEquals(1, context.getPackageManager().queryIntentActivities(new Intent(action).setPackage(context.getPackageName()), 0)
                .stream().filter(r -> r.activityInfo.name.equals(screen)).count());
        // The screen class is loaded by name, so this file compiles even without a direct
        // reference to that class.
        PreferenceActivity activity = (PreferenceActivity) Robolectric.buildActivity((Class<? extends Activity>) load(screen), edit).setup().get();
        settle();
        setup.apply(activity);
        // Pressing back is what makes a config screen build its bundle and set its result.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        // The screen asks for Tasker's and the notification permission before it returns: the
        // system's permission dialog, where the user declines.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // There is no request when no permission is missing. When one is asked for, every
        // permission is answered as denied, and the screen must still return RESULT_OK.
        if (asked != null) {
            int[] denied = new int[asked.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle bundle = shadowOf(activity).getResultIntent().getBundleExtra(EXTRA_BUNDLE);
        assertNotNull(bundle);
        // blurb is saved in a field for the test to check afterwards; it can be null if the screen
        // sets none.
        blurb = shadowOf(activity).getResultIntent().getStringExtra(EXTRA_BLURB);
        return bundle;
    }

    /**
     * The id "report" is also the source that the condition test filters on.
     */
    private Bundle configureDownload(String url) {
        return configure(DOWNLOAD_SCREEN, ACTION_EDIT, activity -> {
            text(activity, "DownloadUrl", url);
            text(activity, "DownloadId", "report");
            text(activity, "DownloadFileName", "report.txt");
        });
    }

    /** Plays the system for the services that the app started and for DownloadManager. */
    private Intent fire(Bundle bundle) {
        // The callback may get a null intent. Downloads are still completed on every call, since a
        // request can be queued without a new service start.
        return TestApp.fireAsTasker(context, bundle, started -> {
            if (started != null) startService(started);
            actAsDownloadProvider();
        });
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent started) {
        // Only the two known services are run. Any other started intent is ignored.
        ComponentName component = started.getComponent();
        if (component.getClassName().equals(ServiceLongRunningTaskerActionAutoWeb.class.getName())) {
            // create() followed by startCommand runs the service as the system would after
            // startService. Flags are 0 and the start id is 1.
            Robolectric.buildService(ServiceLongRunningTaskerActionAutoWeb.class, started).create().startCommand(0, 1);
        } else if (component.getClassName().equals(DOWNLOAD_SERVICE)) {
            Robolectric.buildService((Class<? extends Service>) load(DOWNLOAD_SERVICE), started).create().startCommand(0, 1);
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(name + " is not built", e);
        }
    }

    /** What the system's download provider does: fetch each pending request into its destination. */
    private void actAsDownloadProvider() {
        // Robolectric's DownloadManager only queues requests. This loop plays the provider, so the
        // app's status queries see a result.
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        // The ids run from 0 up to and including the request count, so both zero-based and
        // one-based ids are covered. Ids with no request come back null and are skipped.
        for (long id = 0; id <= shadow.getRequestCount(); id++) {
            DownloadManager.Request request = shadow.getRequest(id);
            if (request == null) continue;
            ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
            // Finished requests are skipped, so calling this on every callback does not fetch a
            // file twice.
            if (shadowRequest.getStatus() == DownloadManager.STATUS_SUCCESSFUL) continue;
            try {
                // The file is fetched over real HTTP from the local server, so a 404 or a closed
                // port throws and marks the request as failed.
                byte[] content = get(shadowRequest.getUri().toString());
                File destination = new File(shadowRequest.getDestination().getPath());
                // The destination directory may not exist yet in the test's file system.
                destination.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(destination)) {
                    out.write(content);
                }
                // Setting equal byte counts and the total size makes the download read as complete
                // to any progress query.
                shadowRequest.setBytesSoFar(content.length);
                shadowRequest.setTotalSize(content.length);
                shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                shadowRequest.setStatus(DownloadManager.STATUS_FAILED);
            }
        }
    }

    /** QUERY_CONDITION to the declared receiver; returns the result code and fills the variables. */
    private int query(Bundle bundle, AtomicReference<Bundle> vars) {
        // This goes to the package, not to a fixed receiver, so it reaches whichever receiver the
        // manifest declares for the action.
        Intent query = new Intent(ACTION_QUERY).setPackage(context.getPackageName()).putExtra(EXTRA_BUNDLE, bundle);
        AtomicReference<Integer> code = new AtomicReference<>();
        // The final receiver gets the result code and extras that the condition receiver set. It
        // starts from RESULT_CANCELED, so a receiver that sets nothing shows up as cancelled.
        context.sendOrderedBroadcast(query, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                code.set(getResultCode());
                if (vars != null) vars.set(getResultExtras(true).getBundle(TaskerPlugin.EXTRA_VARIABLES_BUNDLE));
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        // Polls for up to 10 seconds, draining the main looper, because the receiver may answer
        // from another thread.
        long end = System.currentTimeMillis() + 10000;
        while (code.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        assertNotNull("no answer to the query", code.get());
        return code.get();
    }

    /**
     * A completion intent with no result-code extra is read as success.
     */
    private static int resultCode(Intent completion) {
        return completion.getIntExtra(TaskerPlugin.EXTRA_RESULT_CODE, Activity.RESULT_OK);
    }

    /**
     * An empty bundle stands in for a missing one, so the tests can call getString or containsKey
     * without a null check.
     */
    private static Bundle vars(Intent completion) {
        Bundle vars = completion.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        return vars == null ? new Bundle() : vars;
    }

    // ------------------------------------------------------------------ the user on the screen

    private static Preference pref(PreferenceActivity activity, String key) {
        // Generated fields are added from a worker thread: wait for them (10 s at most).
        for (int i = 0; i < 100 && activity.findPreference(key) == null; i++) settle();
        // The loop above makes up to 100 settle rounds of about 100 ms each before this lookup; a
        // field still missing fails with its key.
        Preference preference = activity.findPreference(key);
        assertNotNull("no field " + key, preference);
        return preference;
    }

    /**
     * The value is applied only if the change listener accepts it, as a real edit would be. A
     * refused value leaves the old one, and the later assertions show that.
     */
    private static void text(PreferenceActivity activity, String key, String value) {
        EditTextPreference preference = (EditTextPreference) pref(activity, key);
        if (accepts(preference, value)) preference.setText(value);
    }

    private static void list(PreferenceActivity activity, String key, String value) {
        ListPreference preference = (ListPreference) pref(activity, key);
        if (accepts(preference, value)) preference.setValue(value);
    }

    private static void multi(PreferenceActivity activity, String key, String... values) {
        MultiSelectListPreference preference = (MultiSelectListPreference) pref(activity, key);
        // A set keeps each value once, which matches what the multi-select preference stores.
        HashSet<String> set = new HashSet<>(Arrays.asList(values));
        if (accepts(preference, set)) preference.setValues(set);
    }

    /** As the preference does on a user's change: its listener may refuse the value. */
    private static boolean accepts(Preference preference, Object value) {
        // A preference with no listener accepts every value.
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        return listener == null || listener.onPreferenceChange(preference, value);
    }

    private String getString(int id) {
        return context.getString(id);
    }

    // ------------------------------------------------------------------ fixtures

    /**
     * A stored API with OAuth2 and refresh token, authenticated earlier (its refresh token is
     * saved), whose access token has to be fetched from the token URL.
     */
    private void storeOAuth2Api(String tokenUrl) {
        // This builds an OAuth2-with-refresh API whose base URL is the local server and whose
        // token data is sent as a form. The endpoint list is empty, because the authentication
        // action only needs the token call.
        String json = "{\"id\":\"tasks\",\"name\":\"Tasks\",\"baseUrl\":\"" + server.getUrl() + "\",\"outputType\":\"json\","
                + "\"auth\":{\"authType\":\"Oauth2WithRefresh\",\"authOAuth2\":{\"clientId\":\"c-1\",\"clientSecret\":\"s-1\","
                + "\"authHeader\":\"Bearer\",\"tokenEndpoint\":\"" + tokenUrl + "\",\"authTokenDataType\":\"form\"}},"
                + "\"endpoints\":[]}";
        Api api = JsonProvider.getGson().fromJson(json, Api.class);
        ApiForDb apiForDb = new ApiForDb();
        apiForDb.setApiObject(api);
        ApiDB.getHelper(context).insert(apiForDb);
        // The preference key is the API id "tasks" followed by the refresh-token suffix. A refresh
        // token is stored under this key by an earlier authentication, and the authentication
        // action reads it from there.
        PrefsUtil.putString(context, "tasks_refresh_token__", "r-1");
    }

    /**
     * Each round drains the main looper and then sleeps 5 ms so worker threads can post more work.
     * Twenty rounds take about 100 ms.
     */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Reads the whole body. A status of 400 or above makes getInputStream throw, which the caller
     * turns into a failed download.
     */
    private static byte[] get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, so the loop stops there. It would also
            // stop on a zero-length read.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Binds port 0 so the system picks a free port, then closes the socket, leaving that port with
     * no listener.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }


}
