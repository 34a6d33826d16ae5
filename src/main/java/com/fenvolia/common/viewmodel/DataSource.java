package com.fenvolia.common.viewmodel;

import io.reactivex.rxjava3.core.Completable;

import java.util.Collection;

/**
 * A ValueProvider that can also change its items. Each change returns a Completable.
 */
public interface DataSource<TItem, TItems> extends ValueProvider<TItems> {
    Completable updateItems(Collection<TItem> items);

    Completable insertItems(Collection<TItem> items);

    Completable replaceItems(Collection<TItem> items);

    Completable deleteItem(TItem item);
}
