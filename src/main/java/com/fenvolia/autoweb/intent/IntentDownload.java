/*
 * Dynamic Tasker action for downloads. It binds InputDownload as its input, ActivityConfigDownload
 * as its configuration screen and DownloadOutputProvider for its output variables. The trial lock
 * is checked in the base class before it fires.
 */
package com.fenvolia.autoweb.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autoweb.activity.ActivityConfigDownload;
import com.fenvolia.autoweb.download.json.InputDownload;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProviders;

import download.DownloadOutputProvider;

public class IntentDownload extends IntentTaskerActionPluginDynamicBase<InputDownload> {
    public IntentDownload(Context context, Intent i) {
        super(context, i);
    }

    public IntentDownload(Context context) {
        super(context);
    }

    @Override
    protected void addOutputProviders(TaskerDynamicOutputProviders providers) {
        // Supplies the output variables that this action produces.
        providers.add(new DownloadOutputProvider());
    }

    @Override
    protected Class getConfigActivity() {
        return ActivityConfigDownload.class;
    }

    @Override
    protected Class getInputClass() {
        return InputDownload.class;
    }
}
