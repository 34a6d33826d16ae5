package com.fenvolia.common;

/**
 * Drawable ids used by the item list screen and notifications. Each points at a resource in src/main/res.
 */
public final class Drawables {
    public static final int ic_add = R.drawable.ic_add;
    public static final int ic_delete_black_24dp = R.drawable.ic_delete_black_24dp;
    public static final int ic_info = R.drawable.ic_info;
    public static final int notificationIcon = R.drawable.ic_notification_icon;

    private Drawables() {
    }
}
