package com.fenvolia.autoweb.broadcastreceiver;

import android.content.Context;

import e3.FireIntentFactory;

/**
 * Gives the shared Tasker fire receiver this app's FireIntentFactory.
 */
public class BroadcastReceiverFire extends com.fenvolia.common.tasker.BroadcastReceiverFire {
    @Override
    protected FireIntentFactory getIntentFactory(Context context) {
        return new FireIntentFactory(context);
    }
}
