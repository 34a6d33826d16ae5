package com.fenvolia.autoweb.activity;

import android.content.Intent;

import app.activity.SettingsActivity;
import app.download.DownloadStatus;

import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.intent.IntentDownloadCondition;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

/**
 * Tasker EDIT_CONDITION screen of the download status condition: the status types to match and
 * the source filter. Its variables are the download status ones.
 */
public class ActivityConfigDownloadCondition extends SettingsActivity {
    @Override
    protected int getLayoutId() {
        return R.xml.config_download_condition;
    }

    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent() {
        return new IntentDownloadCondition(this);
    }

    @Override
    protected IntentTaskerPlugin instantiateTaskerIntent(Intent intent) {
        return new IntentDownloadCondition(this, intent);
    }

    @Override
    protected Class<?> getLastUpdateClass() {
        return DownloadStatus.class;
    }
}
