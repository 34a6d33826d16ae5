/*
 * Returns a Notification.Action.Builder made from an Icon, a label and the PendingIntent the
 * action fires; the caller finishes building it.
 */
package com.fenvolia.common8;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public abstract class ReplyActionFactory {

    public static Notification.Action.Builder createActionBuilder(Icon icon, CharSequence text, PendingIntent pendingIntent) {
        return new Notification.Action.Builder(icon, text, pendingIntent);
    }
}
