/*
 * Offers a static method that does nothing when called.
 */
package com.fenvolia.common8;

public abstract class NoOpActions {
    public static void noOp() {
    }
}
