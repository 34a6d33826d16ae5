package com.fenvolia.retrofit.wavenet;

import androidx.annotation.Keep;

import j4.a_2;
import j4.b_2;

@Keep
public enum SsmlVoiceGender {
    SSML_VOICE_GENDER_UNSPECIFIED,
    MALE,
    FEMALE,
    NEUTRAL;

    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
