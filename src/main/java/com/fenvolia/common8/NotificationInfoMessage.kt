/*
 * Describes one chat message and turns it into a platform MessagingStyle.Message the first time
 * message is read; the transient delegate keeps that result out of serialization. Text is
 * formatted by the sender's getMessage, and an image, when set, is attached as image data from a
 * local URI.
 */
package com.fenvolia.common8

import android.app.Notification
import android.os.Build
import androidx.annotation.Keep
import com.fenvolia.common.appContext
import com.fenvolia.common.nowMillis
import com.fenvolia.common.web.ImageManager

@Keep
class NotificationInfoMessage @JvmOverloads constructor(
        var useHtml: Boolean = false,
        @Keep
        val person: NotificationInfoPerson = NotificationInfoPerson(useHtml),
        @Keep
        val text: String? = null,
        @Keep
        val time: Long = nowMillis,
        @Keep
        val image: String? = null
) {

    @delegate:Transient
    val message: Notification.MessagingStyle.Message? by lazy {
        if (SdkVersion.isSdkBelow(Build.VERSION_CODES.N)) return@lazy null
        (if (!image.isNullOrEmpty()) text ?: "" else text).run {
            // Raised on first access of message, not at construction.
            if (this == null && image == null) throw ExceptionNotificationInfoMessaging("Message must have either text or image")
            person.getMessage(this, time)?.apply {
                if (image != null)
                    setData("image/*", ImageManager.getImageLocalDataUri(appContext, image))
            }
        }
    }
}
