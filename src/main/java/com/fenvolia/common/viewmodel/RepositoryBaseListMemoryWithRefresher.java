package com.fenvolia.common.viewmodel;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Same in-memory ModelListController cache as RepositoryBaseListMemory. Unlike it, this keeps a
 * refresher type parameter, so subclasses can supply a non-null refresher.
 */
public abstract class RepositoryBaseListMemoryWithRefresher<TDataSourceRefresher extends DataSource, TItem, TItems extends ModelList<TItem>> extends RepositoryBaseList<ModelListController, TDataSourceRefresher, TItem, TItems> {
    private final Lazy cache = LazyKt.lazy(() -> createCache(this));

    private static final ModelListController createCache(RepositoryBaseListMemoryWithRefresher repository) {
        return new ModelListController(repository.getMemoryCacheArgs());
    }

    @Override
    public ModelListController getCache() {
        return (ModelListController) this.cache.getValue();
    }
}
