/*
 * Binds InputWebRequest as this action's input type and WebRequestOutputProvider as the source of
 * its Tasker output variables. The trial-lock check and the variable prefix come from
 * IntentTaskerActionPluginDynamicBase.
 */
package com.fenvolia.autoweb.intent;

import app.activity.WebRequestConfigActivity;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autoweb.webrequest.InputWebRequest;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProviders;

import app.tasker.WebRequestOutputProvider;

/**
 * Dynamic Tasker action for web requests, configured in WebRequestConfigActivity.
 */
public class IntentWebRequest
        extends IntentTaskerActionPluginDynamicBase<InputWebRequest> {
    public IntentWebRequest(Context context, Intent i) {
        super(context, i);
    }

    public IntentWebRequest(Context context) {
        super(context);
    }

    @Override
    protected void addOutputProviders(TaskerDynamicOutputProviders providers) {
        // Registers the provider that turns a finished request into output variables.
        providers.add(new WebRequestOutputProvider());
    }

    @Override
    protected Class getConfigActivity() {
        return WebRequestConfigActivity.class;
    }

    @Override
    protected Class getInputClass() {
        // The base class uses this type to hold and read the action's configured inputs.
        return InputWebRequest.class;
    }
}
