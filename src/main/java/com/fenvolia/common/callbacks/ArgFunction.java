/*
 * A one-argument function that may throw any checked exception.
 */
package com.fenvolia.common.callbacks;

public interface ArgFunction<A, R> {
    R call(A argument) throws Exception;
}
