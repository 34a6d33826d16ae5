/*
 * Runs a Tasker action plugin in a started service and reports its outcome back to Tasker.
 * onStartCommand builds the plugin from the intent through the subclass factory, starts foreground
 * when needed, and fires the plugin on a new thread. A result that comes back at once and one that
 * arrives later through a callback both end in signalFinish. That method sends Tasker the result
 * code and variables, optionally posts an error notification, and then stops the service unless a
 * subclass overrides shouldStopOnSignalFinish.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.fenvolia.common.AndroidHelpers;
import com.fenvolia.common.DrawableIds;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.SdkVersion;

import com.fenvolia.common.callbacks.IntentCallback;

import java.util.HashMap;

public abstract class ServiceLongRunningTaskerAction extends Service {
    public static final String TITLE_TASKER_ACTION = "Tasker Action";
    protected Context context;
    /**
     * Cached by getIntentFactoryNotNull after the first request.
     */
    private IntentTaskerPluginFactory<IntentTaskerActionPlugin> factory;

    /**
     * Builds an error notification whose channel is named after the plugin's class, so each plugin
     * type gets its own error channel.
     */
    public static void notifyActionFireResult(Context contextToUse, ActionFireResult result, IntentTaskerPlugin taskerIntent) {
        String title = contextToUse.getString(ResourceIds.app_name) + " action error";
        NotificationInfo info = new NotificationInfo(contextToUse).setId(result.errorCode).setTitle(title).setText(result.errorMessage);
        Intent intent = result.resolveIntent;
        // Without a resolve intent and action type, the id set above is replaced by the error
        // message and the only action copies the error text.
        if (intent == null || result.actionType == null) {
            info.setId(result.errorMessage).setAction1(com.fenvolia.common.Util.getCopyTextIntent(title, result.errorMessage, null, false))
                    .setAction1IntentType(NotificationInfo.NotificationInfoActionType.Activity)
                    .setAction1Label("Copy Error").setAction1Icon(DrawableIds.ic_copy);
        } else {
            info.setAction(intent).setActionIntentType(result.actionType);
        }
        // Every "Intent" substring is removed from the class's simple name, so a class named
        // IntentPing gets the channel id "Ping".
        String pluginNameForChannel = taskerIntent.getClass().getSimpleName().replace("Intent", "");
        String pluginNameInSpace = AndroidHelpers.toSpacedWords(pluginNameForChannel);
        info.setChannelId(pluginNameForChannel);
        info.setChannelName(pluginNameInSpace + " Error");
        info.setChannelDescription("Error Notifications for " + pluginNameInSpace);
        info.notifyAutomaticType();
    }

    /**
     * Convenience overload that allows one retry with an error result if signalling throws.
     */
    public static void signalFinish(Context context, IntentTaskerActionPlugin taskerAction, ActionFireResult result) {
        signalFinish(context, taskerAction, result, false);
    }

    public void fireTaskerIntent(final IntentTaskerActionPlugin taskerIntent) {
        // A null result means the plugin finishes asynchronously; the second fireBase call then
        // gets a callback that signals finish once a result arrives.
        ActionFireResult fire = taskerIntent.fireBase();
        if (fire == null) {
            taskerIntent.fireBase(getResultCallback(taskerIntent));
        } else {
            signalFinish(taskerIntent, fire);
        }
    }

    /**
     * True on API 26 and above; passed on to NotificationInfo.startForegroundServiceIfNeeded.
     */
    protected boolean forceRunningInForeground() {
        return SdkVersion.isSdkAtLeast(26);
    }

    /**
     * Uses this.context, which onStartCommand assigns before its first call here.
     */
    protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactoryNotNull() {
        if (this.factory == null) {
            this.factory = getIntentFactory(this.context);
        }
        return this.factory;
    }

    public IntentCallback getResultCallback(final IntentTaskerActionPlugin taskerIntent) {
        return new IntentCallback() {
            @Override
            public void run(Object data) {
                // Casts the callback payload, so the plugin must deliver an ActionFireResult.
                run((ActionFireResult) data);
            }

            public void run(ActionFireResult result) {
                ServiceLongRunningTaskerAction.this.signalFinish(taskerIntent, result);
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The base Service return mode is passed through unchanged; a sticky restart can deliver a
        // null intent, which is why the null check follows.
        int startMode = super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            this.context = this;
            // The two flags are passed to the factory as they are.
            final IntentTaskerActionPlugin plugin = getIntentFactoryNotNull().get(intent, true, false);
            // Foreground is requested before work starts, using the service type the plugin
            // reports.
            startForegroundIfNeeded(plugin.getForegroundServiceFlags());
            // Firing happens off the main thread, where onStartCommand runs, so a slow plugin does
            // not block it.
            new Thread() {
                @Override
                public void run() {
                    try {
                        fireTaskerIntent(plugin);
                    } catch (Exception ex) {
                        // Any exception from firing is reported to the subclass and still ends in
                        // a failure result, so Tasker gets an answer and the service can stop.
                        notifyException(ex);
                        signalFinish(plugin, new ActionFireResult(ex));
                    }
                }
            }.start();
        }
        return startMode;
    }

    protected void startForegroundIfNeeded() {
        startForegroundIfNeeded(null);
    }

    /**
     * If signalling throws, this calls itself once more with an error result built from the
     * exception and failOnException set to true; a second failure is ignored.
     */
    public static void signalFinish(final Context context, final IntentTaskerActionPlugin taskerAction, final ActionFireResult result, boolean failOnException) {
        if (taskerAction != null) {
            try {
                // The lambda supplies the variables that are passed back to Tasker, based on the
                // result.
                TaskerPlugin.Setting.signalFinish(context, taskerAction.originalIntent, result.getFinishResultCode(), BroadcastReceiverTasker.updateTaskerVars(context, taskerAction, (callbackContext, callbackIntent) -> {
                    HashMap<String, String> vars = new HashMap<>();
                    // On failure, errmsg and err are set only when the result has those values; on
                    // success the plugin fills in its own variables.
                    if (!result.success) {
                        if (PrefsUtil.getBooleanById(context, ResourceIds.notify_action_errors)) {
                            notifyActionFireResult(context, result, taskerAction);
                        }
                        String errMsg = result.errorMessage;
                        if (errMsg != null) {
                            vars.put("errmsg", errMsg);
                        }
                        Integer errCode = result.getErrorCodeInt();
                        if (errCode != null) {
                            vars.put("err", errCode.toString());
                        }
                    } else if (taskerAction != null) {
                        taskerAction.fillLocalVarsAndValues(vars);
                    }
                    return vars;
                }, false));
            } catch (Exception ex) {
                if (!failOnException) {
                    signalFinish(context, taskerAction, new ActionFireResult(ex), true);
                }
            }
        }
    }

    protected void startForegroundIfNeeded(Integer serviceType) {
        NotificationInfo.startForegroundServiceIfNeeded(this, TITLE_TASKER_ACTION, forceRunningInForeground(), null, serviceType);
    }

    /**
     * Instance path used by the firing code: signal Tasker, then stop the service by default.
     */
    protected void signalFinish(IntentTaskerActionPlugin taskerAction, ActionFireResult result) {
        signalFinish(this.context, taskerAction, result);
        if (shouldStopOnSignalFinish()) {
            stopSelf();
        }
    }

    protected abstract IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context);

    protected abstract void notifyException(Exception exc);

    /**
     * Subclasses return false to keep the service running after an action finishes.
     */
    protected boolean shouldStopOnSignalFinish() {
        return true;
    }
}
