/*
 * Binds a ParametersForDb list to a ListView via the shared ItemListAdapter, which gets each row
 * from the ParameterForDb control factory it is given.
 */
package com.fenvolia.autoweb.api.objectlist.parameter;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ItemListAdapter;
import com.fenvolia.common.control.ItemControlFactory;

public class ParameterAdapter extends ItemListAdapter {
    public ParameterAdapter(Activity context, ParametersForDb listInit, ItemControlFactory<ParameterForDb> itemControlFactory, ListView listView) {
        super(context, listInit, itemControlFactory, listView);
    }
}
