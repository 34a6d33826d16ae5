/*
 * Three modes, with a Kotlin EnumEntries list built once from values() in the static initializer
 * and returned by getEntries.
 */
package com.fenvolia.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum ReplaceSpecialMode {
    Normal,
    Reverse,
    ToString;

    private static final EnumEntries $ENTRIES;

    static {
        EnumEntries entries = EnumEntriesKt.enumEntries(values());
        $ENTRIES = entries;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
