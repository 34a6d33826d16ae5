/*
 * A list repository whose cache is a DataSource type picked by the subclass and whose getRefresher
 * always returns null.
 */
package com.fenvolia.common.viewmodel;

public abstract class RepositoryBaseListCache<TDataSourceCache extends DataSource<TItem, TItems>, TItem, TItems extends ModelList<TItem>> extends RepositoryBaseList<TDataSourceCache, DataSource<TItem, TItems>, TItem, TItems> {
    // Never assigned, so cached repositories have no refresher.
    private DataSource<TItem, TItems> refresher;

    @Override
    public DataSource<TItem, TItems> getRefresher() {
        return this.refresher;
    }
}
