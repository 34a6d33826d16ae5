/*
 * Three consent states; their @SerializedName values are the lowercase strings Gson reads and
 * writes. getEntries exposes a Kotlin EnumEntries list built once from values().
 */
package com.fenvolia.common.ads;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConsentStatus {
    @SerializedName("unknown") UNKNOWN,
    @SerializedName("non_personalized") NON_PERSONALIZED,
    @SerializedName("personalized") PERSONALIZED;
    public static EnumEntries<ConsentStatus> getEntries() {
        return ENTRIES;
    }

    private static final EnumEntries<ConsentStatus> ENTRIES = EnumEntriesKt.enumEntries(values());
}
