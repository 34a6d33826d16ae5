package com.fenvolia.common.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Uses an in-memory ModelListController as its cache. It inherits the refresher from
 * RepositoryBaseListCache, so that refresher is always null.
 */
public abstract class RepositoryBaseListMemory<TItem, TItems extends ModelList<TItem>> extends RepositoryBaseListCache<ModelListController, TItem, TItems> {
    private final Lazy cache = LazyKt.lazy(() -> createCache(this));

    /**
     * The controller takes this repository's getMemoryCacheArgs, so each subclass decides the
     * cache arguments.
     */
    private static final ModelListController createCache(RepositoryBaseListMemory repository) {
        return new ModelListController(repository.getMemoryCacheArgs());
    }

    @Override
    public ModelListController getCache() {
        return (ModelListController) this.cache.getValue();
    }
}
