package com.fenvolia.autoweb.intent;

import app.activity.WebRequestConfigActivity;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autoweb.webrequest.InputWebRequest;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProviders;

import app.tasker.WebRequestOutputProvider;

/**
 * Dynamic Tasker action for web requests, configured in WebRequestConfigActivity. Unlike the other
 * actions here, it only has the constructor that takes an Intent.
 */
public class IntentWebRequest
        extends IntentTaskerActionPluginDynamicBase<InputWebRequest> {
    public IntentWebRequest(Context context, Intent i) {
        super(context, i);
    }

    @Override
    protected void addOutputProviders(TaskerDynamicOutputProviders providers) {
        providers.add(new WebRequestOutputProvider());
    }

    @Override
    protected Class getConfigActivity() {
        return WebRequestConfigActivity.class;
    }

    @Override
    protected Class getInputClass() {
        return InputWebRequest.class;
    }
}
