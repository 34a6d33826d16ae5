package com.fenvolia.common;

/**
 * Status bar icons of the permission notifications. Each points at a resource in src/main/res.
 */
public final class NotificationIcons {
    public static final int noAccess = R.drawable.ic_no_access;
    public static final int permissionNeeded = R.drawable.ic_permission_needed;

    private NotificationIcons() {
    }
}
