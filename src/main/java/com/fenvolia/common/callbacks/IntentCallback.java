package com.fenvolia.common.callbacks;

/**
 * Receives one value.
 */
public interface IntentCallback<T> {
    void run(T value);
}
