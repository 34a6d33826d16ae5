/*
 * Applies a MessagingStyle built from the messaging args on NotificationInfo to a notification
 * builder, on Android N and later. On P and later the local user is a Person with an optional
 * icon, and earlier versions use a plain name. It returns without changes when the args or the
 * message list are missing or empty.
 */
package com.fenvolia.common8

import android.app.Notification
import android.os.Build

import com.fenvolia.common.isEmpty
import com.fenvolia.common.web.toIcon

class MessagingNotificationBuilder(private val notificationInfo: NotificationInfo) {
    fun applyMessagingStyle(builder: Notification.Builder) {
        if (SdkVersion.isSdkBelow(Build.VERSION_CODES.N)) return

        val messagingInfo: ArgsNotificationInfoMessaging = notificationInfo.argsMessaging ?: return
        val messages = messagingInfo.messages ?: return
        if (messages.isEmpty()) return
        // A null or empty myName falls back to selfName, and a null result of the HTML conversion
        // below falls back to selfName again.
        val myNameHtml =   when {
            messagingInfo.myName.isNullOrEmpty() -> selfName
            else -> messagingInfo.myName ?: selfName
        }
        val myName: CharSequence = myNameHtml.toDisplayText(notificationInfo.isUseHtml)
            ?: selfName

        val messagingStyle =   if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.P)) {
            val personBuilder = PersonBuilderFactory.newPersonBuilder()
                .setName(myName)
                .setImportant(true)
                .setBot(false)
                .setKey("ownuserandnooneelse")

            val icon = messagingInfo.myIcon?.toIcon(maxTextLength, maxTextLength)
            if (icon != null) {
                personBuilder.setIcon(icon)
            }
            MessagingStyleSupport.prepare()
            MessagingStyleFactory.createMessagingStyle(personBuilder.build())
        } else {
            @Suppress("DEPRECATION")
            MessagingStyleTextFactory.createMessagingStyle(myName)
        }
        messagingStyle.setConversationTitle(notificationInfo.title.toDisplayText(notificationInfo.isUseHtml))

        messages.forEach {
            messagingStyle.addMessage(it.message)
        }

        if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.P)) {
            // On P and later the conversation counts as a group when it is flagged as one or when
            // the notification has no icon URL.
            messagingStyle.setGroupConversation(messagingInfo.isGroupConversation ||  notificationInfo.iconUrl.isEmpty)
        }

        builder.setStyle(messagingStyle)
    }
}
