/*
 * Runs sharing, updating, browsing, deleting and push notices through the app's own classes
 * against an AutoWebServer on the local machine, with pushes delivered back to this install. setUp
 * resets the API table and push-messaging singletons and starts the server; tearDown closes it and
 * clears the server-address property that one test sets. Tests sign in when they need an account,
 * store APIs on the device or the server, then tap notifications, rows and dialogs. waitFor drives
 * the main looper and every started service until a condition holds. nextDialog and opened hand
 * later steps the newest dialog or started screen.
 */
package com.fenvolia.autoweb.server;

import static com.fenvolia.autoweb.TestApp.clearSingleton;
import static com.fenvolia.autoweb.TestApp.click;
import static com.fenvolia.autoweb.TestApp.pick;
import static com.fenvolia.autoweb.TestApp.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autoweb.activity.api.ActivityApis;
import com.fenvolia.autoweb.activity.api.server.ActivityApiUpdates;
import com.fenvolia.autoweb.activity.api.server.ActivityApisServer;
import com.fenvolia.autoweb.activity.api.server.ActivityEndpointsServer;
import com.fenvolia.autoweb.activity.api.server.ActivityParametersServer;
import com.fenvolia.autoweb.activity.api.server.ActivityResultFieldsServer;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.service.ServiceShareApi;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.MenuItemIds;
import com.fenvolia.common8.activity.ObjectListActivity;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsSignIn;
import com.fenvolia.trial.ApiTrial;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.server.AutoWebApi;
import signin.ActivitySignIn;
import signin.GoogleSignIn;
import standin.AutoWebServer;
import standin.FirebasePush;
import standin.LocalHttpServer;

