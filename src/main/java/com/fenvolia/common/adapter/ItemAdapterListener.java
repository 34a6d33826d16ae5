package com.fenvolia.common.adapter;

public interface ItemAdapterListener {
    void deleteItem(Object item);

    void notifyDataSetChanged();
}
