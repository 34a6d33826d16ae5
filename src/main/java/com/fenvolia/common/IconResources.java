package com.fenvolia.common;

/**
 * Icon ids used by notifications and media sessions. Each points at a resource in src/main/res.
 */
public final class IconResources {
    public static final int mediaCustomAction = R.drawable.ic_media_custom_action;
    public static final int notificationIcon = R.drawable.ic_notification_icon;

    private IconResources() {
    }
}
