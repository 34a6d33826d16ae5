package com.fenvolia.common;

/**
 * Drawable ids used by the common screens and notifications. Each points at a resource in src/main/res.
 */
public final class DrawableIds {
    public static final int editImage = R.drawable.ic_edit_image;
    public static final int ic_copy = R.drawable.ic_copy;
    public static final int tagIconBackground = R.drawable.ic_tag_icon_background;

    private DrawableIds() {
    }
}
