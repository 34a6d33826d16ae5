/*
 * Receives the broadcast Tasker sends to run an action, builds the plugin, and sends it to one of
 * three routes: a service, an activity, or a direct call. Long-running actions set result code 3
 * and start either a service or, when there is no service class, an activity. Direct actions are
 * fired in place, and for an ordered broadcast their variables and result code are returned,
 * immediately or from a callback. An unordered broadcast is refused when the plugin requires an
 * ordered one. Every route ends with finishAsync, including errors, which are logged.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.app.ForegroundServiceStartNotAllowedException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import analytics.Analytics;

import com.fenvolia.common.ResourceIds;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.SdkVersion;
import com.fenvolia.common8.ServiceStarter;

import java.util.HashMap;

public abstract class BroadcastReceiverFire extends BroadcastReceiverTasker<IntentTaskerActionPlugin> {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        try {
            Log.v("TaskerPlugin", "Receiving Start: " + intent.getStringExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT"));
            // When the factory yields no plugin, the broadcast ends with no result code set.
            IntentTaskerActionPlugin taskerIntent = getIntentFactoryNotNull().get(intent, false, false);
            if (taskerIntent == null) {
                finishAsync();
                return;
            }
            Class<?> serviceClass = taskerIntent.getLongRunningServiceClass();
            boolean needsOverlayPermission = taskerIntent.needsOverlayPermission();
            // The permission notice only informs the user; the action still runs.
            if (needsOverlayPermission)
                UtilKt.notifyMissingAndroid10OverlayPermission(context);

            if (orderedBroadcast) {
                if (taskerIntent.isLongRunning()) {
                    // Code 3 is set before anything starts and is replaced with 2 when the
                    // activity cannot be shown or the service start throws.
                    setResultCodeAsync(3);
                    Class<?> activityClass = taskerIntent.getLongRunningActivityClass();

                    // A service class takes priority; the activity class is used only when there
                    // is none.
                    if (serviceClass != null) {
                        startLongRunningService(context, intent, serviceClass);
                        trackService(context, taskerIntent);
                    } else {
                        intent.setClass(context, activityClass);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The activity is launched only when the app may draw overlays.
                        if (com.fenvolia.common.Util.canDrawOverlays()) {
                            context.startActivity(intent);
                            trackActivity(context, taskerIntent);
                        } else {
                            setResultCodeAsync(2);
                            UtilKt.notifyMissingAndroid10OverlayPermission(context);
                        }
                    }
                    finishAsync();
                } else {
                    trackDirect(context, taskerIntent);
                    // A non-null result finishes the broadcast at once. A null result makes the
                    // receiver call the callback form of fireBase and keep the broadcast open
                    // until that callback reports.
                    ActionFireResult immediateResult = taskerIntent.fireBase();
                    if (immediateResult != null) {
                        int resultCode = immediateResult.getFinishResultCode();
                        // Variables are set before the result code, on both the immediate and the
                        // callback path.
                        setVars(context, taskerIntent);
                        setResultCodeAsync(resultCode);
                        finishAsync();
                    } else {
                        taskerIntent.fireBase(result -> {
                            int resultCode = ((ActionFireResult) result).getFinishResultCode();
                            setVars(context, taskerIntent);
                            setResultCodeAsync(resultCode);
                            finishAsync();
                        });
                    }
                }
            } else {
                // Any value other than -1000 is a required timeout in milliseconds, shown in whole
                // seconds by integer division. For example, 45500 produces "more than 45 seconds".
                int timeout = taskerIntent.isOrderedBroadcastRequired();
                if (timeout != -1000) {
                    new NotificationInfo(context).setTitle("Can't run " + context.getString(ResourceIds.app_name) + " action").setText("Please set timeout to more than " + timeout / 1000 + " seconds in the Tasker configuration.").notifyAutomaticType();
                    finishAsync();
                    return;
                }

                if (taskerIntent.isLongRunning()) {
                    setResultCodeAsync(3);
                    Class<?> activityClass = taskerIntent.getLongRunningActivityClass();

                    if (serviceClass != null) {
                        startLongRunningService(context, intent, serviceClass);
                        trackService(context, taskerIntent);
                    } else {
                        intent.setClass(context, activityClass);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (com.fenvolia.common.Util.canDrawOverlays()) {
                            context.startActivity(intent);
                            trackActivity(context, taskerIntent);
                        } else {
                            setResultCodeAsync(2);
                            UtilKt.notifyMissingAndroid10OverlayPermission(context);
                        }
                    }
                    finishAsync();
                } else {
                    trackDirect(context, taskerIntent);
                    // An unordered broadcast cannot carry a result back, so the callback ignores
                    // it and the broadcast finishes right away.
                    taskerIntent.fireBase(result -> {
                    });
                    finishAsync();
                }
            }
        } catch (Throwable e) {
            // Only exception classes in this map produce a user notification, and the lookup uses
            // the exact class, so subclasses are not matched. On API 31 and up it holds
            // ForegroundServiceStartNotAllowedException.
            HashMap<Class<? extends Throwable>, String> mapReplace = new HashMap<>();
            if (SdkVersion.isSdkAtLeast(31)) {
                mapReplace.put(ForegroundServiceStartNotAllowedException.class, "Error starting service: Please update Tasker to the latest version to fix this issue.");
            }
            String replacement = mapReplace.get(e.getClass());
            if (replacement != null) {
                new NotificationInfo(context).setTitle("Can't run " + context.getString(ResourceIds.app_name) + " action").setText(replacement).notifyAutomaticType();
            }
            com.fenvolia.common.Util.logException(e);
            finishAsync();
        }
    }

    @TargetApi(26)
    public void startLongRunningService(Context context, Intent intent, Class<?> serviceClass) {
        try {
            intent.setClass(context, serviceClass);
            ServiceStarter.startServiceCompat(context, intent);
        } catch (Throwable e) {
            setResultCodeAsync(2);
            throw e;
        }

    }

    /**
     * The three tracking methods differ only in the label they pass: activity, direct or service.
     */
    public void trackActivity(Context context, IntentTaskerActionPlugin taskerIntent) {
        Analytics.track(context, this, taskerIntent, "activity");
    }

    public void trackDirect(Context context, IntentTaskerActionPlugin taskerIntent) {
        Analytics.track(context, this, taskerIntent, "direct");
    }

    public void trackService(Context context, IntentTaskerActionPlugin taskerIntent) {
        Analytics.track(context, this, taskerIntent, "service");
    }
}
