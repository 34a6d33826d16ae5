/*
 * Collects a notification's settings through chained setters and turns them into a posted Android
 * notification in getNotification, which creates the channel if needed, picks the icons, parses
 * the text-valued colours, vibration and progress, and wraps each attached intent in a
 * PendingIntent. The setters only store values; nothing is parsed or checked until getNotification
 * runs, so a bad colour or number is dropped silently at build time. notifyAutomaticType and
 * cancel both key the system notification on getIdInt, so the same id or title must be set when
 * cancelling. The static helpers post foreground-service notifications, hand out request codes
 * kept in the preferences, and list channels.
 */
package com.fenvolia.common8;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.genericactions.ActivityGenericActions;
import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.common.genericactions.ServiceGenericActions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import icons.DrawableIcon;

/**
 * Fluent description of one notification. The string id is the notification's identity: its hash
 * is the int id it is posted and cancelled with, so building again with the same id replaces it.
 */
public class NotificationInfo {
    /**
     * How an action intent is fired when the notification or one of its buttons is touched.
     */
    public enum NotificationInfoActionType {Activity, Service, BroadcastReceiver}

    /**
     * Channel id and name used when neither setChannelId nor setChannelName was called.
     */
    private static final String DEFAULT_CHANNEL = "Notifications";
    /**
     * Preference key holding the last number handed out by getAutoId.
     */
    private static final String PREF_AUTO_ID = "notificationinfoautoid";

    /**
     * Used for the channel, resources, icon loading and every PendingIntent; setAction(Class) also
     * builds its intent from it.
     */
    private final Context context;
    private String id;
    private String title;
    private String text;
    private String channelId;
    private String channelName;
    private String channelDescription;
    /**
     * Passed to the builder as is, and below API 26 this is what sets how intrusive the
     * notification is; resolveImportance maps it to a channel importance.
     */
    private int priority = NotificationCompat.PRIORITY_DEFAULT;
    /**
     * Null means the channel importance is derived from priority in resolveImportance.
     */
    private Integer importance;
    private String vibrationPattern;
    private int statusBarIcon;
    private int iconResource;
    private String iconUrl;
    private Bitmap largeIconBitmap;
    private boolean dismissOnTouch;
    private boolean persistent;
    private boolean defaultSound;
    private String color;
    private String ledColor;
    /**
     * LED on and off times in milliseconds; they only apply when ledColor parses to a colour.
     */
    private int ledOn = 1000;
    private int ledOff = 1000;
    /**
     * Kept as text and parsed by parseNumber when building, so a value that does not parse leaves
     * out the progress bar.
     */
    private String progress;
    private String maxProgress;
    private boolean indeterminateProgress;
    private String group;
    private boolean useHtml;
    private Intent actionIntent;
    private NotificationInfoActionType actionIntentType;
    private GenericAction action;
    private GenericAction actionDelete;
    private Intent action1;
    private String action1Label;
    /**
     * Null means the button gets icon 0, meaning no icon, in addAction.
     */
    private Integer action1Icon;
    private NotificationInfoActionType action1IntentType;
    private Intent action2;
    private String action2Label;
    private Integer action2Icon;

    public NotificationInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public NotificationInfo setId(String id) {
        this.id = id;
        return this;
    }

    /**
     * Without an id the title stands in, so equal titles share one notification.
     */
    public int getIdInt() {
        // For example, with no id and title "Download", the int id is "Download".hashCode(); with
        // neither set it is the hash of the empty string.
        String idString = id != null ? id : (title != null ? title : "");
        return idString.hashCode();
    }

    public String getTitle() {
        return title;
    }

    public NotificationInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public NotificationInfo setText(String text) {
        this.text = text;
        return this;
    }

    public NotificationInfo setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationInfo setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public NotificationInfo setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * NotificationCompat.PRIORITY_MIN (-2) to PRIORITY_MAX (2). From API 26 on it also picks the
     * channel importance unless setImportance is used.
     */
    public NotificationInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * NotificationManager.IMPORTANCE_* for the channel (API 26+).
     */
    public NotificationInfo setImportance(int importance) {
        this.importance = importance;
        return this;
    }

