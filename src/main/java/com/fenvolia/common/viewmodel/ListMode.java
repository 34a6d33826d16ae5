package com.fenvolia.common.viewmodel;

import j4.a_2;
import j4.b_2;

public enum ListMode {
    Grid,
    List;

    /**
     * Built once from values(), so entries keep declaration order: Grid, then List.
     */
    private static final a_2 ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return ENTRIES;
    }
}
