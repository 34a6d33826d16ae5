/*
 * On SDK 30 and above, opens the system settings screen for this package's all-files-access
 * permission. The companion checks hasAllFilesAccess, and when it is missing posts a notification
 * that carries this action and returns false.
 */
package com.fenvolia.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.common8.SdkVersion.isSdkBelow

class GenericActionRequestManageAllFilesAccess(): GenericAction() {
    override fun execute(context: Context) {
        // Below SDK 30 the action does nothing.
        if (isSdkBelow(30)) return;

        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + context.packageName));
        // The context here need not be an activity, and starting an activity from a non-activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    companion object {
        @JvmStatic
        fun checkPermissionNotifiyIfNot(
            notificationText: String,
        ): Boolean {
            if (hasAllFilesAccess()) return true
            NotificationInfo(appContext)
                .setTitle("Manage All Files")
                .setText(notificationText)
                .setId("manageallfilespermission")
                .setChannelId("manageallfilespermission")
                .setChannelName("Manage All Files Permission")
                .setStatusBarIcon(NotificationIcons.noAccess)
                .setIconResource(NotificationIcons.noAccess)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVibrationPattern("0,200,100,200")
                .setDismissOnTouch(true)
                .setActionActivity(GenericActionRequestManageAllFilesAccess())
                .notifyAutomaticType()
            return false
        }
    }
}
