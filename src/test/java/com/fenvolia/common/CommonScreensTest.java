package com.fenvolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void logEntryWrittenByCodeShowsInTheViewer() {
        // The app empties the log once per version, in the background at start: let that pass first.
        Util.runOnce(context, "LogClearOnNewVersion" + Util.getAppVersionCode(context), () -> { });
        String message = "Request failed: 503 from 127.0.0.1";
        ActivityLogTabs.logError(context, message);
        // The insert runs on the job queue.
        waitFor(() -> containsMessage(LogDatabase.getInstance(context).getLogs(), message));

        ActivityController<ActivityLogTabs> controller = Robolectric.buildActivity(ActivityLogTabs.class, new Intent(context, ActivityLogTabs.class)).setup();
        ListView list = controller.get().findViewById(ResourceIds.listViewLogs);
        // Loaded by a job, delivered on the main thread through EventBus.
        waitFor(() -> {
            ListAdapter adapter = list.getAdapter();
            if (adapter == null) return false;
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof LogEntry && message.equals(((LogEntry) item).getMessage())
                        && "Error".equals(((LogEntry) item).getCategory())) return true;
            }
            return false;
        });
        controller.pause().stop().destroy();
    }

    /**
     * Serialised into the notification's intent and rebuilt in the service.
     */
    public static class RecordingAction extends GenericAction {
        static volatile CountDownLatch ran;
        static volatile String ranWith;
        String text;

        @Override
        public void execute(Context context) {
            ranWith = text;
            ran.countDown();
        }
    }

    @Test
    public void genericActionOnANotificationRunsWhenTouched() throws Exception {
        RecordingAction action = new RecordingAction();
        action.text = "touched";
        RecordingAction.ran = new CountDownLatch(1);
        Notification notification = new NotificationInfo(context)
                .setId("generic action test")
                .setChannelId("tests")
                .setTitle("Tap me")
                .setText("Runs an action")
                .setAction(action)
                .getNotification();

        notification.contentIntent.send();

        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull(started);
        assertEquals(new ComponentName(context, ServiceGenericActions.class), started.getComponent());
        Robolectric.buildService(ServiceGenericActions.class, started).create().startCommand(0, 1);
        assertTrue(RecordingAction.ran.await(10, TimeUnit.SECONDS));
        assertEquals("touched", RecordingAction.ranWith);
    }

    @Test
    public void actionRunInTheServiceCompletesItsCaller() {
        RecordingAction action = new RecordingAction();
        action.text = "from code";
        RecordingAction.ran = new CountDownLatch(1);

        Completable done = action.executeInService();

        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildService(ServiceGenericActions.class, started).create().startCommand(0, 1);
        assertTrue(done.blockingAwait(10, TimeUnit.SECONDS));
        assertEquals("from code", RecordingAction.ranWith);
    }

    /**
     * A config screen that hosts the pattern preference, as the dynamic Tasker screens do.
     */
    public static class HostActivity extends PreferenceActivitySingle<IntentTaskerPlugin> {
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
        VibrationPatternPreference patternPreference = new VibrationPatternPreference(host, 41, preference);

        patternPreference.launchPicker();

        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        ResolveInfo resolved = context.getPackageManager().resolveActivity(pick, 0);
        assertNotNull("the picker's action must be declared", resolved);
        assertEquals(ActivityVibrationPattern.class.getName(), resolved.activityInfo.name);

        ActivityVibrationPattern picker = Robolectric.buildActivity(ActivityVibrationPattern.class,
                new Intent(pick).setClassName(context, resolved.activityInfo.name)).setup().get();
        Button manualAuto = picker.findViewById(CommonResources.id.button_manual_auto);
        // The first press selects tapping, the second typing.
        manualAuto.performClick();
        manualAuto.performClick();
        ((EditText) picker.findViewById(CommonResources.id.manual_pattern)).setText("0,300,150,300");
        ((Button) picker.findViewById(CommonResources.id.button_ok)).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        patternPreference.onActivityResult(41, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> "0,300,150,300".equals(preference.getText()));
    }

    @Test
    public void webViewShowsTheUrlItIsGiven() {
        String url = "http://127.0.0.1:8080/docs/index.html";
        Intent intent = new Intent(context, ActivityWebView.class).putExtra("com.fenvolia.EXTRA_URL", url);

        Activity screen = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();

        WebView webView = screen.findViewById(res.WebViewId.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void webViewWithoutUrlCloses() {
        Activity screen = Robolectric.buildActivity(ActivityWebView.class, new Intent(context, ActivityWebView.class)).setup().get();

        assertTrue(screen.isFinishing());
    }

    private static boolean containsMessage(Iterable<LogEntry> logs, String message) {
        for (LogEntry entry : logs) {
            if (message.equals(entry.getMessage())) return true;
        }
        return false;
    }

    /**
     * Runs the main looper until the condition holds, for work handed to other threads.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
