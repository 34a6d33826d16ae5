package com.fenvolia.autoweb.service;

import android.app.IntentService;
import android.content.Intent;

import com.fenvolia.common.Util;

/**
 * Hands each delivered intent to Util.broadcastIntent on the IntentService worker thread.
 */
public class ServiceIntentBroadcaster extends IntentService {

    public ServiceIntentBroadcaster() {
        super("ServiceIntentBroadcaster");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Util.broadcastIntent(this, intent);
    }
}
