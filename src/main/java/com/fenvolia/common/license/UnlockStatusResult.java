/*
 * Result of a license check; CantCheck covers an offline device and a refused service start, where
 * no answer was obtained.
 */
package com.fenvolia.common.license;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UnlockStatusResult {
    Licensed,
    Unlicensed,
    CantCheck;

    public static EnumEntries<UnlockStatusResult> getEntries() {
        return $ENTRIES;
    }

    /**
     * Built once when the class loads, from values() in declaration order, and returned by
     * getEntries.
     */
    private static final EnumEntries<UnlockStatusResult> $ENTRIES = EnumEntriesKt.enumEntries(values());
}
