package com.fenvolia.common.viewmodel;

import io.reactivex.rxjava3.core.Single;

/**
 * Single-method source of values. Each call to get returns an Single.
 */
public interface ValueProvider<T> {
    Single<T> get();
}
