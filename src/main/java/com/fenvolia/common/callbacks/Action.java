package com.fenvolia.common.callbacks;

/**
 * Runs with one argument and returns nothing.
 */
public interface Action<T> {
    void run(T value);
}
