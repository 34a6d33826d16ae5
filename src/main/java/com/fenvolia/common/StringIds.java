package com.fenvolia.common;

/**
 * String ids used by the log and image picker screens. Each points at a resource in src/main/res.
 */
public final class StringIds {
    public static final int imagesTitle = R.string.images_title;
    public static final int prefLogDebug = R.string.pref_log_debug;

    private StringIds() {
    }
}
