package com.fenvolia.common.viewmodel;

import H3.a_2;

import java.util.Collection;

/**
 * A ValueProvider that can also change its items. Each change returns an a_2.
 */
public interface DataSource extends ValueProvider {
    a_2 removeItems(Collection items);

    a_2 saveItems(Collection items);

    a_2 updateItems(Collection items);

    a_2 deleteItem(Object item);
}
