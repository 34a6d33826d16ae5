// Stand-in support for push messaging (Firebase Cloud Messaging can't be had here): how the server
// stand-in (AutoWebServer) reaches the app when both run in the same process, e.g. under
// Robolectric. A message for a topic goes to this install when it subscribed to that topic
// (Firebase stand-in FirebaseMessaging), through FirebaseMessagingService.deliver, which starts the
// app's declared messaging service.
package standin;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.util.Map;

public class FirebasePush implements AutoWebServer.Push {
    private final Context context;

    public FirebasePush(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void send(String topic, Map<String, String> data) {
        if (!FirebaseMessaging.getInstance().getSubscribedTopics().contains(topic)) return;
        FirebaseMessagingService.deliver(context, data);
    }

    /**
     * Starts the server stand-in on a free port with pushes to this app, and points the app at it
     * (system property autoweb.server, read by AutoWebApi.getRootUrl()).
     */
    public static AutoWebServer startServer(Context context) throws IOException {
        AutoWebServer server = new AutoWebServer(0, new FirebasePush(context));
        System.setProperty("autoweb.server", server.getUrl());
        return server;
    }
}
