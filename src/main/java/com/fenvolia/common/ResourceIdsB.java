package com.fenvolia.common;

/**
 * static final int is a compile-time constant inlined into callers.
 */
public abstract class ResourceIdsB {
    public static final int resId = 2131165411;
    /** The image card size read by ActivitySelectImages: the same dimen, R.dimen.card_padding. */
    public static final int cardPadding = resId;
}
