/*
 * Holds the action-error notification setting, stored under config_notify_action_errors with a
 * default of true, and posts a notification asking for the overlay permission when it is missing.
 * notifyMissingAndroid10OverlayPermission returns true when the permission is present, and false
 * after posting the notification.
 */
@file:JvmName("UtilKt")

package com.fenvolia.common.tasker

import android.content.Context
import androidx.core.app.NotificationCompat
import com.fenvolia.common.BooleanPrefDelegate
import com.fenvolia.common.Util
import com.fenvolia.common.getAppName
import com.fenvolia.common8.NotificationInfo

private const val overlayPermissionIdAndroid10 = "overlaypermissionsandroid10missing"

var notifyTaskerActionErrors: Boolean by BooleanPrefDelegate(true, key = "config_notify_action_errors")

fun notifyMissingAndroid10OverlayPermission(context: Context): Boolean {
    if (Util.hasOverlayPermission()) return true

    NotificationInfo(context)
            .setId(overlayPermissionIdAndroid10)
            .setTitle("Android 10 Overlay Permission")
            .setText("Please click here. Starting in Android 10 ${getAppName(context)} needs permission to draw over other apps.")
            .setActionActivity(GenericActionShowOverlayPermission())
            .setChannelId("Overlay Permission Android 10")
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDefaultSound()
            .setVibrationPattern("0,1000,0,2000")
            .notifyAutomaticType()

    return false
}
