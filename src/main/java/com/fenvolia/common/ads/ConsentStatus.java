package com.fenvolia.common.ads;

import E2.c_2;

import j4.a_2;
import j4.b_2;

public enum ConsentStatus {
    @c_2("unknown") UNKNOWN,
    @c_2("non_personalized") NON_PERSONALIZED,
    @c_2("personalized") PERSONALIZED;
    public static a_2 getEntries() {
        return ENTRIES;
    }

    private static final a_2 ENTRIES = b_2.a(values());
}
