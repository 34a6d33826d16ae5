/*
 * Runs a Tasker background plugin as a service that keeps running after the plugin signals finish.
 * Each start command either handles STOP or turns the intent into a plugin through
 * setTaskerIntents. When the plugin is starting, the first start takes a wake lock, posts the
 * foreground notification, records the on status and fires the plugin. Later starts refresh the
 * notification and deliver the intent to the running service. The on/off status of each service
 * class is stored as a boolean preference and announced through a local broadcast. onDestroy runs
 * the plugin's destroy action, releases the lock and records the off status.
 */
package com.fenvolia.common.tasker;

import com.fenvolia.common.broadcasts.LocalBroadcasts;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.PowerManager;

import com.fenvolia.common.AndroidHelpers;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common8.NotificationInfo;

import com.fenvolia.common.callbacks.IntentCallback;

public abstract class BackgroundServiceBase extends ServiceLongRunningTaskerAction {

    public static final String STOP = "org.sample.common.tasker.STOP";
    PowerManager.WakeLock wl;
    IntentBackgroundServiceBase taskerIntentBackground = null;
    private boolean hasForegroundNotification = false;
    private NotificationInfo notificationInfo;
    private IntentCallback taskerIntentDestroyAction = null;
    private IntentTaskerActionPlugin taskerIntent;

    /**
     * The id comes from the hashCode of the default title, so repeated calls give the same id, and
     * updateForegroundNotification replaces the notification already shown instead of adding one.
     */
    private int getForegroundId() {
        return (taskerIntentBackground.getDefaultNotificationTitle() + "Foreground").hashCode();
    }


    /**
     * Reads the flag under the key "servicestatus" plus the full class name and returns it as the
     * text "true" or "false".
     */
    public static String getServiceStatusPref(Context context, Class<?> serviceClass) {
        boolean prefGeneral = PrefsUtil.getBoolean2(context, getServiceStatusPref(serviceClass));
        return prefGeneral ? "true" : "false";
    }

    private static String getServiceStatusPref(Class<?> serviceClass) {
        return "servicestatus" + serviceClass.getName();
    }

    private static void setServiceStatusPref(Context context, Class<?> serviceClass, boolean on) {
        PrefsUtil.putBoolean(context, getServiceStatusPref(serviceClass), on);
    }

