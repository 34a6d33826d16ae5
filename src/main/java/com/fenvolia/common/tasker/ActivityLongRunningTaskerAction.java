/*
 * Runs one Tasker action plugin inside an activity and finishes the activity once the plugin
 * reports a result. onCreate builds the plugin from the launching intent, using a factory that the
 * subclass supplies and that is created on first use. It then either fires the plugin or, when the
 * activity is being recreated, only reattaches the callback. Activity results and resumes are
 * passed on to the plugin, and signalFinish hands the final result to
 * ServiceLongRunningTaskerAction.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common8.SdkVersion;

import com.fenvolia.common.callbacks.IntentCallback;

abstract public class ActivityLongRunningTaskerAction extends Activity {
    private IntentTaskerPluginFactory<IntentTaskerActionPlugin> factory;
    protected IntentTaskerActionPlugin taskerIntent;
    protected Context context;
    private Intent originalIntent;
    private static final String hasDoneAction = "HAS_DONE_ACTION";

    /**
     * Calls the subclass's getIntentFactory only the first time and reuses that factory on every
     * later call.
     */
    private IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactoryNotNull() {
        if (factory == null)
            factory = getIntentFactory(this);
        return factory;
    }

    abstract protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context);

    protected IntentTaskerActionPlugin instantiateTaskerIntent(Intent intent) {
        return getIntentFactoryNotNull().get(intent);
    }

    protected void notifyException(Exception e) {
        com.fenvolia.common.Util.notifyException(context, e);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        taskerIntent.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // On API 16 and up the screen behind this activity is not dimmed.
        if (SdkVersion.isSdkAtLeast(16))
            getWindow().setDimAmount(0.0F);

        originalIntent = getIntent();
        taskerIntent = instantiateTaskerIntent(originalIntent);
        // The same callback is registered on the plugin and passed to fireBase, and it casts
        // whatever result it receives to ActionFireResult.
        IntentCallback callback = result -> signalFinish(taskerIntent, (ActionFireResult) result);
        // The flag is only set in onSaveInstanceState, so it means the action was already fired
        // before recreation. Firing again is skipped, but the callback is reattached so the
        // pending result still finishes the activity.
        boolean hasDoneActionBefore = (savedInstanceState != null) && savedInstanceState.getBoolean(hasDoneAction);
        if (hasDoneActionBefore) {
            taskerIntent.setCallback(callback);
            return;
        }
        try {
            taskerIntent.setCallback(callback);
            taskerIntent.fireBase(callback);
        } catch (Exception e) {
            notifyException(e);
            // If firing throws, the error is reported and the action ends with a FALSE result, so
            // the caller is not left waiting.
            signalFinish(taskerIntent, new ActionFireResult(Boolean.FALSE));
        }
    }

    protected void onResume() {
        super.onResume();
        taskerIntent.onActivityResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always writes true, so every recreation after the first save skips firing.
        outState.putBoolean(hasDoneAction, true);
    }

    protected void signalFinish(IntentTaskerActionPlugin intentTaskerPlugin, ActionFireResult result) {
        // The activity is closed first, and then the result is forwarded with the context kept
        // from onCreate.
        finish();
        ServiceLongRunningTaskerAction.signalFinish(context, intentTaskerPlugin, result);
    }
}
