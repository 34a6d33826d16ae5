/*
 * Builds a Notification.MessagingStyle from a plain display name rather than a Person.
 */
package com.fenvolia.common8;

import android.app.Notification;

public abstract class MessagingStyleTextFactory {
    public static Notification.MessagingStyle createMessagingStyle(CharSequence text) {
        return new Notification.MessagingStyle(text);
    }
}
