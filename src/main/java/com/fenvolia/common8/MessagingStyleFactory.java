/*
 * Builds a Notification.MessagingStyle around the given Person, the user whose replies the style
 * shows.
 */
package com.fenvolia.common8;

import android.app.Notification;
import android.app.Person;

public abstract class MessagingStyleFactory {
    public static Notification.MessagingStyle createMessagingStyle(Person person) {
        return new Notification.MessagingStyle(person);
    }
}
