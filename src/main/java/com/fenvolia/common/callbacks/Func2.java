/*
 * A two-argument function that cannot throw checked exceptions.
 */
package com.fenvolia.common.callbacks;

public interface Func2<A, B, R> {
    R call(A first, B second);
}
