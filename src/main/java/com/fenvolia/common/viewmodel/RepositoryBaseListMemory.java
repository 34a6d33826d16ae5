/*
 * An in-memory list repository: its cache is a ModelListController built from getMemoryCacheArgs,
 * and, being cached, it has no refresher.
 */
package com.fenvolia.common.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class RepositoryBaseListMemory<TItem, TItems extends ModelList<TItem>> extends RepositoryBaseListCache<ModelListController<TItem, TItems>, TItem, TItems> {
    /**
     * Built on the first getCache call, so getMemoryCacheArgs must be ready by then; later calls
     * return that same controller.
     */
    private final Lazy cache = LazyKt.lazy(() -> createCache(this));

    private static <TItem, TItems extends ModelList<TItem>> ModelListController<TItem, TItems> createCache(RepositoryBaseListMemory<TItem, TItems> repository) {
        return new ModelListController<>(repository.getMemoryCacheArgs());
    }

    @Override
    public ModelListController<TItem, TItems> getCache() {
        return (ModelListController<TItem, TItems>) this.cache.getValue();
    }
}
