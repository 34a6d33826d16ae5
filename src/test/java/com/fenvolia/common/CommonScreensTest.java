/*
 * Starts screens and services of the common library from the Intents Android would use, and checks
 * what each one hands back. The checked results include preference values set by pickers, actions
 * run after a notification's PendingIntent fires, log entries listed and cleared, and events
 * posted on EventBus. Much of this work finishes on other threads or on a later main-looper turn,
 * so the tests poll through waitFor, which idles the main looper between checks for up to ten
 * seconds. Pickers started from a background thread open through a blank host activity.
 * startedHost and waitForStartedForResult capture that activity and its request, and the test
 * feeds a result back with receiveResult. RecordingAction reports through static fields, so every
 * test that uses it sets a fresh latch before triggering the action.
 */
package com.fenvolia.common;

import static com.fenvolia.autoweb.TestApp.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvolia.autoapps.communiationservice.ServiceCommunicate;
import com.fenvolia.autoweb.service.ServiceIntentBroadcaster;
import com.fenvolia.common.activity.BrowseForAppPackage;
import com.fenvolia.common.activity.BrowseForFiles;
import com.fenvolia.common.activity.ColorPreference;
import com.fenvolia.common.browseforstuff.ActivitySelectImages;
import com.fenvolia.common.genericactions.ActivityGenericActions;
import com.fenvolia.common.permissions.special.PermissionProxyActivity;
import com.fenvolia.common.services.ForegroundNotificationService;
import com.fenvolia.common.tasker.ServiceAutoAppsCommand;
import com.fenvolia.common.web.ContentProviderImageManager;
import com.fenvolia.common8.activity.ActivityRunIntentWithUnlockedScreen;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.retrofit.activity.ActivityGivePermission;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import communication.CommunicationResult;
import items.DialogListItem;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvolia.autotools.activity.ActivityWebView;
import com.fenvolia.common.activity.ActivityVibrationPattern;
import com.fenvolia.common.activity.VibrationPatternPreference;
import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.common.genericactions.ServiceGenericActions;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.log.LogDatabase;
import com.fenvolia.log.LogEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.Completable;

