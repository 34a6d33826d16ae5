/*
 * Its static noop method has an empty body and does nothing.
 */
package com.fenvolia.common8;

public abstract class NoOpSupport {
    public static void noop() {

    }
}
