package com.fenvolia.common;

/**
 * Drawable ids used by the object list screen. Each points at a resource in src/main/res.
 */
public final class DrawableResources {
    public static final int addIcon = R.drawable.ic_add_icon;

    private DrawableResources() {
    }
}
