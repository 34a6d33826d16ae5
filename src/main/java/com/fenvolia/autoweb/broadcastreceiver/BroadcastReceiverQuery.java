/*
 * A Tasker query receiver that only overrides the factory hook, so the shared base receiver builds
 * this app's QueryIntentFactory from the given context.
 */
package com.fenvolia.autoweb.broadcastreceiver;

import android.content.Context;

import intentfactory.QueryIntentFactory;

public class BroadcastReceiverQuery extends com.fenvolia.common.tasker.BroadcastReceiverQuery {
    @Override
    protected QueryIntentFactory getIntentFactory(Context context) {
        return new QueryIntentFactory(context);
    }
}
