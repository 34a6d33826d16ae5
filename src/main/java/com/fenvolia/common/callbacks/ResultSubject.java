package com.fenvolia.common.callbacks;

/**
 * Receives the end of a pending request: it either completes or fails.
 */
public interface ResultSubject<T> {
    void onComplete();

    void onError(Throwable error);
}
