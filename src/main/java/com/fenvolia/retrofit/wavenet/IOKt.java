/*
 * Holds one shared string constant, the word "Wavenet", for reuse.
 */
package com.fenvolia.retrofit.wavenet;

public final class IOKt {
    public static final String WAVENET_WORD = "Wavenet";
}
