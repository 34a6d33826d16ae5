/*
 * Thrown when a message has neither text nor an image.
 */
package com.fenvolia.common8

import androidx.annotation.Keep

@Keep
class ExceptionNotificationInfoMessaging(message: String) : RuntimeException(message)
