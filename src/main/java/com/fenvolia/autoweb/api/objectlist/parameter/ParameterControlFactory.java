/*
 * Lets ItemListAdapter build parameter rows: every create call returns a new ParameterControl for
 * the given activity, item and listener.
 */
package com.fenvolia.autoweb.api.objectlist.parameter;

import android.app.Activity;

import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControlFactory;

public class ParameterControlFactory implements ItemControlFactory<ParameterForDb> {
    @Override
    public ParameterControl create(Activity activity, ParameterForDb item, ItemAdapterListener<ParameterForDb> listener) {
        return new ParameterControl(activity, item, listener);
    }
}
