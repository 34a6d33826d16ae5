package com.fenvolia.common.viewmodel;

import io.reactivex.rxjava3.core.Completable;

import java.util.Collection;

/**
 * A ValueProvider that can also change its items. Each change returns an Completable.
 */
public interface DataSource extends ValueProvider {
    Completable removeItems(Collection items);

    Completable saveItems(Collection items);

    Completable updateItems(Collection items);

    Completable deleteItem(Object item);
}
