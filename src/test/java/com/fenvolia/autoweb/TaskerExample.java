package com.fenvolia.autoweb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Does Tasker's part and no more (README): starts a plug-in's edit activity with EDIT_SETTING, takes
 * the bundle and blurb it returns when the user leaves it, sends FIRE_SETTING (or QUERY_CONDITION
 * with -Dquery=true) with that bundle to the receiver the manifest declares, and prints the result
 * code and the variables that come back. Android's part under Robolectric: a service that the
 * receiver starts is run as Android would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskerExample {
    private static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    private static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    private static final String EXTRA_VARIABLES = "net.dinglisch.android.tasker.extras.VARIABLES";
    private static final String EXTRA_COMPLETION_INTENT = "net.dinglisch.android.tasker.extras.COMPLETION_INTENT";
    private static final String EXTRA_RESULT_CODE = "net.dinglisch.android.tasker.extras.RESULT_CODE";
    private static final String ACTION_COMPLETION = "com.example.tasker.PLUGIN_COMPLETION";

    @Test
    public void runPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boolean query = Boolean.getBoolean("query");
        String configClass = System.getProperty("plugin", "app.activity.WebRequestConfigActivity");

        // 1. Edit: Tasker opens the config screen; the user leaves it with Back.
        Intent edit = new Intent(query ? "com.twofortyfouram.locale.intent.action.EDIT_CONDITION" : "com.twofortyfouram.locale.intent.action.EDIT_SETTING")
                .setClassName(app, configClass);
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) Class.forName(configClass), edit).setup();
        Activity activity = controller.get();
        // Back as Android delivers it, a key event (the screen saves in onKeyDown); if the screen
        // then asks for permissions, the system's dialog, where the user declines.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null) {
            int[] denied = new int[asked.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        }
        Intent result = shadowOf(activity).getResultIntent();
        System.out.println("Edit result code: " + shadowOf(activity).getResultCode());
        if (result == null) {
            System.out.println("The config screen returned no setting.");
            return;
        }
        Bundle bundle = result.getBundleExtra(EXTRA_BUNDLE);
        System.out.println("Blurb: " + result.getStringExtra(EXTRA_BLURB));
        System.out.println("Bundle: " + bundle);

        // 2. Fire (or query): an ordered broadcast with the bundle, as Tasker sends it.
        Intent fire = new Intent(query ? "com.twofortyfouram.locale.intent.action.QUERY_CONDITION" : "com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setPackage(app.getPackageName())
                .putExtras(result.getExtras());
        Intent completion = new Intent(ACTION_COMPLETION).setPackage(app.getPackageName());
        fire.putExtra(EXTRA_COMPLETION_INTENT, completion.toUri(Intent.URI_INTENT_SCHEME));

        AtomicReference<Intent> completed = new AtomicReference<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.set(intent);
            }
        }, new IntentFilter(ACTION_COMPLETION), Context.RECEIVER_EXPORTED);

        AtomicReference<Integer> code = new AtomicReference<>();
        AtomicReference<Bundle> variables = new AtomicReference<>();
        app.sendOrderedBroadcast(fire, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                code.set(getResultCode());
                Bundle extras = getResultExtras(false);
                variables.set(extras == null ? null : extras.getBundle(EXTRA_VARIABLES));
            }
        }, null, Activity.RESULT_OK, null, null);
        waitFor(() -> code.get() != null, 20000);

        // 3. A "pending" answer (3) means a service finishes the action: Android starts it.
        if (code.get() != null && code.get() == 3) {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                @SuppressWarnings("unchecked")
                Class<Service> serviceClass = (Class<Service>) Class.forName(started.getComponent().getClassName());
                Robolectric.buildService(serviceClass, started).create().startCommand(0, 1);
            }
            waitFor(() -> completed.get() != null, 60000);
            Intent done = completed.get();
            if (done != null) {
                code.set(done.getIntExtra(EXTRA_RESULT_CODE, -1000));
                variables.set(done.getBundleExtra(EXTRA_VARIABLES));
            }
        }
        System.out.println("Result code: " + code.get());
        Bundle vars = variables.get();
        if (vars != null) {
            for (String key : vars.keySet()) System.out.println("  " + key + " = " + vars.get(key));
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
