package com.fenvolia.common;

/**
 * String-array ids (list entries and values) used by the Tasker plug-in base classes. Each points at a resource in src/main/res.
 */
public final class ArrayResourceIds {
    public static final int boolean_dropbox_entries_def = R.array.boolean_dropbox_entries_def;
    public static final int boolean_dropbox_values = R.array.boolean_dropbox_values;

    private ArrayResourceIds() {
    }
}
