// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging / firebase-iid),
// whose push servers are not reachable here: a local push stand-in. Each install gets its own token,
// topic subscriptions are recorded on the device, and a local server stand-in delivers a message
// with FirebaseMessagingService.deliver(context, data). No message comes from anywhere else.
// The token of a sender is made once per install and kept until deleted; a newly made token is
// announced to the app's FirebaseInstanceIdService (action com.google.firebase.INSTANCE_ID_EVENT).
package com.google.firebase.iid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    static final String PREFS = "com.google.firebase.iid.standin";
    static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String KEY_ID = "id";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The id of this install, made on first use. */
    public synchronized String getId() {
        String id = prefs().getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        String token;
        boolean made = false;
        synchronized (this) {
            String key = tokenKey(authorizedEntity, scope);
            token = prefs().getString(key, null);
            if (token == null) {
                token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
                prefs().edit().putString(key, token).commit();
                made = true;
            }
        }
        if (made) announceTokenRefresh();
        return token;
    }

    public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
        prefs().edit().remove(tokenKey(authorizedEntity, scope)).commit();
    }

    /** Deletes the install id and every token made with it. */
    public synchronized void deleteInstanceId() throws IOException {
        prefs().edit().clear().commit();
    }

    private static String tokenKey(String authorizedEntity, String scope) {
        return "token|" + authorizedEntity + "|" + scope;
    }

    private void announceTokenRefresh() {
        Intent query = new Intent(ACTION_INSTANCE_ID_EVENT).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(query, 0)) {
            Intent intent = new Intent(ACTION_INSTANCE_ID_EVENT)
                    .setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            context.startService(intent);
        }
    }
}
