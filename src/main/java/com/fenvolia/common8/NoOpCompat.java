/*
 * Its static noop method has an empty body and does nothing.
 */
package com.fenvolia.common8;

public abstract class NoOpCompat {
    public static void noop() {

    }
}
