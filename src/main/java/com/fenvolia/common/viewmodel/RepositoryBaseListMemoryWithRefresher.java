/*
 * Keeps its list in memory like the cache-only variant, in a ModelListController made from
 * getMemoryCacheArgs, but extends RepositoryBaseList directly so that the subclass picks the
 * refresher's data source type.
 */
package com.fenvolia.common.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class RepositoryBaseListMemoryWithRefresher<TDataSourceRefresher extends DataSource<TItem, TItems>, TItem, TItems extends ModelList<TItem>> extends RepositoryBaseList<ModelListController<TItem, TItems>, TDataSourceRefresher, TItem, TItems> {
    /**
     * Created on the first getCache call and reused afterwards, so the arguments are read only
     * once.
     */
    private final Lazy cache = LazyKt.lazy(() -> createCache(this));

    private static <TItem, TItems extends ModelList<TItem>> ModelListController<TItem, TItems> createCache(RepositoryBaseListMemoryWithRefresher<?, TItem, TItems> repository) {
        return new ModelListController<>(repository.getMemoryCacheArgs());
    }

    @Override
    public ModelListController<TItem, TItems> getCache() {
        return (ModelListController<TItem, TItems>) this.cache.getValue();
    }
}
