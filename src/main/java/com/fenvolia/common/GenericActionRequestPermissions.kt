/*
 * Requests runtime permissions in two stages. The companion checks a set of permissions and, if
 * any is missing, posts one notification per permission, each carrying an action for just that
 * permission. Running the action either sends the user to the app's settings page or shows the
 * system permission request.
 */
package com.fenvolia.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.NotificationCompat
import com.fenvolia.common.genericactions.GenericAction
import com.fenvolia.common8.NotificationInfo
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.reactive.ActivityRxRunner.Companion.runWithActivity

class GenericActionRequestPermissions(vararg val permissions: String) :
    GenericAction() {
    override fun execute(context: Context) {
        runWithActivity {
            requestPermissionsFor(it)
        }
    }

    private fun requestPermissionsFor(activityBlankRx: ActivityBlankRx) {
        // The first permission reported as denied sends the user to the app details screen, and
        // the method returns without requesting the others.
        for (permission in permissions)
            if (activityBlankRx.isPermissionDenied(permission)) {
                val i = Intent()
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                i.data = Uri.fromParts("package", activityBlankRx.packageName, null)
                activityBlankRx.startActivity(i)
                return
            }
        // Only reached when none is reported denied; 123 is the request code passed along with the
        // request.
        activityBlankRx.requestPermissions(
            permissions,
            123
        )
        // Records that the user was asked, after the request is issued.
        markUserAskedPermissions(*permissions)
    }

    companion object {
        @JvmStatic
        fun checkPermissionNotifiyIfNot(vararg permissions: String): Boolean =
            checkPermissionNotifiyIfNot(permissions);

        /**
         * One id per permission, so repeated checks for the same permission address one
         * notification.
         */
        private fun notificationId(permission: String) =
            "GenericActionRequestPermissions$permission"

        @JvmStatic
        fun checkPermissionNotifiyIfNot(
            permissions: Array<out String>,
            getTitle: ((appName: String) -> String?)? = null
        ): Boolean {
            // All permissions are checked together; if any is missing, the loop below notifies for
            // every entry, including ones already granted.
            if (Util.hasPermissions(appContext, *permissions)) return true
            permissions.forEach {
                val permission = it
                // For example, "android.permission.CAMERA" loses its prefix, leaving "CAMERA",
                // before humanizeName runs.
                val permissionHumanized =
                    permission.removeOccurrences("android.permission.").humanizeName()
                // Whatever getTitle returns becomes the body text; a null function or a null
                // result falls back to the default sentence.
                val text = getTitle?.invoke(getAppName(appContext))
                    ?: "Please click here. ${getAppName(appContext)} needs the $permissionHumanized permission."
                NotificationInfo(appContext)
                    .setId(notificationId(permission))
                    .setTitle("Need $permissionHumanized permission")
                    .setText(text)
                    .setAction(GenericActionRequestPermissions(permission))
                    .setChannelId("Permissions Needed")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setStatusBarIcon(NotificationIcons.permissionNeeded)
                    .setDefaultSound()
                    .setVibrationPattern("0,1000,0,2000")
                    .setDismissOnTouch(true)
                    .notifyAutomaticType()
            }

            return false
        }
    }
}
