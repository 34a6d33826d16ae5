/*
 * Gives each repository one CompositeDisposable, made on first use and reached by subclasses
 * through getDisposables.
 */
package com.fenvolia.common.viewmodel;

import androidx.lifecycle.LifecycleObserver;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Each repository holds one CompositeDisposable from createDisposables. dispose2 calls dispose on that same
 * instance.
 */
public abstract class RepositoryBase implements LifecycleObserver {
    /**
     * Only the holder is built at construction; the CompositeDisposable appears on the first
     * getDisposables call, so calling dispose2 before any use creates one just to dispose it.
     */
    private final Lazy disposables = LazyKt.lazy(() -> createDisposables());

    private static final CompositeDisposable createDisposables() {
        return new CompositeDisposable();
    }

    protected final CompositeDisposable getDisposables() {
        return (CompositeDisposable) this.disposables.getValue();
    }

    public void dispose2() {
        getDisposables().dispose();
    }
}
