package com.fenvolia.common.viewmodel;

/**
 * Caching repositories reuse the cache type as the data source. getRefresher always yields null
 * here.
 */
public abstract class RepositoryBaseListCache<TDataSourceCache extends DataSource, TItem, TItems extends ModelList<TItem>> extends RepositoryBaseList<TDataSourceCache, DataSource, TItem, TItems> {
    // Never assigned, so cached repositories have no refresher.
    private DataSource refresher;

    @Override
    public DataSource getRefresher() {
        return this.refresher;
    }
}
