/*
 * The two list display modes, Grid and List, with their entries exposed as Kotlin EnumEntries.
 */
package com.fenvolia.common.viewmodel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ListMode {
    Grid,
    List;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
