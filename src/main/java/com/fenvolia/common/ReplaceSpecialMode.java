package com.fenvolia.common;

import j4.a_2;
import j4.b_2;

enum ReplaceSpecialMode {
    Normal,
    Reverse,
    ToString;

    private static final a_2 $ENTRIES;

    static {
        // Entries are built once from values(), in declaration order.
        a_2 entries = b_2.a(values());
        $ENTRIES = entries;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
