package notifications;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.fenvolia.common.CommonApplication;

/**
 * Creates notification channels (API 26+) and registers them with the system.
 */
public abstract class ChannelFactory {
    /**
     * The name doubles as the channel id. Registering an existing id only updates its name and
     * description; the system keeps the user's importance.
     */
    @TargetApi(26)
    public static NotificationChannel create(String name, String description, int importance) {
        Context context = CommonApplication.getInstance();
        NotificationChannel channel = new NotificationChannel(name, name, importance);
        if (description != null) channel.setDescription(description);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        return manager.getNotificationChannel(name);
    }
}
