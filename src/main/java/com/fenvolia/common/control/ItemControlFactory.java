/*
 * A factory contract for building the ItemControl view of an entity from an activity, the entity
 * and an adapter listener, so callers need not know the concrete control subclass.
 */
package com.fenvolia.common.control;

import android.app.Activity;

import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.entities.Entity;

public interface ItemControlFactory<T extends Entity<?, ?, ?>> {
    ItemControl<T> create(Activity context, T entity, ItemAdapterListener<T> adapter);
}
