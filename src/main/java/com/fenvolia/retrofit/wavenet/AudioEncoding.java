/*
 * Lists three audio encodings as a kept enum and exposes them through a cached Kotlin EnumEntries
 * list built from values().
 */
package com.fenvolia.retrofit.wavenet;

import androidx.annotation.Keep;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

@Keep
public enum AudioEncoding {
    LINEAR16,
    MP3,
    OGG_OPUS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
