/*
 * An ArrayList of NotificationInfoMessage whose Object-taking contains, indexOf, lastIndexOf and
 * remove reject any other type, including null, before delegating to their typed overloads.
 * removeAt and removeByIndex remove by index under names that cannot clash with remove(Object).
 * size goes through getSize.
 */
package com.fenvolia.common8;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public final class NotificationInfoMessages
        extends ArrayList<NotificationInfoMessage> {

    public int getSize() {
        return super.size();
    }

    public final int size() {
        return this.getSize();
    }

    /**
     * instanceof is false for null, so contains(null) is false even if a null was added. indexOf
     * and lastIndexOf likewise return -1 for null.
     */
    public final boolean contains(Object obj) {
        return !(obj instanceof NotificationInfoMessage) ? false : this.contains((NotificationInfoMessage)obj);
    }

    public boolean contains(NotificationInfoMessage notificationInfoMessage) {
        return super.contains(notificationInfoMessage);
    }

    public final int indexOf(Object obj) {
        return !(obj instanceof NotificationInfoMessage) ? -1 : this.indexOf((NotificationInfoMessage)obj);
    }

    public int indexOf(NotificationInfoMessage notificationInfoMessage) {
        return super.indexOf(notificationInfoMessage);
    }

    public final int lastIndexOf(Object obj) {
        return !(obj instanceof NotificationInfoMessage) ? -1 : this.lastIndexOf((NotificationInfoMessage)obj);
    }

    public int lastIndexOf(NotificationInfoMessage notificationInfoMessage) {
        return super.lastIndexOf(notificationInfoMessage);
    }

    public final boolean remove(Object obj) {
        return !(obj instanceof NotificationInfoMessage) ? false : this.remove((NotificationInfoMessage)obj);
    }

    public boolean remove(NotificationInfoMessage notificationInfoMessage) {
        return super.remove(notificationInfoMessage);
    }

    /**
     * Removes and returns the element at i; an out-of-range i throws from ArrayList.
     */
    public final NotificationInfoMessage removeByIndex(int i) {
        return this.removeAt(i);
    }

    public NotificationInfoMessage removeAt(int i) {
        return super.remove(i);
    }

}
