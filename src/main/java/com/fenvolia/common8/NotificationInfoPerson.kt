/*
 * Represents a message sender and builds a platform MessagingStyle.Message for it, picking the
 * constructor by Android version. From P on, the message carries a lazily built android.app.Person
 * with name, key, flags, URI and an icon sized by getMaxTextLength. From N up to P it carries only
 * the display name.
 */
package com.fenvolia.common8

import android.annotation.TargetApi
import android.app.Notification
import android.app.Person
import android.os.Build
import androidx.annotation.Keep
import com.fenvolia.common.appContext
import com.fenvolia.common.web.ImageManager

@TargetApi(Build.VERSION_CODES.P)
@Keep
class NotificationInfoPerson @JvmOverloads constructor(var useHtml: Boolean = false, val name: String = "", val image: String? = null, val isBot: Boolean = false, val isImportant: Boolean = false, val uri: String? = null) {
    /**
     * The raw name, not the formatted one, is the key, so two senders with the same name share a
     * key.
     */
    @delegate:Transient
    private val person by lazy {
        Person.Builder()
                .setName(name.toDisplayText(useHtml))
                .setKey(name)
                .setBot(isBot)
                .setImportant(isImportant)
                .setUri(uri)
                .setIcon(ImageManager.getIcon(appContext, image, getMaxTextLength(), getMaxTextLength()))
                .build()
    }

    fun getMessage(text: String?, time: Long): Notification.MessagingStyle.Message? {
        if (SdkVersion.isSdkBelow(Build.VERSION_CODES.N)) return null
        // Null text becomes an empty string, since the message constructors are given a text in
        // every case.
        val htmlText = (text.toDisplayText(useHtml) ?: "")
        return if (SdkVersion.isSdkAtLeast(Build.VERSION_CODES.P))
            Notification.MessagingStyle.Message(htmlText, time, person)
        else
            Notification.MessagingStyle.Message(htmlText, time, name.toDisplayText(useHtml))
    }
}
