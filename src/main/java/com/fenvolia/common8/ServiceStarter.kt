/*
 * Helpers for starting services across Android versions. They choose between
 * startForegroundService and startService from the device SDK or an app's target SDK, and cache
 * this app's target SDK.
 */
@file:JvmName("ServiceStarter")

package com.fenvolia.common8

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import io.reactivex.rxjava3.core.Single
import com.fenvolia.reactive.ActivityBlankRx
import com.fenvolia.reactive.ActivityRxRunner

val targetSdk: Int by lazy { computeTargetSdk() }
/**
 * Reads the running application's target SDK, and uses the device SDK when no application instance
 * is available.
 */
private fun computeTargetSdk(): Int {
    return com.fenvolia.common.CommonApplication.getInstance()?.applicationInfo?.targetSdkVersion
        ?: SdkVersion.sdkVersion
}
/**
 * True only when both the given target SDK and the device are at Oreo or higher.
 */
fun isOreoOrNewer(applicationInfo: Int): Boolean {
    return applicationInfo >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}

fun startServiceCompat(context: Context, serviceIntent: Intent): ComponentName? {
    return if (SdkVersion.isSdkAtLeastRuntime(Build.VERSION_CODES.O))
        context.startForegroundService(serviceIntent)
    else
        context.startService(serviceIntent)
}

fun Context.startServiceForApp(applicationInfo: ApplicationInfo, serviceIntent: Intent): ComponentName? {
    return if (isOreoOrNewer(applicationInfo.targetSdkVersion))
        startForegroundService(serviceIntent)
    else
        startService(serviceIntent)
}
/**
 * On Oreo and later, a startService call that throws, or that returns null and so fails at !!, is
 * retried through ActivityRxRunner, which runs the start with an activity. Below Oreo, nothing is
 * caught.
 */
fun startServiceWithFallback(context: Context, serviceIntent: Intent): Single<ComponentName> {
    return if (SdkVersion.isSdkAtLeastRuntime(Build.VERSION_CODES.O)) {
        try {
            Single.just(context.startService(serviceIntent)!!)
        } catch (e: Exception) {
            // If the service can't be started from here, start it with the help of an activity
            ActivityRxRunner.runForResult { startServiceViaActivity(context, serviceIntent, this) }
        }
    } else {
        Single.just(context.startService(serviceIntent)!!)
    }
}

private fun startServiceViaActivity(context: Context, serviceIntent: Intent, activityRx: ActivityBlankRx): Single<ComponentName> {
    return Single.just(context.startService(serviceIntent)!!)
}
