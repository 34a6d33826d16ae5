// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging / firebase-iid),
// whose push servers are not reachable here: a local push stand-in. Each install gets its own token,
// topic subscriptions are recorded on the device, and a local server stand-in delivers a message
// with FirebaseMessagingService.deliver(context, data). No message comes from anywhere else.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The message's data payload: the string values of the bundle. */
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) map.put(key, (String) value);
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }
}
