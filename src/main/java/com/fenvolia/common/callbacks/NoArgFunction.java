/*
 * A no-argument supplier that cannot throw checked exceptions.
 */
package com.fenvolia.common.callbacks;

public interface NoArgFunction<R> {
    R call();
}
