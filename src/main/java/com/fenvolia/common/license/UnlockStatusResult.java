package com.fenvolia.common.license;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum UnlockStatusResult {
    Licensed,
    Unlicensed,
    CantCheck;

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.fromValues(values());
}
