/*
 * A Tasker fire receiver that only overrides the factory hook, so the shared base receiver builds
 * this app's FireIntentFactory from the given context.
 */
package com.fenvolia.autoweb.broadcastreceiver;

import android.content.Context;

import intentfactory.FireIntentFactory;

public class BroadcastReceiverFire extends com.fenvolia.common.tasker.BroadcastReceiverFire {
    @Override
    protected FireIntentFactory getIntentFactory(Context context) {
        return new FireIntentFactory(context);
    }
}
