package com.fenvolia.autoweb.activity;

import android.content.Intent;

import app.activity.DynamicConfigActivity;

import com.fenvolia.autoweb.intent.IntentDownload;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * Tasker EDIT_SETTING screen of the download action: one field per InputDownload input, with the
 * notification, query and advanced settings on their own screens.
 */
public class ActivityConfigDownload extends DynamicConfigActivity {
    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent() {
        return new IntentDownload(this);
    }

    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
        return new IntentDownload(this, intent);
    }
}
