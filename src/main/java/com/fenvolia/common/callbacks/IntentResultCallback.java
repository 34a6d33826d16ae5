package com.fenvolia.common.callbacks;

/**
 * Turns two inputs (such as an activity result's data and code) into a result.
 */
public interface IntentResultCallback<A, B, R> {
    R call(A first, B second) throws Exception;
}
