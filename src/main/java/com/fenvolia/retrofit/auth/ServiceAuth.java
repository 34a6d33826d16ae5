package com.fenvolia.retrofit.auth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenvolia.common.CommonApplication;

/**
 * Runs while the user signs in in the browser, so the app's process stays alive until the redirect
 * comes back to ActivityReceiveAuth. AuthManagerOAuth2Explicit starts it when it opens the browser
 * and stops it when the redirect (or the timeout) arrives.
 */
public class ServiceAuth extends Service {

    private static Intent getIntent(Context context) {
        return new Intent(context, ServiceAuth.class);
    }

    public static void start() {
        Context context = CommonApplication.getInstance();
        context.startService(getIntent(context));
    }

    public static void stop() {
        Context context = CommonApplication.getInstance();
        context.stopService(getIntent(context));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
