/*
 * Drives the app's manifest-declared receivers the way the plug-in host does: it sends ordered
 * broadcasts and reads back the final result code. The fire test follows the action from the fire
 * receiver's pending answer into the long-running service. The test starts that service by hand,
 * then waits for the completion broadcast and checks its variables. The query tests check that two
 * different bundles both leave the condition unsatisfied. sendOrdered and the completion wait both
 * pump the main looper for up to ten seconds.
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.fenvolia.autoweb.broadcastreceiver.BroadcastReceiverFire;
import com.fenvolia.autoweb.broadcastreceiver.BroadcastReceiverQuery;
import com.fenvolia.autoweb.intent.IntentDownloadCondition;
import com.fenvolia.autoweb.intent.IntentWebRequest;
import com.fenvolia.autoweb.service.ServiceLongRunningTaskerActionAutoWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Tasker's side of the plug-in protocol, sent to the components the manifest declares: FIRE_SETTING
 * to the fire receiver (which hands a long-running action to its service and answers "pending"),
 * and QUERY_CONDITION to the query receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskerFrameworkTest {
    /**
     * Action and extra names of the plug-in API. They must match what the manifest's receivers
     * filter on, or assertDeclared finds no receiver.
     */
    private static final String ACTION_FIRE = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";
    private static final String ACTION_QUERY = "com.twofortyfouram.locale.intent.action.QUERY_CONDITION";
    private static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    /**
     * The test registers its own receiver for this action and also hands it over as the completion
     * intent, so the service's completion broadcast comes back to this test.
     */
    private static final String ACTION_TASKER_COMPLETION = "test.tasker.ACTION_COMPLETED";

    private Application context;

    @Before
    public void setUp() {
        // The Robolectric application is built from the app's manifest, so package-manager queries
        // resolve against its declared receivers.
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void fireSettingRunsTheActionInTheServiceAndSignalsTheLockToTasker() {
        // The bundle as the config screen returns it: a new web-request plug-in.
        IntentWebRequest plugin = new IntentWebRequest(context, new Intent());
        // setPackage limits resolution to this app. The completion intent travels as a URI string,
        // so the plug-in has to parse it back before it can broadcast it.
        Intent fire = new Intent(ACTION_FIRE).setPackage(context.getPackageName())
                .putExtra(EXTRA_BUNDLE, plugin.getBundleExtra(EXTRA_BUNDLE))
                .putExtra(TaskerPlugin.EXTRA_COMPLETION_INTENT, new Intent(ACTION_TASKER_COMPLETION).toUri(Intent.URI_INTENT_SCHEME));
        assertDeclared(fire, BroadcastReceiverFire.class);

        // Tasker's completion receiver.
        AtomicReference<Intent> completion = new AtomicReference<>();
        // The anonymous receiver can only write to an effectively final holder, hence the
        // AtomicReference.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                completion.set(intent);
            }
        }, new IntentFilter(ACTION_TASKER_COMPLETION), Context.RECEIVER_EXPORTED);

        int code = sendOrdered(fire);
        // 3: pending, the action goes on in the long-running service.
        assertEquals(3, code);
        // Robolectric only records startService calls. The recorded intent is the proof that the
        // fire receiver handed the work on.
        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull(started);
        assertEquals(new ComponentName(context, ServiceLongRunningTaskerActionAutoWeb.class), started.getComponent());

        // The service is created and given one start command (flags 0, start id 1) with the same
        // intent the receiver sent, because nothing else would run it.
        Robolectric.buildService(ServiceLongRunningTaskerActionAutoWeb.class, started).create().startCommand(0, 1);
        // The polling loop gives up after 10 s. Idling the main looper delivers any broadcast or
        // posted work that is waiting, and the assertion below reports a timeout.
        long end = System.currentTimeMillis() + 10000;
        while (completion.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }

        Intent finished = completion.get();
        assertNotNull("the service signalled no result to Tasker", finished);
        // The default is Activity.RESULT_OK, which is -1. A completion intent without a result
        // code therefore fails the check below.
        int resultCode = finished.getIntExtra(TaskerPlugin.EXTRA_RESULT_CODE, Activity.RESULT_OK);
        // Any code from 2 up passes. This test only requires that some failure was reported.
        assertTrue("failure code expected, got " + resultCode, resultCode >= 2);
        Bundle vars = finished.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        assertNotNull(vars);
        // The action has to stop at the lock check instead of making the request: the error
        // message starts with "App locked." and no response variable is set.
        assertTrue(vars.getString("%errmsg"), vars.getString("%errmsg").startsWith("App locked."));
        assertFalse(vars.containsKey("%awresponse"));
    }

    @Test
    public void queryConditionOfADownloadConditionWithNoNewMessageIsUnsatisfied() {
        IntentDownloadCondition plugin = new IntentDownloadCondition(context);
        Intent query = new Intent(ACTION_QUERY).setPackage(context.getPackageName())
                .putExtra(EXTRA_BUNDLE, plugin.getBundleExtra(EXTRA_BUNDLE));
        assertDeclared(query, BroadcastReceiverQuery.class);

        // 17: the condition emulates an event, and no download status came since it was set up.
        assertEquals(17, sendOrdered(query));
    }

    @Test
    public void queryConditionOfABundleThatIsNoConditionIsUnsatisfied() {
        // An action's bundle: the condition factory makes no plug-in of it.
        Intent query = new Intent(ACTION_QUERY).setPackage(context.getPackageName())
                .putExtra(EXTRA_BUNDLE, new IntentWebRequest(context, new Intent()).getBundleExtra(EXTRA_BUNDLE));

        // A bundle meant for an action gets the same unsatisfied answer as a real condition, not
        // an error or the initial result code.
        assertEquals(17, sendOrdered(query));
    }

    private void assertDeclared(Intent intent, Class<?> receiver) {
        // Flags 0. The match uses the intent's action and package, so the size check also catches
        // a receiver declared twice.
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, found.size());
        assertEquals(receiver.getName(), found.get(0).activityInfo.name);
    }

    /**
     * Sends the ordered broadcast as Tasker does and waits for the last receiver's result.
     */
    private int sendOrdered(Intent intent) {
        // Null means no result has arrived yet, and the wait loop below keys on that.
        AtomicReference<Integer> resultCode = new AtomicReference<>();
        BroadcastReceiver resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                resultCode.set(getResultCode());
            }
        };
        // The initial code is RESULT_CANCELED, which is 0. If the receiver never sets a code, 0
        // comes back and the callers' equality checks fail. The result receiver runs after all
        // other receivers and sees the final code.
        context.sendOrderedBroadcast(intent, null, resultReceiver, null, Activity.RESULT_CANCELED, null, null);
        long end = System.currentTimeMillis() + 10000;
        while (resultCode.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // After the 10 s timeout the test fails with the action's name.
        assertNotNull("no result for " + intent.getAction(), resultCode.get());
        return resultCode.get();
    }
}
