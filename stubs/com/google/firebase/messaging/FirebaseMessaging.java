// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging / firebase-iid),
// whose push servers are not reachable here: a local push stand-in. Each install gets its own token,
// topic subscriptions are recorded on the device, and a local server stand-in delivers a message
// with FirebaseMessagingService.deliver(context, data). No message comes from anywhere else.
// subscribeToTopic records the topic on the device (the stand-in's own preferences file).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final String PREFS = "com.google.firebase.messaging.standin";
    private static final String KEY_TOPICS = "topics";
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (topic != null && topic.startsWith("/topics/")) topic = topic.substring("/topics/".length());
        if (topic == null || !TOPIC_NAME.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        synchronized (FirebaseMessaging.class) {
            Set<String> topics = new HashSet<>(prefs().getStringSet(KEY_TOPICS, new HashSet<>()));
            topics.add(topic);
            prefs().edit().putStringSet(KEY_TOPICS, topics).commit();
        }
        return Tasks.forResult(null);
    }

    /** Not in the real library: the topics this install subscribed to, for the local server stand-in. */
    public Set<String> getSubscribedTopics() {
        synchronized (FirebaseMessaging.class) {
            return new HashSet<>(prefs().getStringSet(KEY_TOPICS, new HashSet<>()));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
