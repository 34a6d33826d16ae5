package com.fenvolia.autoweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.billingclient.api.OwnedProducts;
import com.fenvolia.common.billing.FullVersionChecker;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.common8.activity.ObjectListActivity;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** What several tests do to the app between tests. */
public final class TestApp {
    private TestApp() {
    }

    /** Forgets a static singleton (its "instance" field), so the next test gets a new one. */
    public static void clearSingleton(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Only the billing stand-in is set to paid; the app's own in-app licence check records it. */
    public static void payForFullVersion(Context context) throws Exception {
        OwnedProducts.set("full");
        CountDownLatch checked = new CountDownLatch(1);
        FullVersionChecker.requestInAppLicense(context, "test-public-key", result -> checked.countDown());
        for (int i = 0; i < 500 && checked.getCount() > 0; i++) {
            ShadowLooper.idleMainLooper();
            checked.await(10, TimeUnit.MILLISECONDS);
        }
        assertEquals("in-app licence check did not answer", 0, checked.getCount());
        // Robolectric's clock starts at 1970, where the lock's never-stamped 10 s cache still
        // counts as fresh: let those seconds pass, as they have on any device.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        assertFalse("still lite", FullVersionChecker.checkLiteCached(context, true, "test-public-key", null, null));
    }

    /** The user taps a row of the list. */
    public static void tapRow(ObjectListActivity<?, ?> list, int position) {
        ShadowLooper.idleMainLooper();
        ListView listView = list.getListView();
        listView.performItemClick(listView.getChildAt(position), position, 0);
        ShadowLooper.idleMainLooper();
    }

    /** The user picks the entry with that label from a list dialog, such as a row's context menu. */
    public static void pick(AlertDialog menu, String label) {
        ListAdapter entries = menu.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entries.getItem(i).toString().equals(label)) {
                shadowOf(menu).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** The user presses one of the dialog's buttons. */
    public static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Touches the entry in the screen's list, as a user does. */
    public static void click(PreferenceActivity activity, String title) {
        ListView list = activity.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && title.contentEquals(((Preference) item).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("No entry " + title);
    }

    /**
     * Tasker's FIRE_SETTING with the bundle, as an ordered broadcast to the app. Each turn of the
     * main looper, playSystem gets the next service that the app started (or null), so the test
     * can play Android for it. The receiver must hand the action to its service (result 3);
     * returns the completion intent that Tasker receives.
     */
    public static Intent fireAsTasker(Context context, Bundle bundle, Consumer<Intent> playSystem) {
        String completed = "test.tasker.ACTION_COMPLETED";
        AtomicReference<Intent> completion = new AtomicReference<>();
        BroadcastReceiver tasker = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                completion.set(intent);
            }
        };
        context.registerReceiver(tasker, new IntentFilter(completed), Context.RECEIVER_EXPORTED);
        Intent fire = new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").setPackage(context.getPackageName())
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle)
                .putExtra(TaskerPlugin.EXTRA_COMPLETION_INTENT, new Intent(completed).toUri(Intent.URI_INTENT_SCHEME));
        AtomicReference<Integer> code = new AtomicReference<>();
        context.sendOrderedBroadcast(fire, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                code.set(getResultCode());
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        long end = System.currentTimeMillis() + 30000;
        while (completion.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            playSystem.accept(shadowOf((Application) context.getApplicationContext()).getNextStartedService());
            Thread.yield();
        }
        context.unregisterReceiver(tasker);
        // 3: the receiver handed the action to its service, which answers when done.
        assertEquals(Integer.valueOf(3), code.get());
        assertNotNull("no result came back to Tasker", completion.get());
        return completion.get();
    }
}
