/*
 * Base Android service that keeps its live instance in a static field and can run in the
 * foreground with a persistent notification. Callers reach it through getService, which starts the
 * service and then blocks on a task for the started broadcast that onStartCommand sends last.
 * Subclasses supply the title, text and foreground switch. getNotificationInfo assembles the
 * notification from them, and the startForeground and updateNotification methods post it under one
 * int id derived from an id string.
 */
package com.fenvolia.common.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.GetterTask;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.SdkVersion;

import com.fenvolia.common.callbacks.IntentCallback;

public abstract class ForegroundNotificationService extends Service {



	BroadcastReceiver receiverForeground;
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Set in onCreate and onStartCommand and cleared in onDestroy; isServiceRunning and getService
	 * treat null as no running instance.
	 */
	protected static ForegroundNotificationService context;

	int notificationId;


	String idString;

	/**
	 * The int id is the string's hashCode, so the same id string, such as the class name, always
	 * maps to the same notification id.
	 */
	private void setIdString(String idString) {
		this.idString = idString;
		this.notificationId = idString.hashCode();
	}

	/**
	 * The wait task is created before startService so that a started broadcast arriving quickly is
	 * still caught. The unchecked cast assumes the registered instance is of classService.
	 */
	protected static <T extends ForegroundNotificationService> T getService(Context context, Class<T> classService) {
		if (ForegroundNotificationService.context == null) {
				GetterTask<Void> wait = Util.getActionReceivedTask(context, "com.exampledev.autobubbles.ACTION_SERVICE_STARTED",10000);
				context.startService(new Intent(context, classService));
				wait.getNoExceptions();
		}
		return (T) ForegroundNotificationService.context;
	}

	public static boolean isServiceRunning() {
		return ForegroundNotificationService.context != null;
	}

	public static void setForeground(Context context, boolean on) {
		Bundle extras = new Bundle();
		extras.putBoolean("com.exampledev.EXTRA_FOREGROUND", on);
		Util.sendBroadcastWithExtras(context, "com.exampledev.ACTION_FOREGROUND", extras);
	}

	public abstract boolean isForegroundOn(Context context);

	public class LocalBinder extends Binder {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	protected int getForegroundPref() {
		return ResourceIds.prefForeground;
	}

	@Override
	public void onCreate() {
		ForegroundNotificationService.context = this;
		if (isForegroundOn(this))
			startForeground();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		ForegroundNotificationService.context = null;
		stopForeground(true);
		NotificationInfo.cancelNotification(this, getIdString());
		Util.unregisterReceiverSafely(context, receiverForeground);
		receiverForeground = null;
	}

	public String getIdString() {
		return idString;
	}

	protected Notification getNotification(String idString){
		return getNotificationInfo(idString).getNotification();
	};

	protected String getNotificationChannelId() {
		return getServiceTitle();
	}

	protected String getNotificationIdString() {
		return this.getClass().getName();
	}

	protected NotificationInfo getNotificationInfo() {
		return getNotificationInfo(getIdString());
	}

	/**
	 * configureNotification runs after the text, id, action and channel are set, so a subclass can
	 * change those, but the title and persistent flag are set after it and override anything it
	 * did to them.
	 */
	protected NotificationInfo getNotificationInfo(String idString) {
		NotificationInfo notificationInfo = new NotificationInfo(this).setText(getNotificationText()).setId(idString).setPriority(Notification.PRIORITY_MIN);
		Class<? extends Activity> activityClass = getActivityToOpenOnNotificationTouch();
		if (activityClass != null) {
			notificationInfo.setAction(new Intent(CommonApplication.getInstance(), activityClass)).setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity);
		}
		notificationInfo.setChannelId(getNotificationChannelId());
		configureNotification(notificationInfo);
		notificationInfo.setTitle(getServiceTitle());
		notificationInfo.setPersistent(true);
		return notificationInfo;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The id string is first set here, so a startForeground call from onCreate runs with a
		// null idString. The started broadcast comes after registration so that waiters in
		// getService find the instance.
		setIdString(getNotificationIdString());
		ForegroundNotificationService.context = this;
		if (isForegroundOn(this))
			startForeground();
		Util.sendBroadcast(context, "com.exampledev.autobubbles.ACTION_SERVICE_STARTED");
		return START_STICKY;
	}

	protected void setNotificationText(String text){
		if (!isServiceRunning()) return;
		startForeground(getNotificationInfo(getIdString()).setText(text).getNotification());
	}

	protected void setNotificationTitle(String text){
		if (!isServiceRunning()) return;
		startForeground(getNotificationInfo(getIdString()).setTitle(text).getNotification());
	}

	public void startForeground(){
		startForeground(getNotification(idString));
	}

	/**
	 * A zero notificationId means setIdString has not run yet, so the class name is used, matching
	 * getNotificationIdString's default. From Android Q on, the overload taking a service type is
	 * used; the default -1 equals ServiceInfo.FOREGROUND_SERVICE_TYPE_MANIFEST.
	 */
	public void startForeground(Notification notification){
		if (clearNotificationBeforeUpdating()) stopForeground(true);
		if (notificationId==0) setIdString(getClass().getName());

		if (SdkVersion.isSdkBelow(Build.VERSION_CODES.Q)) startForeground(notificationId, notification);
		else startForeground(notificationId, notification,getForgroundServiceType());
	}

	protected int getForgroundServiceType() {
		return -1;
	}

	protected void stopForeground(){
		stopForeground(false);
	}

	protected void updateNotification() {
		updateNotification(getNotificationInfo().getNotification());
	}

	protected void updateNotificationText() {
		setNotificationText(getNotificationText());
		setNotificationTitle(getServiceTitle());
	}

	/**
	 * With clearing on, a foreground service reposts through startForeground, which stops the old
	 * one itself, and otherwise the old notification is cancelled before notify; with clearing
	 * off, notify replaces it under the same id.
	 */
	protected void updateNotification(Notification notification) {
		boolean foreground = isForegroundOn(this);
		if (clearNotificationBeforeUpdating()) {
			if (foreground) {
				startForeground(notification);
				return;
			}
			NotificationInfo.cancelNotification(this, getIdString());
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationId, notification);
	}

	protected void updateNotification(IntentCallback<NotificationInfo> configure) {
		NotificationInfo notificationInfo = getNotificationInfo();
		configure.run(notificationInfo);
		notificationInfo.notifyAutomaticType();
	}

	protected boolean clearNotificationBeforeUpdating() {
		return false;
	}

	protected NotificationInfo configureNotification(NotificationInfo notificationInfo){
		return notificationInfo;
	};

	protected abstract String getServiceTitle();

	protected abstract String getNotificationText();

	protected Class<? extends Activity> getActivityToOpenOnNotificationTouch(){return null;}
}
