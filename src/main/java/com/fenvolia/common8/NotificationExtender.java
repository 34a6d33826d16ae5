/*
 * Base for classes that turn a NotificationInfo into a NotificationExtenderBase; each instance
 * records its runtime class name.
 */
package com.fenvolia.common8;

public abstract class NotificationExtender {
    private final String className;

    public abstract NotificationExtenderBase getExtender(NotificationInfo notificationInfo);

    public NotificationExtender() {
        String n = this.getClass().getName();
        this.className = n;
    }
}
