/*
 * Immutable kept value holding a text string and an SSML string; the constructor takes text first
 * and ssml second.
 */
package com.fenvolia.retrofit.wavenet;

import androidx.annotation.Keep;

@Keep
public final class Input {
    private final String ssml;
    private final String text;

    public Input(String text, String ssml) {
        this.text = text;
        this.ssml = ssml;
    }

    public final String getSsml() {
        return this.ssml;
    }

    public final String getText() {
        return this.text;
    }
}
