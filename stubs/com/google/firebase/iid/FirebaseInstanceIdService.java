// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging / firebase-iid),
// whose push servers are not reachable here: a local push stand-in. Each install gets its own token,
// topic subscriptions are recorded on the device, and a local server stand-in delivers a message
// with FirebaseMessagingService.deliver(context, data). No message comes from anywhere else.
// Started with action com.google.firebase.INSTANCE_ID_EVENT when a token is newly made; calls
// onTokenRefresh off the main thread.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseInstanceIdService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !FirebaseInstanceId.ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        executor.execute(() -> {
            try {
                onTokenRefresh();
            } finally {
                stopSelfResult(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
