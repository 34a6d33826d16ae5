/*
 * Base for notification extenders: extend returns a false FlagHolder on devices below minSdk, and
 * otherwise casts args and passes them to the subclass's extendNotification. The context is taken
 * lazily from notificationInfo.
 */
package com.fenvolia.common8

import android.app.Notification
import android.content.Context

abstract class NotificationExtenderBase(
    val notificationInfo: NotificationInfo
) {
    protected val context: Context by lazy { notificationInfo.context }

    fun extend(builder: Notification.Builder, args: Any): FlagHolder {
        return if (SdkVersion.isSdkBelow(minSdk)) FlagHolder(false)
        else extendNotification(builder, args as NotificationExtender)
    }

    protected abstract fun extendNotification(
        builder: Notification.Builder,
        args: NotificationExtender
    ): FlagHolder

    abstract val minSdk: Int

    abstract fun applyArgs(args: NotificationExtender)
}