/**
 * Sharing, updating and push messages through the app's server: the app's own classes against the
 * server stand-in (AutoWebServer) on 127.0.0.1, which pushes to this install through the Firebase
 * stand-in. The test plays Android: it starts the services the app asks for and taps what a user
 * taps.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * USER is the account signed in on this install; OTHER_USER is another account whose saved
     * APIs the server offers.
     */
    private static final String USER = "user@mail.example";
    private static final String OTHER_USER = "other@mail.example";

    private Application context;
    private AutoWebServer server;
    /**
     * Counts start commands across the test so that each service start gets a new id.
     */
    private int startId;
    /**
     * The dialog nextDialog last returned. A dialog counts as next only if it is a different
     * object, so one left showing is not returned twice.
     */
    private AlertDialog lastDialog;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Process-wide singletons: each test gets its own application.
        clearSingleton(ApiDB.class);
        clearSingleton(FirebaseApp.class);
        clearSingleton(FirebaseMessaging.class);
        clearSingleton(FirebaseInstanceId.class);
        // The returned server is the one every test saves to and reads from; tearDown closes it.
        server = FirebasePush.startServer(context);
    }

    @After
    public void tearDown() {
        server.close();
        // Only serverErrorLeavesTheShareForTheNextTry sets this property; clearing it removes the
        // address that test pointed the app at.
        System.clearProperty(AutoWebApi.SETTING_SERVER);
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void userSaysYesToSharingAndTheApiGoesToTheServerWithoutItsSecrets() throws Exception {
        signIn(USER);
        // withKey gives the API a secret key marked removeSensitiveInfo, which the upload has to
        // leave out.
        ApiForDb stored = storeApi(apiJson("Shopping", 1000L, true));

        // After a tested call the app asks once whether to share; the user taps "Share".
        ServiceShareApi.uploadOrAskToShare(stored);
        // Sending the button's intent starts the share service, which waitFor then runs.
        tapAction(notification("Share API?"), "Share");
        // Both conditions have to hold: the notice shows the upload went through, and the flag
        // shows the stored record was written back.
        waitFor(() -> notificationOrNull("API Uploaded") != null && ApiDB.getHelper(context).select("shopping").isAskedToShare());

        String shared = server.getApiJson("shopping");
        assertNotNull(shared);
        Api onServer = JsonProvider.getGson().fromJson(shared, Api.class);
        assertEquals("Shopping", onServer.getName());
        // removeSensitiveInfo was set, so the server's copy has no secret key.
        assertNull(onServer.getAuth().getAuthSecretKey().getSecretKey());
        ApiForDb after = ApiDB.getHelper(context).select("shopping");
        assertTrue(after.isShouldShare());
        assertTrue(after.isAskedToShare());
        // The upload clears the pending-changes flag that storeApi set.
        assertFalse(after.isUpdatedSinceLastUpload());
        // The device keeps its key.
        assertEquals("my-secret", after.getApi().getAuth().getAuthSecretKey().getSecretKey());
    }

    @Test
    public void updateOfAnImportedApiIsListedAndTheUserAppliesIt() throws Exception {
        signIn(USER);
        storeApi(apiJson("Shopping", 1000L, false));
        // The server gets a copy under the same id, shopping, with a later lastUpdate (5000
        // against the device's 1000), saved by another account.
        server.save(OTHER_USER, apiJson("Shopping Plus", 5000L, false));

        ActivityApiUpdates screen = Robolectric.buildActivity(ActivityApiUpdates.class).setup().get();
        RecyclerView list = screen.getRecyclerView();
        // The list fills after the server answers, so the adapter can still be null.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = rowWithText(list, "Shopping Plus");
        row.performClick();
        ShadowLooper.idleMainLooper();
        // Tapping a row opens a bottom sheet of options, and Update is picked from its options
        // list.
        BottomSheetDialog options = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        rowWithText(options.findViewById(MenuItemIds.options_list), "Update").performClick();
        waitFor(() -> "Shopping Plus updated!".equals(ShadowToast.getTextOfLatestToast()));

        Api updated = ApiDB.getHelper(context).select("shopping").getApi();
        assertEquals("Shopping Plus", updated.getName());
        assertEquals(5000L, updated.getLastUpdate());
    }

    @Test
    public void registeredInstallGetsTheUpdateNoticeThatOpensTheUpdatesScreen() throws Exception {
        signIn(USER);
        storeApi(apiJson("Shopping", 1000L, false));

        // Opened signed in, the APIs screen subscribes to API updates; the new push token registers.
        Robolectric.buildActivity(ActivityApis.class).setup();
        // Waits until the server holds a registration for USER, so the save below has an install
        // to push to.
        waitFor(() -> server.getRegistrations().containsValue(USER));
        server.save(OTHER_USER, apiJson("Shopping Plus", 5000L, false));
        Notification notice = waitForNotification("API Update Available");

        // getSavedIntent reads the intent inside the notice's PendingIntent, which has to open the
        // updates screen.
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ActivityApiUpdates.class.getName(), opens.getComponent().getClassName());
        // The notice's text has to name the updated API.
        assertTrue(notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Shopping Plus"));
    }

    @Test
    public void browseSharedApisDownToParametersAndResultFieldsAndImportOne() throws Exception {
        signIn(USER);
        // Only the server has the API; the device starts with none.
        server.save(OTHER_USER, apiJson("Shopping", 1000L, false));

        ActivityApisServer browser = Robolectric.buildActivity(ActivityApisServer.class).setup().get();
        waitFor(() -> rowCount(browser) == 1);
        longPress(browser, 0, "Browse Endpoints");
        ActivityEndpointsServer endpoints = opened(browser, ActivityEndpointsServer.class);
        assertTrue(hasText(endpoints.getListView(), "Get lists"));
        // A tap on an endpoint asks which list to open: positive opens its parameters, negative
        // its result fields.
        tapRow(endpoints, 0);
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE); // its parameters
        assertTrue(hasText(opened(endpoints, ActivityParametersServer.class).getListView(), "Limit"));
        tapRow(endpoints, 0);
        click(nextDialog(), DialogInterface.BUTTON_NEGATIVE); // its result fields
        assertTrue(hasText(opened(endpoints, ActivityResultFieldsServer.class).getListView(), "Title"));
        // Browsing stores nothing on the device.
        assertNull(ApiDB.getHelper(context).select("shopping"));

        // Importing stores the server's copy under the same id, shopping.
        longPress(browser, 0, "Import API");
        waitFor(() -> ApiDB.getHelper(context).select("shopping") != null);

        assertEquals("Shopping", ApiDB.getHelper(context).select("shopping").getName());
        waitFor(() -> "Shopping API imported".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void developerDeletesASharedApiFromTheServer() throws Exception {
        // Signed in as AutoWebServer.DEVELOPER_ACCOUNT, the account with which this test reaches
        // Delete from server.
        signIn(AutoWebServer.DEVELOPER_ACCOUNT);
        storeApi(apiJson("Shopping", 1000L, false));
        server.save(OTHER_USER, apiJson("Shopping", 1000L, false));

        ActivityApis apis = Robolectric.buildActivity(ActivityApis.class).setup().get();
        waitFor(() -> rowCount(apis) == 1);
        longPress(apis, 0, "Delete from server");
        waitFor(() -> "Deleted Shopping".equals(ShadowToast.getTextOfLatestToast()));

        // The server no longer has the API under its id.
        assertNull(server.getApiJson("shopping"));
        // The device's copy stays.
        assertNotNull(ApiDB.getHelper(context).select("shopping"));
    }

    // ------------------------------------------------------------------ not signed in, server errors

    @Test
    public void notSignedInTheShareIsRefusedAndTheUpdatesScreenHasNothing() throws Exception {
        // No signIn here, so AutoWebApi has no account.
        ApiForDb stored = storeApi(apiJson("Shopping", 1000L, true));
        server.save(OTHER_USER, apiJson("Shopping Plus", 5000L, false));

        ServiceShareApi.uploadOrAskToShare(stored);
        tapAction(notification("Share API?"), "Share");
        // The asked flag is set even though no upload happened.
        waitFor(() -> ApiDB.getHelper(context).select("shopping").isAskedToShare());
        // Still waiting to be uploaded the next time.
        assertTrue(ApiDB.getHelper(context).select("shopping").isUpdatedSinceLastUpload());
        assertNull(notificationOrNull("API Uploaded"));
        // The server's copy is still OTHER_USER's Shopping Plus, so nothing was overwritten.
        assertEquals("Shopping Plus", JsonProvider.getGson().fromJson(server.getApiJson("shopping"), Api.class).getName());

        Robolectric.buildActivity(ActivityApiUpdates.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        // The updates screen says there is nothing to show rather than listing the server's newer
        // copy.
        assertEquals("No updates available right now.", shadowOf(message).getMessage().toString());
    }

    @Test
    public void serverErrorLeavesTheShareForTheNextTry() throws Exception {
        signIn(USER);
        ApiForDb stored = storeApi(apiJson("Shopping", 1000L, true));
        // This server answers every request with 500. Setting AutoWebApi.SETTING_SERVER to its URL
        // sends the upload there.
        try (LocalHttpServer broken = new LocalHttpServer(request -> LocalHttpServer.Response.json(500, "{\"error\":{\"code\":500,\"message\":\"backend error\"}}"))) {
            System.setProperty(AutoWebApi.SETTING_SERVER, broken.getUrl());

            ServiceShareApi.uploadOrAskToShare(stored);
            tapAction(notification("Share API?"), "Share");
            // Waits inside the try block, so the failing server is still up while the share
            // service runs.
            waitFor(() -> ApiDB.getHelper(context).select("shopping").isAskedToShare());
        }

        ApiForDb after = ApiDB.getHelper(context).select("shopping");
        assertTrue(after.isShouldShare());
        // The share stays requested and the changes stay pending, so the next try uploads them.
        assertTrue(after.isUpdatedSinceLastUpload());
        assertNull(notificationOrNull("API Uploaded"));
    }

    @Test
    public void deletingAnApiTheServerDoesNotHaveShowsTheServersAnswer() throws Exception {
        signIn(AutoWebServer.DEVELOPER_ACCOUNT);
        storeApi(apiJson("Shopping", 1000L, false));

        ActivityApis apis = Robolectric.buildActivity(ActivityApis.class).setup().get();
        waitFor(() -> rowCount(apis) == 1);
        longPress(apis, 0, "Delete from server");

        // The server has no API with id shopping, so the toast shows the server's error message.
        waitFor(() -> "Error: There is no API with id shopping on the server.".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A definition with one tested endpoint and a secret key that the owner marked as not to be
     * shared.
     */
    private static String apiJson(String name, long lastUpdate, boolean withKey) {
        // removeSensitiveInfo marks the secret key as one to leave out of shared copies.
        String auth = withKey
                ? "\"auth\":{\"authType\":\"SecretKey\",\"removeSensitiveInfo\":true,\"authSecretKey\":{\"authKeyParameterName\":\"key\",\"secretKey\":\"my-secret\"}},"
                : "";
        // Every definition uses the id shopping, so a server copy and the device copy refer to the
        // same API.
        return "{\"id\":\"shopping\",\"name\":\"" + name + "\",\"baseUrl\":\"http://127.0.0.1:1/\",\"outputType\":\"json\"," + auth
                + "\"lastUpdate\":" + lastUpdate + ",\"endpoints\":["
                + "{\"id\":\"getlists\",\"name\":\"Get lists\",\"path\":\"lists\",\"requestType\":\"GET\",\"tested\":true,"
                + "\"parameters\":[{\"id\":\"limit\",\"name\":\"Limit\",\"parameterType\":\"Query\",\"inputType\":\"text\"}],"
                + "\"result\":{\"fields\":[{\"id\":\"awtitle\",\"name\":\"Title\",\"jsonPath\":\"title\",\"resultFieldType\":\"body\"}]}}]}";
    }

    private ApiForDb storeApi(String json) {
        ApiForDb apiForDb = new ApiForDb();
        apiForDb.setApiObject(JsonProvider.getGson().fromJson(json, Api.class));
        // Marked as changed since the last upload; the tests check whether an upload cleared it.
        apiForDb.setUpdatedSinceLastUpload(true);
        ApiDB.getHelper(context).insert(apiForDb);
        // Returns the row as read back from the table, not the object built here.
        return ApiDB.getHelper(context).select("shopping");
    }

    /**
     * Signs in the way the APIs screen does: the sign-in screen (stand-in) for the scopes of the
     * app's server API, then the account is kept for the server.
     */
    private void signIn(String account) {
        // The scopes come from ApiTrial's auth arguments, the ones the app's server API asks for.
        String[] scopes = ArgsGoogleAuth.getFromAPI(ApiTrial.class).getScopes().toArray(new String[0]);
        Intent intent = GoogleSignIn.getClient(context, new ArgsSignIn(null, scopes, account).getSignInOptions()).getSignInIntent();
        // Running the sign-in screen with this intent completes sign-in for the account, which
        // isSignedIn then confirms.
        Robolectric.buildActivity(ActivitySignIn.class, intent).setup();
        assertTrue(AutoWebApi.isSignedIn());
        AutoWebApi.setAccountName(account);
    }

    private Notification notificationOrNull(String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first posted notification whose title equals the text exactly, or null when
        // there is none.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            CharSequence shown = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (shown != null && title.equals(shown.toString())) return notification;
        }
        return null;
    }

    private Notification notification(String title) {
        Notification notification = notificationOrNull(title);
        assertNotNull("no notification " + title, notification);
        return notification;
    }

    private Notification waitForNotification(String title) throws Exception {
        waitFor(() -> notificationOrNull(title) != null);
        return notification(title);
    }

    /** Taps the notification's button with that label. */
    private void tapAction(Notification notification, String label) throws Exception {
        for (Notification.Action action : notification.actions) {
            // contentEquals compares the CharSequence title by content; send fires the button's
            // PendingIntent as a tap would.
            if (label.contentEquals(action.title)) {
                action.actionIntent.send();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static View rowWithText(RecyclerView list, String text) {
        // A RecyclerView has no child rows until it is measured and laid out, so it is given an
        // exact 720 by 1280 size first.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View view, String text) {
        // Searches the view tree depth-first for a TextView whose whole text equals text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The rows on screen: the list is filled from a worker thread and laid out after. */
    private static int rowCount(ObjectListActivity<?, ?> list) {
        // Counts the ListView's laid-out child views, not the adapter's items.
        return list.getListView().getChildCount();
    }


    /** Long-presses a row and picks the entry with that label from the context menu. */
    private void longPress(ObjectListActivity<?, ?> list, int position, String label) throws Exception {
        // Idles first so that the list's rows are laid out before one is long-pressed.
        ShadowLooper.idleMainLooper();
        list.getListView().getChildAt(position).performLongClick();
        pick(nextDialog(), label);
    }

    private AlertDialog nextDialog() throws Exception {
        waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // A dialog counts only if it differs from the one returned last and is showing.
            return latest != null && latest != lastDialog && latest.isShowing();
        });
        lastDialog = ShadowAlertDialog.getLatestAlertDialog();
        return lastDialog;
    }


    /** The activity that the given screen started, created from the intent it started it with. */
    private <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the started intent once it appears.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started[0]).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Plays Android for the services the app starts: creates each and hands it its intent. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws ClassNotFoundException {
        Intent started;
        // Loops until no started service is left, so a service started by another service also
        // runs within the same call.
        while ((started = shadowOf(context).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            // ++startId gives each start command a new id.
            Robolectric.buildService(service, started).create().startCommand(0, ++startId);
        }
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 2000 rounds with a 10 ms sleep each, so about 20 seconds plus the work of each
        // round before it fails.
        for (int i = 0; i < 2000; i++) {
            // Each round drains the main looper and runs the started services before testing,
            // because the app's results arrive through both.
            ShadowLooper.idleMainLooper();
            runStartedServices();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

}
