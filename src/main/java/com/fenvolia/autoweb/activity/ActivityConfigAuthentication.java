package com.fenvolia.autoweb.activity;

import android.content.Intent;

import app.activity.DynamicConfigActivity;

import com.fenvolia.autoweb.intent.IntentAuthentication;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * Tasker EDIT_SETTING screen of the authentication action: picks the stored API to authenticate.
 */
public class ActivityConfigAuthentication extends DynamicConfigActivity {
    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent() {
        return new IntentAuthentication(this);
    }

    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
        return new IntentAuthentication(this, intent);
    }
}
