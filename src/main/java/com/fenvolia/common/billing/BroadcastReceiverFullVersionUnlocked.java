/*
 * Handles an unlock broadcast. On the first matching one it shows a toast and a notification,
 * records that in preferences and calls the onFullVersionUnlocked hook, which subclasses may
 * override.
 */
package com.fenvolia.common.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenvolia.common.Drawables;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;

public class BroadcastReceiverFullVersionUnlocked extends BroadcastReceiver {
	/**
	 * Preference flag set after the first notification; while it is true, later broadcasts return
	 * early.
	 */
	private static String showFullNotificationKey = "showfullnot";
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only react to a broadcast addressed to this package, and only once.
		if (!intent.hasExtra("islicensed") || !intent.getStringExtra("islicensed").equals(context.getPackageName()) || PrefsUtil.getBoolean2(context, showFullNotificationKey))
			return;
		Toast.makeText(context, "You are now running the full version!", Toast.LENGTH_LONG).show();
		Util.showNotification(context, Drawables.notificationIcon, "Full version unlocked!", "You are now running the full version. Enjoy!");
		PrefsUtil.putBoolean(context, showFullNotificationKey, true);
		onFullVersionUnlocked(context);
	}
	
	/**
	 * Runs after the preference is written, and only for broadcasts that pass the checks; it does
	 * nothing here.
	 */
	protected void onFullVersionUnlocked(Context c) {
		
	}

}
