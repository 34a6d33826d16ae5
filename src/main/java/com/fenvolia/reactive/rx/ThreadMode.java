/*
 * Two thread choices, main or background, with a cached Kotlin entries list.
 */
package com.fenvolia.reactive.rx;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ThreadMode {
    Main, Background;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
