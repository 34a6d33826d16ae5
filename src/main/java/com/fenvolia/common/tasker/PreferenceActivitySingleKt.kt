/*
 * Handles the overlay permission flow and the runtime permissions requested by a plugin settings
 * screen. askForOverlayPermissionBecauseOfAndroid10Kt explains the need in a dialog and opens the
 * settings screen under a fixed request code. handleOverlayPermissionResult takes the activity
 * result for that code and warns when the permission is still missing. The remaining helpers build
 * the array of permissions to request and fill the entries of a multi-select preference.
 */
@file:JvmName("PreferenceActivitySingleKt")

package com.fenvolia.common.tasker

import io.reactivex.Single
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.preference.MultiSelectListPreference
import com.fenvolia.common.Util
import com.fenvolia.common.getAppName
import com.fenvolia.common8.SdkVersion
import com.fenvolia.reactive.rx.util.DialogRx
import app.rx.singleOnIo
import app.rx.subscribeWithErrorHandler

/**
 * startActivityForResult and handleOverlayPermissionResult must both use this same code for the
 * result to be recognised.
 */
private const val overlayPermissionRequest = 31

/**
 * Only a non-OK result for this request code without the overlay permission shows the warning;
 * other request codes are ignored.
 */
fun Activity.handleOverlayPermissionResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
        overlayPermissionRequest -> {
            if (resultCode != Activity.RESULT_OK && !Util.hasOverlayPermission()) {
                showNotOkOverlayPermission()
            }
        }
    }
}


fun Activity.askForOverlayPermissionBecauseOfAndroid10Kt(): Single<Unit> {
    // If the permission is already granted, the Single completes at once without showing a dialog.
    if (Util.hasOverlayPermission()) return Single.just(Unit)

    return singleOnIo {
        val dialog = DialogRx.showInfoDialog(
                this@askForOverlayPermissionBecauseOfAndroid10Kt,
                "Android 10 Overlay Permission",
                "Starting on Android 10 some AutoApps (like ${getAppName(this)}) require the permission to draw over other apps so that they can be started in the background.\n\nPlease enable the permission on the screen that appears after you click on 'OK'."
        ).blockingGet()
        // Any answer other than an explicit true, including null, counts as a refusal and shows
        // the warning instead of opening settings.
        if (dialog != true) {
            showNotOkOverlayPermission()
            return@singleOnIo Unit
        }

        // The Single completes once settings are launched, not when the user returns; the outcome
        // arrives later through handleOverlayPermissionResult.
        startActivityForResult(Util.getOverlayPermissionIntent(), overlayPermissionRequest)
    }
}

fun Activity.askForOverlayPermissionBecauseOfAndroid10KtAndSubscribe() {
    askForOverlayPermissionBecauseOfAndroid10Kt().subscribeWithErrorHandler()
}

private fun Activity.showNotOkOverlayPermission() = DialogRx.showOkDialog(
        this,
        "Warning",
        "${getAppName(this)} may not work correctly without this permission"
).subscribeWithErrorHandler()

fun PreferenceActivitySingle<*>.getPermissionsToRequest(): Array<String> {
    val permissions = ArrayList<String>()
    // Builds the list in order: the Tasker command permission, then notifications on API 33 and
    // above, then whatever addPermissionsToRequest appends; the result can be empty.
    if (shouldRequestTaskerCommandsPermission()) {
        permissions.add("net.dinglisch.android.tasker.PERMISSION_SEND_COMMAND")
    }

    if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.TIRAMISU)) {
        permissions.add(Manifest.permission.POST_NOTIFICATIONS)
    }

    addPermissionsToRequest(permissions)

    return permissions.toTypedArray()
}

fun <T> setListPreferenceValues(listPreference: MultiSelectListPreference?, inputs: Array<T>, getValuesFunc: (T) -> ListPreferenceValue) {
    if (listPreference == null) return

    // Both arrays come from the same mapped list, so entries[i] always labels entryValues[i]; a
    // null preference is ignored.
    val defaultValues = inputs.map { getValuesFunc(it) }
    val entries = defaultValues.map { it.name }.toTypedArray()
    val entryValues = defaultValues.map { it.id }.toTypedArray()
    listPreference.entryValues = entryValues
    listPreference.entries = entries
}
