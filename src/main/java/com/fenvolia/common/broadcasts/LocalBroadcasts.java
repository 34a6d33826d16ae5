/*
 * Wraps LocalBroadcastManager. getInstance builds a new wrapper on each call, and send and
 * sendBroadcast both pass the intent on, returning whether any registered receiver matched it.
 */
package com.fenvolia.common.broadcasts;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Broadcasts inside this app only, through LocalBroadcastManager.
 */
public class LocalBroadcasts {
    private final LocalBroadcastManager manager;

    private LocalBroadcasts(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcasts getInstance(Context context) {
        return new LocalBroadcasts(context);
    }

    public boolean send(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    /**
     * Same as send, under the manager's own method name.
     */
    public boolean sendBroadcast(Intent intent) {
        return send(intent);
    }
}
