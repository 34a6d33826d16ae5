/*
 * Broadcast action that sends a command from the app to AutoApps. handleAction writes the command
 * payload's value into an intent extra under a fixed key, and incoming intents are ignored.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

public class SendCommandAction extends BroadcastReceiverAutoAppsAction {
    public SendCommandAction(Context context) {
        super(context);
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void handleAction(Intent intent, AutoAppsPayload payload) {
        // The payload must be a CommandPayload, and any other payload type fails this cast.
        putCommand(intent, (CommandPayload) payload);
    }

    @Override
    public String getAction() {
        return "com.fenvolia.autoapps.ACTION_SEND_COMMAND";
    }

    @Override
    protected Direction getDirection() {
        return Direction.AppToAutoApps;
    }

    /**
     * Only the payload's value field is sent, under the fixed command extra key.
     */
    public void putCommand(Intent intent, CommandPayload command) {
        intent.putExtra("com.fenvolia.autoapps.EXTRA_COMMAND", command.value);
    }

}
