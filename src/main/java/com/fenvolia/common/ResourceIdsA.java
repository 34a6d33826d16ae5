package com.fenvolia.common;

/**
 * Holds two fixed resource ids as compile-time int constants.
 */
public abstract class ResourceIdsA {
    public static final int firstResId = 2130903054;
    public static final int secondResId = 2130903055;
}
