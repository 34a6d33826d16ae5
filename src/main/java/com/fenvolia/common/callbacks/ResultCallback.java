package com.fenvolia.common.callbacks;

/**
 * Turns an input into an output; the type arguments are input first, output second.
 */
public interface ResultCallback<I, O> {
    O call(I input) throws Exception;
}
