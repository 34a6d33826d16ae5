package com.fenvolia.autoapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * One action exchanged with the AutoApps hub (package com.fenvolia.autoappshub) by broadcast:
 * send puts a payload in the action's intent for the hub; onReceive hands the hub's intents for the
 * action to handleIntent.
 */
public abstract class BroadcastReceiverAutoAppsAction extends BroadcastReceiver {
    public static final String AUTO_APPS_HUB_PACKAGE = "com.fenvolia.autoappshub";

    public enum Direction {AppToAutoApps, AutoAppsToApp}

    protected Context context;

    public BroadcastReceiverAutoAppsAction(Context context) {
        this.context = context;
    }

    protected abstract void handleIntent(Intent intent);

    public abstract void handleAction(Intent intent, AutoAppsPayload payload);

    public abstract String getAction();

    protected abstract Direction getDirection();

    public void send(AutoAppsPayload payload) {
        Intent intent = new Intent(getAction());
        intent.putExtra("com.fenvolia.common.EXTRA_PACKAGE_NAME", context.getPackageName());
        if (getDirection() == Direction.AppToAutoApps) intent.setPackage(AUTO_APPS_HUB_PACKAGE);
        handleAction(intent, payload);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && getAction().equals(intent.getAction())) handleIntent(intent);
    }
}
