package com.fenvolia.retrofit.wavenet;

import androidx.annotation.Keep;

import j4.a_2;
import j4.b_2;

@Keep
public enum AudioEncoding {
    LINEAR16,
    MP3,
    OGG_OPUS;

    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