    /**
     * The local broadcast is sent only when a plugin has been set, but the preference is written
     * in every case.
     */
    private void notifyBackgroundServiceChanged(boolean on) {
        if (taskerIntentBackground != null) {
            Intent intent = new Intent(taskerIntentBackground.getNotifierAction());
            LocalBroadcasts.getInstance(context).sendBroadcast(intent);
        }
        setServiceStatusPref(context, getClass(), on);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public void createNotificationIfNeeded(int foregroundServiceTypes) {
        boolean showNotification = true;

        notificationInfo = NotificationInfo.getBackgroundServiceNotification(com.fenvolia.common.Util.getContext());
        String notificationIcon;
        String notificationTitle;
        String notificationText;
        Bitmap largeIcon = null;
        // With a plugin set, its persistent-notification setting decides whether anything is
        // shown. Without one, showNotification stays true and the default title and text are used.
        if (taskerIntent != null) {
            showNotification = taskerIntentBackground.getPersistentNotification();
            if (showNotification) {
                notificationTitle = taskerIntentBackground.getNotificationTitle();
                notificationText = taskerIntentBackground.getNotificationText();
                notificationIcon = taskerIntentBackground.getNotificationIcon();
                // A non-empty icon path is decoded from that file; a null or empty path falls back
                // to the plugin's default drawable.
                if (notificationIcon != null && !notificationIcon.equals("")) {
                    largeIcon = FileUtils.decodeBitmapFile(notificationIcon);
                } else {
                    largeIcon = FileUtils.getDrawableBitmap(this, taskerIntentBackground.getDefaultNotificationIcon());
                    notificationInfo.setLargeIconBitmap(largeIcon);
                }

                notificationInfo.setLargeIconBitmap(largeIcon);
                // LED color, on time and off time are applied only when a color is configured.
                if (taskerIntentBackground.getLedColor() != null) {
                    notificationInfo.setLedColor(taskerIntentBackground.getLedColor()).setLedOn(taskerIntentBackground.getLedOnInt()).setLedOff(taskerIntentBackground.getLedOffInt());
                }
            } else {
                notificationTitle = null;
                notificationText = null;
            }
        } else {
            notificationTitle = null;
            notificationText = null;

        }
        if (showNotification) {
            // Tapping the notification's action restarts this service with STOP, which
            // onStartCommand turns into stopSelf.
            Intent pluginIntent = new Intent(context, getClass());
            pluginIntent.setAction(STOP);
            notificationInfo.setAction(pluginIntent).setActionIntentType(NotificationInfo.NotificationInfoActionType.Service);
            // A title or text left null, because the plugin hides the notification or none is set,
            // falls back to the plugin's defaults.
            notificationTitle = notificationTitle == null ? taskerIntentBackground.getDefaultNotificationTitle() : notificationTitle;
            notificationText = notificationText == null ? taskerIntentBackground.getDefaultNotificationText() : notificationText;
            notificationInfo.setStatusBarIcon(taskerIntentBackground.getDefaultStatusBarNotificationIcon()).setTitle(notificationTitle).setText(notificationText);
            notificationInfo.setPriority(Notification.PRIORITY_MIN);
            Notification notification = notificationInfo.getNotification();
            AndroidHelpers.startForegroundNotification(this,getForegroundId(), notification);
            // From now on, updateForegroundNotification may rebuild this notification.
            hasForegroundNotification = true;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // The destroy action gets the result callback for the current plugin and runs before the
        // foreground state and the wake lock are released.
        if (taskerIntentDestroyAction != null)
            taskerIntentDestroyAction.run(getResultCallback(taskerIntent));

        stopForeground(true);
        if (wl != null) {
            if (wl.isHeld()) {
                wl.release();
                taskerIntentBackground.insertLogBackgroundService("Wakelock Released");
            }
            // Cleared even when the lock was never acquired, so a new instance starts again on the
            // first-start path.
            wl = null;
        }
        notifyBackgroundServiceChanged(false);
    }

    @Override
    protected boolean shouldStopOnSignalFinish() {
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.context = this;
        // Runs on every start command, before the intent is checked, including null and STOP
        // intents.
        startForegroundIfNeeded();
        // A null intent, as Android delivers when it restarts a sticky service, changes nothing.
        if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals(STOP)) {
                stopSelf();
            } else {
                setTaskerIntents(intent);
                // Called for every non-STOP intent, before the starting check.
                taskerIntentBackground.doAlwaysOnIntentReceived();
                if (taskerIntentBackground.isStarting()) {
                    // First start for this instance. Any later starting intent takes the else
                    // branch, which does not fire the plugin directly.
                    if (wl == null) {
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        if ((wl == null) || (!wl.isHeld())) {
                            // The lock object is created even when it is not acquired, so a
                            // non-null wl marks the service as started.
                            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, taskerIntentBackground.getDefaultNotificationTitle() + "Wakelock");
                            // The lock is acquired only when useWakeLock allows it; subclasses can
                            // override that decision.
                            if (useWakeLock(taskerIntentBackground))
                                wl.acquire();
                        }
                        createNotificationIfNeeded(flags);
                        taskerIntentBackground.insertLogBackgroundService("Service started");
                        notifyBackgroundServiceChanged(true);
                        fireTaskerIntent(taskerIntent);
                    } else {
                        if (taskerIntentBackground != null) {
                            createNotificationIfNeeded(flags);
                            // The running service gets the new intent through
                            // fireWhenAlreadyRunningBase, with a callback for the current plugin.
                            taskerIntentBackground.fireWhenAlreadyRunningBase(getResultCallback(taskerIntent));
                        }
                    }
                } else {
                    // An intent whose plugin is not starting shuts the service down.
                    stopSelf();
                }
            }
        }
        return START_STICKY;
    }

    protected boolean useWakeLock(IntentBackgroundServiceBase taskerIntentBackground) {
        return taskerIntentBackground.getUseWakelock();
    }

    public void setTaskerIntents(Intent intent) {
        // A new intent of the same plugin type reuses the existing plugin. Its extras are
        // replaced, and the completion intent of this newest request is copied into the plugin's
        // original intent.
        if (taskerIntent == null || !IntentTaskerPlugin.isOfType(context, intent, taskerIntent.getClass())) {
            taskerIntent = getIntentFactoryNotNull().get(intent);
        } else {
            taskerIntent.setExtraBundle(intent);
            taskerIntent.originalIntent.putExtra("net.dinglisch.android.tasker.extras.COMPLETION_INTENT", TaskerPlugin.Setting.getExtraCompletionIntent(intent));

        }
        // The factory must return an IntentBackgroundServiceBase here; any other plugin type makes
        // this cast throw.
        taskerIntentBackground = (IntentBackgroundServiceBase) taskerIntent;
        taskerIntentBackground.setBackgroundServiceBase(this);
        // A plugin without a destroy action leaves any earlier one in place.
        if (taskerIntentBackground.getDestroyAction() != null)
            taskerIntentDestroyAction = taskerIntentBackground.getDestroyAction();
    }

    public void updateForegroundNotification(String title, String text) {
        // Does nothing until createNotificationIfNeeded has posted a notification; a null title or
        // text keeps the current value.
        if (hasForegroundNotification) {
            if (title != null)
                notificationInfo.setTitle(title);
            if (text != null)
                notificationInfo.setText(text);
            Notification notification = notificationInfo.getNotification();
            AndroidHelpers.startForegroundNotification(this,getForegroundId(), notification);
        }
    }
}
