/*
 * Each row control gets these callbacks so it can ask its adapter to remove an item or redraw.
 */
package com.fenvolia.common.adapter;

public interface ItemAdapterListener<T> {
    void deleteItem(T item);

    void notifyDataSetChanged();
}
