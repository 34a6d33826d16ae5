package com.fenvolia.autoweb.service;

import android.app.IntentService;
import android.content.Intent;

import com.fenvolia.common.Util;

/**
 * Hands each delivered intent to Util.broadcastIntent on the IntentService worker thread. A Custom
 * Tab action button delivers the page's URL as the intent's data; it is passed on in EXTRA_URL,
 * since a receiver registered for the bare action doesn't match an intent that carries data.
 */
public class ServiceIntentBroadcaster extends IntentService {
    public static final String EXTRA_URL = "com.fenvolia.common.EXTRA_URL";

    public ServiceIntentBroadcaster() {
        super("ServiceIntentBroadcaster");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getData() != null) {
            intent.putExtra(EXTRA_URL, intent.getDataString());
            intent.setData(null);
        }
        Util.broadcastIntent(this, intent);
    }
}