/**
 * The common screens and services, each started from its Intent as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonScreensTest.App.class)
public class CommonScreensTest {

    /**
     * The common library's application base, which every app of the family extends: it creates the
     * job queue and the EventBus.
     */
    public static class App extends CommonApplication {
    }

    /**
     * Set again in setUp before each test, since JUnit builds a new instance of this class for
     * every test method.
     */
    private Application context;

    @Before
    public void setUp() {
        // Because of the @Config above, this is the App instance Robolectric created for the test.
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void logViewerListsTheLogAndClearsIt() {
        // The app empties the log once per version, in the background at start: let that pass first.
        Util.runOnce(context, "LogClearOnNewVersion" + Util.getAppVersionCode(context), () -> { });
        // Only used as text to find the entry again, both in the database and in the list.
        String message = "Request failed: 503 from 127.0.0.1";
        // The list check below also requires this entry to carry the category "Error".
        ActivityLogTabs.logError(context, message);
        // The insert runs on the job queue.
        waitFor(() -> containsMessage(LogDatabase.getInstance(context).getLogs(), message));

        // setup() runs create, start and resume, but the log list is filled later by a job, so the
        // adapter can still be null here.
        ActivityController<ActivityLogTabs> controller = Robolectric.buildActivity(ActivityLogTabs.class, new Intent(context, ActivityLogTabs.class)).setup();
        ListView list = controller.get().findViewById(ResourceIds.listViewLogs);
        // Loaded by a job, delivered on the main thread through EventBus.
        waitFor(() -> {
            // A null adapter means the load has not been delivered yet; returning false keeps
            // waitFor polling.
            ListAdapter adapter = list.getAdapter();
            if (adapter == null) return false;
            // Every row is scanned instead of a fixed position, so other entries or their order do
            // not matter.
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof LogEntry && message.equals(((LogEntry) item).getMessage())
                        && "Error".equals(((LogEntry) item).getCategory())) return true;
            }
            return false;
        });

        // Goes through the activity's own menu item handling, as a tap on the menu would.
        shadowOf(controller.get()).clickMenuItem(ResourceIds.menuClearLogs);

        // Checked with no wait, so the clear must already be done in the database when the menu
        // click returns.
        assertTrue(LogDatabase.getInstance(context).getLogs().isEmpty());
        // A cleared log is not shown as an empty list but as one placeholder row whose message is
        // "No Logs."; the cast requires that placeholder to be a LogEntry.
        waitFor(() -> list.getAdapter().getCount() == 1 && "No Logs.".equals(((LogEntry) list.getAdapter().getItem(0)).getMessage()));
        // Takes the activity through the rest of its lifecycle in order before the test ends.
        controller.pause().stop().destroy();
    }

    /**
     * Serialised into the notification's intent and rebuilt in the service.
     */
    public static class RecordingAction extends GenericAction {
        /**
         * Static because the service runs an instance rebuilt from the intent, not the one the
         * test created. Volatile so that writes from the thread running execute are seen by the
         * test thread.
         */
        static volatile CountDownLatch ran;
        static volatile String ranWith;
        /**
         * The state that must survive being rebuilt; tests read it back through ranWith.
         */
        String text;

        @Override
        public void execute(Context context) {
            // Written before the latch is released, so a test that returns from await already sees
            // the value.
            ranWith = text;
            ran.countDown();
        }
    }

    @Test
    public void genericActionOnANotificationRunsWhenTouched() throws Exception {
        RecordingAction action = new RecordingAction();
        action.text = "touched";
        RecordingAction.ran = new CountDownLatch(1);
        // setAction makes the notification's content intent start ServiceGenericActions, which is
        // checked below.
        Notification notification = new NotificationInfo(context)
                .setId("generic action test")
                .setChannelId("tests")
                .setTitle("Tap me")
                .setText("Runs an action")
                .setAction(action)
                .getNotification();

        // Under Robolectric, firing the PendingIntent only records the service start, so the test
        // creates and starts the service itself.
        notification.contentIntent.send();

        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull(started);
        assertEquals(new ComponentName(context, ServiceGenericActions.class), started.getComponent());
        // startCommand(0, 1) passes no flags and start id 1, as the first start would.
        Robolectric.buildService(ServiceGenericActions.class, started).create().startCommand(0, 1);
        // Waits up to ten seconds, because execute may run off the test thread.
        assertTrue(RecordingAction.ran.await(10, TimeUnit.SECONDS));
        assertEquals("touched", RecordingAction.ranWith);
    }

    @Test
    public void actionRunInTheServiceCompletesItsCaller() {
        RecordingAction action = new RecordingAction();
        action.text = "from code";
        RecordingAction.ran = new CountDownLatch(1);

        // The Completable completes once the service has run the action; before the service is
        // driven below, nothing has run yet.
        Completable done = action.executeInService();

        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildService(ServiceGenericActions.class, started).create().startCommand(0, 1);
        // Returns true only if the Completable completes within the timeout. An error is thrown
        // instead, which the failing-action test relies on.
        assertTrue(done.blockingAwait(10, TimeUnit.SECONDS));
        assertEquals("from code", RecordingAction.ranWith);
    }

    /**
     * A config screen that hosts the pattern preference, as the dynamic Tasker screens do.
     */
    public static class HostActivity extends PreferenceActivitySingle<IntentTaskerPlugin> {
        /**
         * The tests only construct this activity with get() and never create it, so these stubs
         * are not driven by a lifecycle; it only serves as the context that starts pickers for a
         * result.
         */
        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected IntentTaskerPlugin instantiateTaskerIntent() {
            return null;
        }

        @Override
        protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
            return null;
        }

        @Override
        protected boolean isResultValid(IntentTaskerPlugin pluginIntent) {
            return false;
        }

        @Override
        protected void notifyException(Throwable ex) {
        }
    }

    @Test
    public void vibrationPatternPickerReturnsThePatternToItsPreference() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).get();
        EditTextPreference preference = new EditTextPreference(host);
        preference.setKey("vibration");
        // Request code 41 is given here and must be passed back unchanged to onActivityResult
        // below.
        VibrationPatternPreference patternPreference = new VibrationPatternPreference(host, 41, preference);

        patternPreference.launchPicker();

        // Captures the request the preference started for a result from the host, instead of a
        // real launch.
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        // Resolving against the package manager proves the picker's action is declared in the
        // manifest, so Android would find the same activity.
        ResolveInfo resolved = context.getPackageManager().resolveActivity(pick, 0);
        assertNotNull("the picker's action must be declared", resolved);
        assertEquals(ActivityVibrationPattern.class.getName(), resolved.activityInfo.name);

        // The class name is set to the resolved activity so Robolectric builds the picker with the
        // same extras the preference sent.
        ActivityVibrationPattern picker = Robolectric.buildActivity(ActivityVibrationPattern.class,
                new Intent(pick).setClassName(context, resolved.activityInfo.name)).setup().get();
        Button manualAuto = picker.findViewById(CommonResources.id.button_manual_auto);
        // The first press selects tapping, the second typing.
        manualAuto.performClick();
        // With typing selected, the manual pattern field takes a comma-separated list of numbers.
        manualAuto.performClick();
        ((EditText) picker.findViewById(CommonResources.id.manual_pattern)).setText("0,300,150,300");
        ((Button) picker.findViewById(CommonResources.id.button_ok)).performClick();

        // The result code must be OK before it is forwarded; the intent carries the typed pattern.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        patternPreference.onActivityResult(41, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Polled, because the preference may store the value on a later looper turn.
        waitFor(() -> "0,300,150,300".equals(preference.getText()));
    }

    @Test
    public void actionThatCannotBeRebuiltFailsItsCaller() {
        RecordingAction action = new RecordingAction();
        RecordingAction.ran = new CountDownLatch(1);
        // text is left null here; the action never runs, so the value is not read.
        Completable done = action.executeInService();

        // The start is recorded with the action's class name, which the test then replaces before
        // the service reads it.
        Intent started = shadowOf(context).getNextStartedService();
        // An action class this app doesn't have.
        started.putExtra("EXTRA_CLASS_NAME", "com.fenvolia.common.genericactions.GenericActionGone");
        // The service cannot rebuild an action from that class name, so it must fail the caller's
        // Completable instead of running anything.
        Robolectric.buildService(ServiceGenericActions.class, started).create().startCommand(0, 1);
        try {
            // blockingAwait rethrows the error as a RuntimeException, whose message names the
            // action by its id.
            done.blockingAwait(10, TimeUnit.SECONDS);
            fail("the caller must fail");
        } catch (RuntimeException e) {
            assertEquals("Generic Action Not Found: " + action.getId(), e.getMessage());
        }
        // The count is still 1, which proves execute never ran.
        assertEquals(1, RecordingAction.ran.getCount());
    }

    @Test
    public void actionOnANotificationRunsThroughTheActivity() throws Exception {
        RecordingAction action = new RecordingAction();
        action.text = "through the activity";
        RecordingAction.ran = new CountDownLatch(1);
        Notification notification = new NotificationInfo(context)
                .setId("activity action test")
                .setChannelId("tests")
                .setTitle("Tap me")
                .setText("Runs an action from an activity")
                .setActionActivity(action)
                .getNotification();

        // setActionActivity sends the tap to ActivityGenericActions first, not straight to the
        // service.
        notification.contentIntent.send();

        Intent opened = shadowOf(context).getNextStartedActivity();
        assertEquals(new ComponentName(context, ActivityGenericActions.class), opened.getComponent());
        // The activity must already be finishing after its first lifecycle pass, having handed the
        // action on to the service.
        assertTrue(Robolectric.buildActivity(ActivityGenericActions.class, opened).setup().get().isFinishing());
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(new ComponentName(context, ServiceGenericActions.class), started.getComponent());
        Robolectric.buildService(ServiceGenericActions.class, started).create().startCommand(0, 1);
        assertTrue(RecordingAction.ran.await(10, TimeUnit.SECONDS));
        assertEquals("through the activity", RecordingAction.ranWith);
    }

    @Test
    public void colorPickerReturnsTheColorToItsPreference() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).get();
        EditTextPreference preference = new EditTextPreference(host);
        preference.setKey("color");
        ColorPreference colorPreference = new ColorPreference(host, 42, preference, false);

        colorPreference.launchPicker();

        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        // The standard OpenIntents pick-color action; no picker is run, the result is delivered by
        // hand below.
        assertEquals("org.openintents.action.PICK_COLOR", pick.getAction());
        // Worked example: 0xFF336699 has alpha FF and red, green and blue 33, 66 and 99, so the
        // stored text is "#336699".
        colorPreference.onActivityResult(42, Activity.RESULT_OK, new Intent().putExtra("org.openintents.extra.COLOR", 0xFF336699));
        // The alpha bits are dropped.
        waitFor(() -> "#336699".equals(preference.getText()));
    }

    @Test
    public void appPickerReturnsThePackageToItsPreference() throws Exception {
        // A fake launcher entry, so the picker's query for MAIN and LAUNCHER activities finds
        // exactly this package.
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), notes);
        HostActivity host = Robolectric.buildActivity(HostActivity.class).get();
        EditTextPreference preference = new EditTextPreference(host);
        preference.setKey("app");
        BrowseForAppPackage picker = new BrowseForAppPackage(host, 43, preference, false);

        picker.showAddOrReplaceDialog();
        // The positive button of the add-or-replace dialog starts loading the app list.
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE);
        // After the progress dialog, the list of apps.
        ListView[] shown = new ListView[1];
        // The list is taken from the latest dialog once it shows and holds a ListView; the
        // one-element array carries the found view out of the lambda.
        waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest.isShowing() && (shown[0] = findView(latest.getWindow().getDecorView(), ListView.class)) != null;
        });
        ListView list = shown[0];
        // -1 marks not found; the loop keeps the last row whose key is the package name.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("org.example.notes".equals(((DialogListItem) list.getAdapter().getItem(i)).getKey())) row = i;
        }
        assertTrue("the installed app is offered", row >= 0);
        // Clicking the row is what stores the package in the preference, so no further dialog is
        // answered.
        shadowOf(list).performItemClick(row);

        waitFor(() -> "org.example.notes".equals(preference.getText()));
    }

    @Test
    public void filePickerReturnsThePathToItsPreference() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).get();
        EditTextPreference preference = new EditTextPreference(host);
        preference.setKey("file");
        // Files are the only source offered.
        BrowseForFiles picker = new BrowseForFiles(host, 44, preference, false, "*/*", false, null, false, true, false, true);
        // The file is never written: only its file URI is passed back as the picker result.
        File picked = new File(context.getFilesDir(), "report.pdf");

        picker.showAddOrReplaceDialog();
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE);
        // A tip shown once before the system picker opens.
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE);
        // The system picker is requested from a blank activity started by the application, so that
        // activity must be built before its request can be read.
        Activity blank = startedHost();
        Intent open = waitForStartedForResult(blank);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        // Delivers the result to the blank activity as if the document picker had returned with
        // this URI.
        shadowOf(blank).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Without copying, the picked URI is stored as it came.
        waitFor(() -> Uri.fromFile(picked).toString().equals(preference.getText()));
    }

    @Test
    public void multipleImagesAreManagedInTheirScreenAndReturned() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).get();
        EditTextPreference preference = new EditTextPreference(host);
        preference.setKey("images");
        // Two comma-separated URIs are preset; the image screen must list both, which is the count
        // of 2 checked below.
        preference.setText("file:///sdcard/Pictures/a.png,file:///sdcard/Pictures/b.png");
        BrowseForFiles picker = new BrowseForFiles(host, 45, preference, true, "image/*");

        picker.showAddOrReplaceDialog();
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE);
        Activity blank = startedHost();
        Intent manage = waitForStartedForResult(blank);
        // Several images are handled in the app's own screen instead of the system picker.
        assertEquals(ActivitySelectImages.class.getName(), manage.getComponent().getClassName());
        ActivitySelectImages screen = Robolectric.buildActivity(ActivitySelectImages.class, manage).setup().get();
        RecyclerView images = screen.findViewById(MenuItemIds.recyclerView);
        waitFor(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 2);
        // Done finishes the screen with RESULT_OK and an intent that carries the list.
        screen.findViewById(R.id.buttonDone).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(blank).receiveResult(manage, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        // The screen hands back plain paths.
        waitFor(() -> "/sdcard/Pictures/a.png,/sdcard/Pictures/b.png".equals(preference.getText()));
    }

    @Test
    public void imageScreenWithNoImagesCloses() throws Exception {
        // An intent with no images at all.
        ActivitySelectImages screen = Robolectric.buildActivity(ActivitySelectImages.class,
                new Intent(context, ActivitySelectImages.class)).setup().get();

        // The screen must close on its own; the wait covers a close on a later looper turn.
        waitFor(screen::isFinishing);
    }

    @Test
    public void unlockedScreenRunsTheIntentItIsGiven() throws Exception {
        // The PendingIntent to run opens ActivityWebView with a URL. FLAG_IMMUTABLE states its
        // mutability, which newer platform levels require.
        PendingIntent toRun = PendingIntent.getActivity(context, 0,
                new Intent(context, ActivityWebView.class).putExtra("com.fenvolia.EXTRA_URL", "http://127.0.0.1:8080/"), PendingIntent.FLAG_IMMUTABLE);
        Intent intent = new Intent(context, ActivityRunIntentWithUnlockedScreen.class).putExtra("com.fenvolia.EXTRA_INTENT_TO_RUN", toRun);

        Activity screen = Robolectric.buildActivity(ActivityRunIntentWithUnlockedScreen.class, intent).setup().get();

        // The screen finishes after handing the PendingIntent on. The launch is then recorded on
        // the application's shadow, not the screen's.
        waitFor(screen::isFinishing);
        Intent ran = shadowOf(context).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), ran.getComponent().getClassName());
    }

    @Test
    public void permissionProxyClosesAtOnce() {
        Intent intent = new Intent(context, PermissionProxyActivity.class).putExtra("request_id", "overlay");

        // No wait: the proxy must be finishing by the end of its first lifecycle pass.
        assertTrue(Robolectric.buildActivity(PermissionProxyActivity.class, intent).setup().get().isFinishing());
    }

    /**
     * A service without authorization annotations: nothing to ask, so access counts as given.
     */
    public static class PlainService {
    }

    @Test
    public void givePermissionReportsWhenNothingIsToAuthorize() throws Exception {
        Intent intent = new Intent(context, ActivityGivePermission.class)
                .putExtra(ActivityGivePermission.EXTRA_SERVICE_CLASS, PlainService.class.getName());

        Activity screen = Robolectric.buildActivity(ActivityGivePermission.class, intent).setup().get();

        waitFor(screen::isFinishing);
        // Success is reported as a toast whose text is the permission_granted string.
        waitFor(() -> context.getString(com.fenvolia.autoweb.R.string.permission_granted).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * What another app of the family sends.
     */
    public static class Greeting extends CommunicationResult {
        /**
         * Filled from the JSON sent in the intent, e.g. {"text":"hello"} gives "hello".
         */
        String text;
    }

    public static class GreetingReceiver {
        /**
         * A fresh latch per receiver instance, unlike the static one in RecordingAction.
         */
        final CountDownLatch received = new CountDownLatch(1);
        volatile Greeting greeting;

        /**
         * EventBus calls this for each Greeting posted to a bus this receiver is registered on.
         */
        @Subscribe
        public void onGreeting(Greeting greeting) {
            this.greeting = greeting;
            received.countDown();
        }
    }

    @Test
    public void communicationFromAnotherAppIsHandedOn() throws Exception {
        GreetingReceiver receiver = new GreetingReceiver();
        // Registered before the service starts, so a post made while the command runs is not
        // missed.
        EventBus.getDefault().register(receiver);
        try {
            // The type is passed as a class name and the data as JSON; the service must rebuild a
            // Greeting from them and post it.
            Intent intent = new Intent(context, ServiceCommunicate.class)
                    .putExtra("com.fenvolia.autoapps.EXTRA_DATA_TYPE", Greeting.class.getName())
                    .putExtra("com.fenvolia.autoapps.EXTRA_DATA", "{\"text\":\"hello\"}");

            Robolectric.buildService(ServiceCommunicate.class, intent).create().startCommand(0, 1);

            assertTrue(receiver.received.await(10, TimeUnit.SECONDS));
            assertEquals("hello", receiver.greeting.text);
        } finally {
            // Unregistered in finally, so the default bus keeps no receiver from this test even
            // when an assertion fails.
            EventBus.getDefault().unregister(receiver);
        }
    }

    @Test
    public void autoAppsCommandReachesTasker() throws Exception {
        // The command string "lights=:=off" must reach Tasker unchanged.
        ServiceAutoAppsCommand.getPendingIntent(context, "lights=:=off").send();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(new ComponentName(context, ServiceAutoAppsCommand.class), started.getComponent());

        Robolectric.buildService(ServiceAutoAppsCommand.class, started).create().startCommand(0, 1);

        Intent[] toTasker = new Intent[1];
        // The start recorded after the service ran is its forward to Tasker; the array carries it
        // out of the lambda.
        waitFor(() -> (toTasker[0] = shadowOf(context).getNextStartedService()) != null);
        // Tasker's package; the command travels in the "command" extra.
        assertEquals("net.dinglisch.android.taskerm", toTasker[0].getComponent().getPackageName());
        assertEquals("lights=:=off", toTasker[0].getStringExtra("command"));
    }

    @Test
    public void broadcasterPassesTheUrlOn() throws Exception {
        String[] url = new String[1];
        // Marked not exported, which newer platform levels require to be stated for receivers
        // registered at runtime.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                url[0] = intent.getStringExtra(ServiceIntentBroadcaster.EXTRA_URL);
            }
        }, new IntentFilter("com.fenvolia.autoweb.ACTION_SHARE_PAGE"), Context.RECEIVER_NOT_EXPORTED);
        // The URL travels as the intent's data; the service must re-send it as EXTRA_URL in a
        // broadcast with the same action.
        Intent button = new Intent(context, ServiceIntentBroadcaster.class)
                .setAction("com.fenvolia.autoweb.ACTION_SHARE_PAGE")
                .setData(Uri.parse("http://127.0.0.1:8080/callback?code=1"));

        Robolectric.buildService(ServiceIntentBroadcaster.class, button).create().startCommand(0, 1);

        waitFor(() -> "http://127.0.0.1:8080/callback?code=1".equals(url[0]));
    }

    @Test
    public void cachedImagesAreServedByName() throws Exception {
        // Arbitrary bytes; the test only compares them with what the provider serves back.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // Stores the bytes under the name and returns the content URI for it.
        Uri uri = Uri.parse(ContentProviderImageManager.GetContentUriString(context, "icon.png", png));
        // The authority is the package name and the path is the bare file name.
        assertEquals("content://" + context.getPackageName() + "/icon.png", uri.toString());

        // Read without closing: closing a descriptor fails under Robolectric on JDK 17.
        assertArrayEquals(png, readAll(context.getContentResolver().openInputStream(uri)));
        // Only a plain name in the cache is served.
        assertNull(context.getContentResolver().openFileDescriptor(Uri.parse("content://" + context.getPackageName() + "/.."), "r"));
    }

    /**
     * A persistent service of an app of the family, on the common base.
     */
    public static class StatusService extends ForegroundNotificationService {
        /**
         * Returning true makes the base class start the service in the foreground.
         */
        @Override
        public boolean isForegroundOn(Context context) {
            return true;
        }

        @Override
        protected String getServiceTitle() {
            // The title and text become the notification's EXTRA_TITLE and EXTRA_TEXT, checked in
            // the test below.
            return "Status";
        }

        @Override
        protected String getNotificationText() {
            return "Watching";
        }
    }

    @Test
    public void foregroundServiceShowsItsNotification() {
        ServiceController<StatusService> controller = Robolectric.buildService(StatusService.class).create().startCommand(0, 1);

        // A static flag, so it reflects the most recent create or destroy of any such service.
        assertTrue(ForegroundNotificationService.isServiceRunning());
        Notification shown = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("Status", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Watching", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Destroying the service must clear the flag again.
        controller.destroy();
        assertFalse(ForegroundNotificationService.isServiceRunning());
    }

    @Test
    public void webViewShowsTheUrlItIsGiven() {
        String url = "http://127.0.0.1:8080/docs/index.html";
        Intent intent = new Intent(context, ActivityWebView.class).putExtra("com.fenvolia.EXTRA_URL", url);

        Activity screen = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();

        // The view is looked up by the id in res.WebViewId.
        WebView webView = screen.findViewById(res.WebViewId.webView);
        // The shadow records the last URL loaded, which must be the extra unchanged.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void webViewWithoutUrlCloses() {
        Activity screen = Robolectric.buildActivity(ActivityWebView.class, new Intent(context, ActivityWebView.class)).setup().get();

        // Without the URL extra the screen must be finishing after its first lifecycle pass.
        assertTrue(screen.isFinishing());
    }

    /**
     * Linear scan that matches on message only; the category is not checked here.
     */
    private static boolean containsMessage(Iterable<LogEntry> logs, String message) {
        for (LogEntry entry : logs) {
            if (message.equals(entry.getMessage())) return true;
        }
        return false;
    }

    /**
     * The dialog last returned by nextDialog; compared by identity so the same dialog is never
     * returned twice in a row.
     */
    private AlertDialog lastDialog;

    /**
     * The next dialog that shows.
     */
    private AlertDialog nextDialog() {
        // Waits for a showing dialog other than the last one returned. A chain of dialogs is
        // therefore walked one dialog per call.
        waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest != lastDialog && latest.isShowing();
        });
        // Read again after the wait, since the condition's local variable is not visible here.
        lastDialog = ShadowAlertDialog.getLatestAlertDialog();
        return lastDialog;
    }


    /**
     * Depth-first search in child order that returns the first view of the type, or null if the
     * tree has none.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The blank activity that hosts a request for a result started from a background thread.
     */
    private static Activity startedHost() {
        Intent[] started = new Intent[1];
        // Read from the application's shadow, because the blank host is started from a background
        // thread and not by the host activity.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ActivityBlankRx.class.getName(), started[0].getComponent().getClassName());
        // setup() lets the blank activity issue its request for a result, which
        // waitForStartedForResult then captures.
        return Robolectric.buildActivity(ActivityBlankRx.class, started[0]).setup().get();
    }

    private static Intent waitForStartedForResult(Activity activity) {
        // The one-element array carries the captured request out of the lambda.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0].intent;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Stops once read returns -1 at end of stream; with a 1024-byte buffer, read cannot return
        // 0. The stream is left open.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Runs the main looper until the condition holds, for work handed to other threads.
     */
    private static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. The condition is checked first, so one that already holds returns
        // without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // An AssertionError fails the test like any other assertion.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs the tasks queued on the main looper, such as posted results and main-thread
            // EventBus deliveries.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Short pause so background threads get time between checks, for at most about 500
                // rounds before the deadline.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so the test fails instead of losing the interrupt.
                throw new RuntimeException(e);
            }
        }
    }
}
