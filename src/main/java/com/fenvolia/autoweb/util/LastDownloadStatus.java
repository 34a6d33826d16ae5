/*
 * Holds the most recent DownloadStatus for Tasker condition plugins through one static factory
 * that this class shares. saveLastUpdate stores a status and getForPlugin reads it back as this
 * type. The overrides give the base update its config activity, type name and log output.
 */
package com.fenvolia.autoweb.util;

import tasker.helper.TaskerActionHelper;

import android.content.Context;

import com.fenvolia.autoweb.activity.ActivityConfigDownloadCondition;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common8.TaskerPluginUpdate;

import app.download.DownloadStatus;

public class LastDownloadStatus extends TaskerPluginUpdate {
    private static LastDownloadStatusFactory factory = new LastDownloadStatusFactory();

    protected LastDownloadStatus(Context context, DownloadStatus status, boolean usedCachedState) {
        super(context, status, usedCachedState);
    }

    public static LastDownloadStatus getForPlugin(IntentTaskerConditionPlugin plugin) {
        // The cast relies on the factory building LastDownloadStatus instances for stored updates.
        return (LastDownloadStatus) factory.getLastUpdate(plugin);
    }

    public static void saveLastUpdate(Context context, DownloadStatus status) {
        factory.setLastUpdate(context, status);
    }
    @Override
    protected Class<?> getActivityConfigClass() {
        return ActivityConfigDownloadCondition.class;
    }

    @Override
    protected String getUpdateTypeName() {
        return "Last Download Status";
    }

    @Override
    protected void insertLog(String log) {
        // Log lines go to the Tasker action helper's log with this update's context.
        TaskerActionHelper.insertLog(context,log);
    }
}
