/*
 * Holds two private constants, the key names of intent extras for a class name and a type name.
 */
package com.fenvolia.autoweb.activity.api;

public final class ActivityEditApiPropertiesKt {
    private static final String EXTRA_CLASS_NAME = "EXTRA_CLASS_NAME";
    private static final String EXTRA_TYPE_NAME = "EXTRA_TYPE_NAME";

}
