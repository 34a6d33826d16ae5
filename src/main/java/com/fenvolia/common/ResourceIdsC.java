package com.fenvolia.common;

/**
 * Holds one fixed resource id as a compile-time int constant.
 */
public abstract class ResourceIdsC {
    public static final int resId = 2131820553;
}