    /**
     * Comma-separated milliseconds, alternating wait and vibrate, e.g. "0,200,100,200".
     */
    public NotificationInfo setVibrationPattern(String vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
        return this;
    }

    public int getStatusBarIcon() {
        return statusBarIcon;
    }

    public NotificationInfo setStatusBarIcon(int statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
        return this;
    }

    /**
     * A drawable resource shown as the large icon; it is also the small icon when no status bar
     * icon is set.
     */
    public NotificationInfo setIconResource(int iconResource) {
        this.iconResource = iconResource;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * A path or URL loaded as the large icon when the notification is built.
     */
    public NotificationInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public NotificationInfo setLargeIconBitmap(Bitmap largeIconBitmap) {
        this.largeIconBitmap = largeIconBitmap;
        return this;
    }

    public NotificationInfo setDismissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
        return this;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public NotificationInfo setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    public NotificationInfo setDefaultSound() {
        this.defaultSound = true;
        return this;
    }

    /**
     * A colour string such as "#00aeef"; an unparseable one is ignored.
     */
    public NotificationInfo setColor(String color) {
        this.color = color;
        return this;
    }

    public NotificationInfo setLedColor(String ledColor) {
        this.ledColor = ledColor;
        return this;
    }

    public NotificationInfo setLedOn(int ledOn) {
        this.ledOn = ledOn;
        return this;
    }

    public NotificationInfo setLedOff(int ledOff) {
        this.ledOff = ledOff;
        return this;
    }

    /**
     * Progress and maximum are numbers as text; a progress bar shows only when both parse.
     */
    public NotificationInfo setProgress(String progress) {
        this.progress = progress;
        return this;
    }

    public NotificationInfo setMaxProgress(String maxProgress) {
        this.maxProgress = maxProgress;
        return this;
    }

    public NotificationInfo setIndeterminateProgress(boolean indeterminateProgress) {
        this.indeterminateProgress = indeterminateProgress;
        return this;
    }

    public NotificationInfo setGroup(String group) {
        this.group = group;
        return this;
    }

    public boolean isUseHtml() {
        return useHtml;
    }

    /**
     * Touching the notification opens the URL.
     */
    public NotificationInfo setTouchUrl(String touchUrl) {
        // The type is set to Activity explicitly because a VIEW intent has no component for
        // resolveType to inspect.
        return setAction(new Intent(Intent.ACTION_VIEW, Uri.parse(touchUrl))).setActionIntentType(NotificationInfoActionType.Activity);
    }

    /**
     * The intent fired on touch. Unless setActionIntentType says otherwise, the type follows the
     * class the intent names (activity, service or receiver); other intents start an activity.
     */
    public NotificationInfo setAction(Intent actionIntent) {
        this.actionIntent = actionIntent;
        return this;
    }

    public NotificationInfo setAction(Class<?> actionClass) {
        // The intent names the class, so resolveType can tell a service or receiver from an
        // activity.
        return setAction(new Intent(context, actionClass));
    }

    public GenericAction getAction() {
        return action;
    }

    /**
     * The action runs in ServiceGenericActions when the notification is touched.
     */
    public NotificationInfo setAction(GenericAction action) {
        this.action = action;
        // The delete action uses the same conversion in getNotification, so both run through
        // ServiceGenericActions.
        this.actionIntent = ServiceGenericActions.toIntent(action);
        this.actionIntentType = NotificationInfoActionType.Service;
        return this;
    }

    /**
     * Like setAction(GenericAction), but fired through ActivityGenericActions, for actions that
     * need to be started from an activity.
     */
    public NotificationInfo setActionActivity(GenericAction action) {
        this.action = action;
        this.actionIntent = ActivityGenericActions.createIntent(action);
        this.actionIntentType = NotificationInfoActionType.Activity;
        return this;
    }

    public NotificationInfo setActionIntentType(NotificationInfoActionType actionIntentType) {
        this.actionIntentType = actionIntentType;
        return this;
    }

    public GenericAction getActionDelete() {
        return actionDelete;
    }

    /**
     * Runs in ServiceGenericActions when the user dismisses the notification.
     */
    public NotificationInfo setActionDelete(GenericAction actionDelete) {
        this.actionDelete = actionDelete;
        return this;
    }

    public NotificationInfo setAction1(Intent action1) {
        this.action1 = action1;
        return this;
    }

    public NotificationInfo setAction1Label(String action1Label) {
        this.action1Label = action1Label;
        return this;
    }

    public NotificationInfo setAction1Icon(int action1Icon) {
        this.action1Icon = action1Icon;
        return this;
    }

    public NotificationInfo setAction1Icon(DrawableIcon action1Icon) {
        // Only the resource id of the DrawableIcon is kept.
        return setAction1Icon(action1Icon.getResId());
    }

    public NotificationInfo setAction1IntentType(NotificationInfoActionType action1IntentType) {
        this.action1IntentType = action1IntentType;
        return this;
    }

    public NotificationInfo setAction2(Intent action2) {
        this.action2 = action2;
        return this;
    }

    public NotificationInfo setAction2Label(String action2Label) {
        this.action2Label = action2Label;
        return this;
    }

    public NotificationInfo setAction2Icon(DrawableIcon action2Icon) {
        this.action2Icon = action2Icon.getResId();
        return this;
    }

    /**
     * Positions of the action buttons (0-based, at most 3) for a compact media layout.
     */
    public int[] getActionsToShowInMediaNotification() {
        // Counts only the two button slots that have an intent; with only action2 set the result
        // is [0], since action2 is then the first button added.
        int count = (action1 != null ? 1 : 0) + (action2 != null ? 1 : 0);
        int[] positions = new int[count];
        for (int i = 0; i < count; i++) positions[i] = i;
        return positions;
    }

    /**
     * Media style needs API 21 and buttons to show in its compact view.
     */
    public boolean willUseMediaStyle() {
        return Build.VERSION.SDK_INT >= 21 && getActionsToShowInMediaNotification().length > 0;
    }

    public static CharSequence html(boolean useHtml, String text) {
        // Plain text and null pass through unchanged, so callers can use this for every field.
        if (!useHtml || text == null) return text;
        // From API 24 the single-argument fromHtml is deprecated; FROM_HTML_MODE_LEGACY keeps the
        // older paragraph spacing.
        if (Build.VERSION.SDK_INT >= 24) return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        return Html.fromHtml(text);
    }

    private String resolveChannelId() {
        if (channelId != null) return channelId;
        // The name doubles as the id when only a name is given, so two notifications with the same
        // name share one channel.
        if (channelName != null) return channelName;
        return DEFAULT_CHANNEL;
    }

    private int resolveImportance() {
        if (importance != null) return importance;
        // Checked from the top: PRIORITY_HIGH (1) and PRIORITY_MAX (2) give IMPORTANCE_HIGH, -1
        // gives LOW, -2 or below gives MIN, and 0 falls through to DEFAULT.
        if (priority >= NotificationCompat.PRIORITY_HIGH) return NotificationManager.IMPORTANCE_HIGH;
        if (priority == NotificationCompat.PRIORITY_LOW) return NotificationManager.IMPORTANCE_LOW;
        if (priority <= NotificationCompat.PRIORITY_MIN) return NotificationManager.IMPORTANCE_MIN;
        return NotificationManager.IMPORTANCE_DEFAULT;
    }

    private static long[] parseVibrationPattern(String pattern) {
        if (pattern == null || pattern.trim().isEmpty()) return null;
        String[] parts = pattern.split(",");
        long[] result = new long[parts.length];
        try {
            // One bad entry drops the whole pattern: "0,200,x" returns null rather than a partial
            // array.
            for (int i = 0; i < parts.length; i++) result[i] = Long.parseLong(parts[i].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    private static Integer parseColor(String color) {
        if (color == null || color.isEmpty()) return null;
        try {
            // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" and a set of colour names, and
            // throws IllegalArgumentException for anything else, which becomes null here.
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Long parseNumber(String number) {
        if (number == null) return null;
        try {
            // Surrounding spaces are allowed; " 42 " gives 42.
            return Long.parseLong(number.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Creates the channel on API 26+. Channel settings (importance, vibration, sound, LED) only
     * take effect when the channel is first created.
     */
    private String ensureChannel() {
        String id = resolveChannelId();
        if (Build.VERSION.SDK_INT < 26) return id;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A channel that already exists is returned untouched, so changing vibration or LED on
        // this object has no effect on an existing channel.
        if (manager.getNotificationChannel(id) != null) return id;
        NotificationChannel channel = new NotificationChannel(id, channelName != null ? channelName : id, resolveImportance());
        if (channelDescription != null) channel.setDescription(channelDescription);
        long[] vibration = parseVibrationPattern(vibrationPattern);
        if (vibration != null) {
            channel.enableVibration(true);
            channel.setVibrationPattern(vibration);
        }
        Integer led = parseColor(ledColor);
        if (led != null) {
            channel.enableLights(true);
            channel.setLightColor(led);
        }
        // A LOW or MIN channel without setDefaultSound gets no sound at all; from DEFAULT upward
        // the channel keeps the system's default sound.
        if (!defaultSound && resolveImportance() < NotificationManager.IMPORTANCE_DEFAULT) channel.setSound(null, null);
        manager.createNotificationChannel(channel);
        return id;
    }

    private static int pendingIntentFlags(Intent intent) {
        // FLAG_UPDATE_CURRENT makes a PendingIntent that matches an existing one take the new
        // intent's extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 31) {
            // From API 31 a mutability flag is required; an intent without a component is made
            // immutable, and one naming a component is made mutable.
            flags |= intent.getComponent() == null ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_MUTABLE;
        }
        return flags;
    }

    private NotificationInfoActionType resolveType(Intent intent, NotificationInfoActionType type) {
        if (type != null) return type;
        if (intent.getComponent() != null) {
            try {
                // Looked up through this app's class loader, so only classes of this app can be
                // recognised as a service or receiver.
                Class<?> target = Class.forName(intent.getComponent().getClassName());
                if (Service.class.isAssignableFrom(target)) return NotificationInfoActionType.Service;
                if (BroadcastReceiver.class.isAssignableFrom(target)) return NotificationInfoActionType.BroadcastReceiver;
            } catch (ClassNotFoundException e) {
                // A component of another app: started as an activity.
            }
        }
        return NotificationInfoActionType.Activity;
    }

    /**
     * Every pending intent gets its own request code, so intents that differ only in extras don't
     * overwrite each other.
     */
    private PendingIntent toPendingIntent(Intent intent, NotificationInfoActionType type) {
        // Each call advances the stored counter, so building a notification with three intents
        // uses three new numbers.
        int requestCode = getAutoId(context);
        switch (resolveType(intent, type)) {
            case Service:
                return PendingIntent.getService(context, requestCode, intent, pendingIntentFlags(intent));
            case BroadcastReceiver:
                return PendingIntent.getBroadcast(context, requestCode, intent, pendingIntentFlags(intent));
            default:
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK. The flag is added to the caller's intent object itself.
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return PendingIntent.getActivity(context, requestCode, intent, pendingIntentFlags(intent));
        }
    }

    private static Picasso picasso;

    private static synchronized Picasso getPicasso(Context context) {
        // Built once from the application context, so it does not hold on to an activity, and
        // shared by every instance; synchronized so two threads don't build two copies.
        if (picasso == null) picasso = new Picasso.Builder(context.getApplicationContext()).build();
        return picasso;
    }

    /**
     * A URL, a content/file/android.resource URI or a plain file path. Loading blocks, so on the
     * main thread the URL icon is left out.
     */
    private Bitmap loadIconUrl() {
        // On the main thread the URL is skipped entirely, and loadLargeIcon falls back to the icon
        // resource.
        if (Looper.myLooper() == Looper.getMainLooper()) return null;
        // A leading "/" marks a file path, which Uri.parse alone would not give a file scheme.
        Uri uri = iconUrl.startsWith("/") ? Uri.fromFile(new File(iconUrl)) : Uri.parse(iconUrl);
        try {
            // Any load failure (network, missing file, decoding) is caught, so a bad URL only
            // costs the large icon.
            return getPicasso(context).load(uri).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap loadLargeIcon() {
        // Order of preference: an explicit bitmap, then the URL, then the drawable resource.
        if (largeIconBitmap != null) return largeIconBitmap;
        if (iconUrl != null && !iconUrl.isEmpty()) {
            Bitmap bitmap = loadIconUrl();
            if (bitmap != null) return bitmap;
        }
        if (iconResource != 0) return BitmapFactory.decodeResource(context.getResources(), iconResource);
        return null;
    }

    private int resolveSmallIcon() {
        if (statusBarIcon != 0) return statusBarIcon;
        if (iconResource != 0) return iconResource;
        // Last resort: the app's own icon, or a system icon when the app has none, because the
        // builder needs a small icon.
        return context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_more;
    }

    public Notification getNotification() {
        // ensureChannel runs first so the channel exists before the builder refers to its id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ensureChannel())
                .setSmallIcon(resolveSmallIcon())
                .setContentTitle(html(useHtml, title))
                .setContentText(html(useHtml, text))
                .setPriority(priority)
                .setAutoCancel(dismissOnTouch)
                .setOngoing(persistent);
        // Text over 40 characters is also set as expandable big text, so it can be read in full
        // when the notification is expanded.
        if (text != null && text.length() > 40) builder.setStyle(new NotificationCompat.BigTextStyle().bigText(html(useHtml, text)));
        Bitmap largeIcon = loadLargeIcon();
        if (largeIcon != null) builder.setLargeIcon(largeIcon);
        long[] vibration = parseVibrationPattern(vibrationPattern);
        if (vibration != null) builder.setVibrate(vibration);
        if (defaultSound) builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Integer parsedColor = parseColor(color);
        if (parsedColor != null) builder.setColor(parsedColor);
        Integer parsedLed = parseColor(ledColor);
        if (parsedLed != null) builder.setLights(parsedLed, ledOn, ledOff);
        if (group != null) builder.setGroup(group);
        Long max = parseNumber(maxProgress);
        Long current = parseNumber(progress);
        // Indeterminate wins over any numbers; with a maximum of 0 or below, or a value that
        // doesn't parse, no bar is shown.
        if (indeterminateProgress) {
            builder.setProgress(0, 0, true);
        } else if (max != null && current != null && max > 0) {
            // Sizes in bytes can pass Integer.MAX_VALUE, so both are scaled down together.
            long divisor = max > Integer.MAX_VALUE ? (max / Integer.MAX_VALUE) + 1 : 1;
            // For example, max 5,000,000,000 gives divisor 5,000,000,000 / 2,147,483,647 + 1 = 3,
            // so the bar max is 1,666,666,666, and a current value of 2,500,000,000 becomes
            // 833,333,333. A current value above max is clamped to max first.
            builder.setProgress((int) (max / divisor), (int) (Math.min(current, max) / divisor), false);
        }
        if (actionIntent != null) builder.setContentIntent(toPendingIntent(actionIntent, actionIntentType));
        // The delete intent always goes to the service, whatever type the content intent has.
        if (actionDelete != null) builder.setDeleteIntent(toPendingIntent(ServiceGenericActions.toIntent(actionDelete), NotificationInfoActionType.Service));
        if (action1 != null) builder.addAction(action1Icon != null ? action1Icon : 0, action1Label, toPendingIntent(action1, action1IntentType));
        // The second button has no type setter, so its type always comes from the class its intent
        // names.
        if (action2 != null) builder.addAction(action2Icon != null ? action2Icon : 0, action2Label, toPendingIntent(action2, null));
        return builder.build();
    }

    /**
     * Posts the notification (or updates the one with the same id).
     */
    public void notifyAutomaticType() {
        // Building may load the icon from its URL, which blocks on a background thread before
        // anything is posted.
        Notification notification = getNotification();
        getNotificationManager(context).notify(getIdInt(), notification);
    }

    public void cancel() {
        // Must see the same id, or the same title when no id is set, as when posted; otherwise a
        // different int id is cancelled.
        getNotificationManager(context).cancel(getIdInt());
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Cancels the notification posted with this string id.
     */
    public static void cancelNotification(Context context, String id) {
        if (id == null) return;
        // Matches getIdInt only for notifications that had an explicit id; ones keyed by their
        // title need that title here.
        getNotificationManager(context).cancel(id.hashCode());
    }

    /**
     * A new number on every call, kept in the preferences so it keeps growing across restarts.
     */
    public static synchronized int getAutoId(Context context) {
        // For example, a stored 41 gives 42, which is stored and returned.
        int next = PrefsUtil.getInt(context, PREF_AUTO_ID, 0) + 1;
        // Wraps back to 1 before Integer.MAX_VALUE, so the counter never overflows to a negative
        // value.
        if (next == Integer.MAX_VALUE) next = 1;
        // Synchronized on the class, so two calls in this process don't read the same stored value
        // and return the same number.
        PrefsUtil.putInt(context, PREF_AUTO_ID, next);
        return next;
    }

    /**
     * The channels this app has created; empty below API 26.
     */
    public static List<NotificationChannel> getNotificationChannels() {
        if (Build.VERSION.SDK_INT < 26) return new ArrayList<>();
        // Read through the application instance, so no context argument is needed.
        return getNotificationManager(CommonApplication.getInstance()).getNotificationChannels();
    }

    /**
     * The base notification of a long-running background service: a persistent, minimum-priority
     * entry in its own channel.
     */
    public static NotificationInfo getBackgroundServiceNotification(Context context) {
        // PRIORITY_MIN gives this channel IMPORTANCE_MIN when it is first created, which also
        // leaves it without sound.
        return new NotificationInfo(context)
                .setId("backgroundservice")
                .setChannelId("backgroundservice")
                .setChannelName("Background Service")
                .setChannelDescription("Shown while a service keeps running in the background")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setPersistent(true);
    }

    public static void startForegroundServiceIfNeeded(Service service, String title, IntentCallback<NotificationInfo> configure) {
        // Not forced, so below API 26 nothing is posted.
        startForegroundServiceIfNeeded(service, title, false, configure);
    }

    public static void startForegroundServiceIfNeeded(Service service, String title, boolean force, IntentCallback<NotificationInfo> configure) {
        startForegroundServiceIfNeeded(service, title, force, configure, null);
    }

    /**
     * From API 26 on, a service started with startForegroundService must call startForeground
     * within seconds; below that it only happens when forced. configure edits the notification
     * before it is posted; serviceType (API 29+) is a ServiceInfo.FOREGROUND_SERVICE_TYPE_* value.
     */
    public static void startForegroundServiceIfNeeded(Service service, String title, boolean force, IntentCallback<NotificationInfo> configure, Integer serviceType) {
        if (!force && Build.VERSION.SDK_INT < 26) return;
        // The id comes from the service class, so each service has one foreground notification
        // that a second call replaces. The title also serves as channel id, so each distinct title
        // creates its own channel.
        NotificationInfo info = new NotificationInfo(service)
                .setId(service.getClass().getName() + "foreground")
                .setTitle(title)
                .setChannelId(title)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setPersistent(true);
        // Runs before getNotification, so anything configure sets, including the channel id or
        // priority, applies to this notification.
        if (configure != null) configure.run(info);
        Notification notification = info.getNotification();
        if (Build.VERSION.SDK_INT >= 29 && serviceType != null) {
            // An explicit service type is used from API 29 on. Without one, API 34 and above get
            // FOREGROUND_SERVICE_TYPE_SPECIAL_USE, and older versions use the call without a type.
            service.startForeground(info.getIdInt(), notification, serviceType);
        } else if (Build.VERSION.SDK_INT >= 34) {
            service.startForeground(info.getIdInt(), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else {
            service.startForeground(info.getIdInt(), notification);
        }
    }
}
