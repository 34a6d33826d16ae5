/*
 * Builds a MessagingStyle message from text, a timestamp and a plain sender name instead of a
 * Person.
 */
package com.fenvolia.common8;

import android.app.Notification;

public abstract class TextMessageFactory {
    public static Notification.MessagingStyle.Message createMessage(CharSequence text, long timestamp, CharSequence name){
        return new Notification.MessagingStyle.Message(text, timestamp, name);
    }
}
