/*
 * Collects chat messages for a messaging-style notification, either one at a time or from parallel
 * arrays or delimited strings where entry i of each array describes the i-th message and its
 * sender. The string form splits each input by the splitter and passes the arrays to the array
 * form. The array form builds a temporary instance, and add copies its messages into this one. The
 * array form returns null below Android N or when there are no names, so add then changes nothing.
 */
package com.fenvolia.common8

import android.os.Build
import androidx.annotation.Keep
import com.fenvolia.common.nowMillis

@Keep
class ArgsNotificationInfoMessaging @JvmOverloads constructor(
        var useHtml: Boolean = false,
        var isGroupConversation: Boolean = false,
        var myName: String? = null,
        var myIcon: String? = null,
) {
    fun addMessage(person: NotificationInfoPerson, text: String? = null, time: Long = nowMillis, image: String? = null) =
            addMessage(NotificationInfoMessage(useHtml, person, text, time, image))

    /**
     * Creates the message list on first use through initIfNull, then appends, and returns this so
     * calls can be chained.
     */
    fun addMessage(message: NotificationInfoMessage): ArgsNotificationInfoMessaging {
        this.messages = messages.initIfNull({
            add(message)
        }) {
            NotificationInfoMessages()
        }
        return this
    }

    /**
     * For example, names "Ann,Bob" and texts "hi" give two messages: Ann saying hi, and Bob with
     * null text.
     */
    fun add(splitter: String = ",", names: String?, images: String?, bots: String?, importants: String?, uris: String?, texts: String?, messageImages: String?) {
        val messaging = get(
                useHtml,
                splitter,
                names,
                images,
                bots,
                importants,
                uris,
                texts,
                messageImages
        )
        messaging?.messages?.let {
            for (message in it) {
                addMessage(message)
            }
        }
    }

    @Keep
    var messages: NotificationInfoMessages? = null

    companion object {
        @JvmStatic
        fun get(useHtml: Boolean,
                splitter: String,
                names: String?,
                images: String?,
                bots: String?,
                importants: String?,
                uris: String?,
                texts: String?,
                messageImages: String?
        ): ArgsNotificationInfoMessaging? = get(
                useHtml,
                names.toTypedArray(splitter),
                images.toTypedArray(splitter),
                bots.toTypedArray(splitter),
                importants.toTypedArray(splitter),
                uris.toTypedArray(splitter),
                texts.toTypedArray(splitter),
                messageImages.toTypedArray(splitter)
        )

        /**
         * split keeps empty pieces, so "a,,b" gives three entries with an empty middle one, while
         * a null string stays null.
         */
        private fun String?.toTypedArray(sep: String) = this?.split(sep)?.toTypedArray()

        @JvmStatic
        fun get(
                useHtml: Boolean,
                names: Array<String>?,
                images: Array<String>?,
                bots: Array<String>?,
                importants: Array<String>?,
                uris: Array<String>?,
                texts: Array<String>?,
                messageImages: Array<String>?
        ): ArgsNotificationInfoMessaging? {
            // Messaging-style messages need Android N, so older versions get no result at all
            // rather than an empty list.
            if (SdkVersion.isSdkBelow(Build.VERSION_CODES.N)) return null
            if (names?.isNotEmpty() != true) return null

            // Always starts as a one-to-one conversation with no self name or icon, whatever this
            // instance holds.
            val messaging = ArgsNotificationInfoMessaging(useHtml, isGroupConversation = false, myName = null, myIcon = null)
            // The names array sets the message count; a shorter or null array leaves that field
            // null through getOrNull, and bot and important become false unless the entry reads
            // "true" in any letter case.
            names.forEachIndexed({ index: Int, name: String ->
                messaging.addMessage(
                        NotificationInfoPerson(
                                useHtml,
                                name,
                                images?.getOrNull(index),
                                bots?.getOrNull(index)?.toBoolean() ?: false,
                                importants?.getOrNull(index)?.toBoolean() ?: false,
                                uris?.getOrNull(index)
                        ),
                        texts?.getOrNull(index),
                        image = messageImages?.getOrNull(index)
                )
            })
            return messaging
        }
    }
}
