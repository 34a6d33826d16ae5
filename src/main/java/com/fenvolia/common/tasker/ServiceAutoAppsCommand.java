/*
 * IntentService that sends a command string to the hub on a background thread. getPendingIntent
 * packs the command into an explicit intent for this service. When the PendingIntent fires,
 * onHandleIntent reads the command back and hands it to Command.sendCommandToAutoApps.
 */
package com.fenvolia.common.tasker;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.AndroidHelpers;
import com.fenvolia.common8.NotificationInfo;

public class ServiceAutoAppsCommand extends IntentService {
    /**
     * Extra key shared by getPendingIntent, which writes it, and onHandleIntent, which reads it.
     */
    private static final String EXTRA_COMMAND = "com.fenvolia.common.tasker.extra.COMMAND";

    public ServiceAutoAppsCommand() {
        super("ServiceAutoAppsCommand");
    }

    public static PendingIntent getPendingIntent(Context contextToUse, String command) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(contextToUse, ServiceAutoAppsCommand.class));
        intent.putExtra(EXTRA_COMMAND, command);
        // Android treats PendingIntents with equal intents (extras ignored) and equal request
        // codes as one, so the request code from NotificationInfo.getAutoId is what separates one
        // command's PendingIntent from another's.
        return PendingIntent.getService(contextToUse, NotificationInfo.getAutoId(contextToUse), intent, AndroidHelpers.getPendingIntentFlags(0, intent));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent can be null when the system restarts the service; in that case nothing is
        // sent.
        if (intent != null) {
            Command.sendCommandToAutoApps(this, intent.getStringExtra(EXTRA_COMMAND));
        }
    }
}
