/*
 * Creates a NotificationChannelGroup from an id and a user-visible name, passed straight to the
 * constructor.
 */
package com.fenvolia.common8;

import android.app.NotificationChannelGroup;

public abstract class ChannelGroupFactory {
    public static NotificationChannelGroup createChannelGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }
}
