package com.fenvolia.common.viewmodel;

import H3.l_2;

import java.util.Collection;

/**
 * State of a list screen. Empty, error, items and loading are each exposed as an l_2.
 */
public interface ListController extends BaseViewModel {
    BottomSheetOptionList getConfig();

    void setConfig(BottomSheetOptionList bottomSheetOptionList);

    boolean hasMore();

    /**
     * Takes a SavedPosition, so the listener is a saved position.
     */
    void setListener(SavedPosition group);

    void refresh();

    void addItems(Collection items);

    l_2 getEmptyState();

    boolean isEmpty();

    l_2 getErrorState();

    l_2 getItemsState();

    void setProgress(float f);

    boolean isFull();

    l_2 getLoadingState();

    String getTitle(Object item);

    boolean isRefreshing();
}
