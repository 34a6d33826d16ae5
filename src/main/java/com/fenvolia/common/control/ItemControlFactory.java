package com.fenvolia.common.control;

import android.app.Activity;

import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.entities.Entity;

/**
 * Lets an adapter build the matching ItemControl subclass for each entity.
 */
public interface ItemControlFactory {
    ItemControl create(Activity context, Entity entity, ItemAdapterListener adapter);
}
