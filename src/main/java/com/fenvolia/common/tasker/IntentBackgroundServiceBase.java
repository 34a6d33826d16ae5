/*
 * Tasker action intent that starts or stops a long-running background service and carries its
 * notification, LED and wakelock settings as stored Tasker values. Subclasses supply the service
 * name, the default notification values and the behaviour when the service is already running.
 * startService and stopService set up this same intent object to target the long-running service
 * class, then send it. A service that calls setBackgroundServiceBase can later be stopped, or have
 * its foreground notification updated, through this object.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.fenvolia.common.ResourceIds;
import com.fenvolia.common8.SdkVersion;

import com.fenvolia.common.callbacks.IntentCallback;

public abstract class IntentBackgroundServiceBase extends IntentTaskerActionPlugin {

    private BackgroundServiceBase backgroundService;

    public IntentBackgroundServiceBase(Context context) {
        super(context);
    }

    public IntentBackgroundServiceBase(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addBooleanKey(ResourceIds.starting);
        addBooleanKey(ResourceIds.persistentNotification);
        addStringKey(ResourceIds.notificationTitle);
        addStringKey(ResourceIds.notificationText);
        addStringKey(ResourceIds.notificationIcon);
        addStringKey(ResourceIds.ledColor);
        addStringKey(ResourceIds.ledOn);
        addStringKey(ResourceIds.ledOff);
        addBooleanKey(ResourceIds.useWakelock);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder sb) {
        // The summary begins with "Starting" or "Stopping" and the service name, then the optional
        // settings, and ends with the superclass's own part.
        sb.append("\n");
        sb.append(isStarting() ? "Starting" : "Stopping");
        sb.append(" ");
        sb.append(getServiceName());

        appendIfNotNull(sb, "Persistent Notification", getPersistentNotification());
        appendIfNotNull(sb, "Notification Title", getNotificationTitle());
        appendIfNotNull(sb, "Notification Text", getNotificationText());
        appendIfNotNull(sb, "LED Color ", getLedColor());
        appendIfNotNull(sb, "Led On", getLedOn());
        appendIfNotNull(sb, "Led Off", getLedOff());
        appendIfNotNull(sb, "Keep Awake", getUseWakelock());

        super.appendToStringBlurb(sb);
    }

    public abstract String getServiceName();

    public abstract void fireWhenAlreadyRunning(IntentCallback<ActionFireResult> callback);

    public abstract IntentCallback getDestroyAction();

    protected abstract String getNotifierAction();

    protected abstract int getDefaultNotificationIcon();

    protected abstract String getDefaultNotificationTitle();

    protected abstract String getDefaultNotificationText();

    protected abstract void insertLogBackgroundService(String log);

    public String getLedColor() {
        return getTaskerValue(ResourceIds.ledColor);
    }

    public int getLedColorInt() {
        // Passes white as the fallback colour when converting the stored colour string.
        return com.fenvolia.common.Util.stringToColor(getLedColor(), Color.WHITE);
    }

    public String getLedOff() {
        return getTaskerValue(ResourceIds.ledOff);
    }

    public int getLedOffInt() {
        return com.fenvolia.common.Util.stringToInt(getLedOff());
    }

    public String getLedOn() {
        return getTaskerValue(ResourceIds.ledOn);
    }

    public int getLedOnInt() {
        return com.fenvolia.common.Util.stringToInt(getLedOn());
    }

    public String getNotificationIcon() {
        return getTaskerValue(ResourceIds.notificationIcon);
    }

    public String getNotificationText() {
        return getTaskerValue(ResourceIds.notificationText);
    }

    public String getNotificationTitle() {
        return getTaskerValue(ResourceIds.notificationTitle);
    }

    public Boolean getPersistentNotification() {
        // On API level 26 and above the notification is reported as persistent whatever value was
        // stored. Below that, an unset value reads as false.
        if (SdkVersion.isSdkAtLeast(26)) return true;
        return getTaskerValue(ResourceIds.persistentNotification, false);
    }

    public Boolean getUseWakelock() {
        return getTaskerValue(ResourceIds.useWakelock, false);
    }

    public boolean isStarting() {
        return getTaskerValue(ResourceIds.starting, false);
    }

    public void fireWhenAlreadyRunningBase(final IntentCallback<ActionFireResult> callback) {
        // An alpha build without a licence is refused: the user is notified and the callback gets
        // an unsuccessful result, so fireWhenAlreadyRunning is never called.
        if (isAlpha() && !isLicensedAlpha()) {
            notifyAlphaNotSubscribed();
            callback.run(new ActionFireResult(false, "asub", "Alpha - not subscribed"));
            return;
        }
        fireWhenAlreadyRunning(callback);
    }

    protected void requestStop() {
        // Does nothing until a service has attached itself through setBackgroundServiceBase.
        if (backgroundService != null)
            backgroundService.stopSelf();
    }

    public void setBackgroundServiceBase(BackgroundServiceBase backgroundService) {
        this.backgroundService = backgroundService;
    }

    public void setLedColor(String ledColor) {
        setTaskerValue(ResourceIds.ledColor, ledColor);
    }

    public void setLedOff(String ledOff) {
        setTaskerValue(ResourceIds.ledOff, ledOff);
    }

    public void setLedOn(String ledOn) {
        setTaskerValue(ResourceIds.ledOn, ledOn);
    }

    public void setNotificationIcon(String notificationIcon) {
        this.setTaskerValue(ResourceIds.notificationIcon, notificationIcon);
    }

    public void setNotificationText(String notificationText) {
        this.setTaskerValue(ResourceIds.notificationText, notificationText);
    }

    public void setNotificationTitle(String notificationTitle) {
        this.setTaskerValue(ResourceIds.notificationTitle, notificationTitle);
    }

    public void setPersistentNotification(Boolean persistentNotification) {
        this.setTaskerValue(ResourceIds.persistentNotification, persistentNotification);
    }

    public void setStarting(Boolean starting) {
        this.setTaskerValue(ResourceIds.starting, starting);
    }

    public void setUseWakelock(Boolean useWakelock) {
        this.setTaskerValue(ResourceIds.useWakelock, useWakelock);
    }

    public void startService() {
        // The intent itself is what gets sent, so the class, starting flag and
        // persistent-notification flag must be set before startService. Every start forces a
        // persistent notification.
        setClass(context, getLongRunningServiceClass());
        setStarting(true);
        setPersistentNotification(true);
        context.startService(this);
    }

    public void stopService() {
        setClass(context, getLongRunningServiceClass());
        setStarting(false);
        // Stopping sends to the same service class, with starting cleared and the STOP action set.
        setAction(BackgroundServiceBase.STOP);
        context.startService(this);
    }

    protected void updateForegroundNotification(String title, String text) {
        // Requires setBackgroundServiceBase to have been called first; unlike requestStop, there
        // is no null check here.
        backgroundService.updateForegroundNotification(title, text);
    }

    protected int getDefaultStatusBarNotificationIcon() {
        return getDefaultNotificationIcon();
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void doAlwaysOnIntentReceived() {

    }

}
