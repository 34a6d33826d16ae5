package com.fenvolia.common.viewmodel;

import io.reactivex.rxjava3.core.Observable;

import java.util.Collection;

/**
 * State of a list screen. Empty, error, items and loading are each exposed as an Observable.
 */
public interface ListController extends BaseViewModel {
    BottomSheetOptions getConfig();

    void setConfig(BottomSheetOptions bottomSheetOptionList);

    boolean hasMore();

    /**
     * Takes a SavedPosition, so the listener is a saved position.
     */
    void setListener(SavedPosition group);

    void refresh();

    void addItems(Collection items);

    Observable getEmptyState();

    boolean isEmpty();

    Observable getErrorState();

    Observable getItemsState();

    void setProgress(float f);

    boolean isFull();

    Observable getLoadingState();

    String getTitle(Object item);

    boolean isRefreshing();
}
