/*
 * Declares three kinds of special permission and exposes them as a Kotlin EnumEntries list built
 * once from values().
 */
package com.fenvolia.common.permissions.special;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SpecialPermissionType {
    OVERLAY, WRITE_SETTINGS, EXACT_ALARM;

    public static EnumEntries<SpecialPermissionType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
