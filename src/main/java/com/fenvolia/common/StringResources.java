package com.fenvolia.common;

/**
 * String ids used by the file access actions. Each points at a resource in src/main/res.
 */
public final class StringResources {
    public static final int pick_image_from_path_not_shortcuts = R.string.pick_image_from_path_not_shortcuts;

    private StringResources() {
    }
}
