package com.fenvolia.common;

/**
 * Layout id of the object list screen. Each points at a resource in src/main/res.
 */
public final class LayoutResources {
    public static final int objectList = R.layout.object_list;

    private LayoutResources() {
    }
}
