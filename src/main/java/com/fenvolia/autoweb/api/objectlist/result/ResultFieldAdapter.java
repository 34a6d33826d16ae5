/*
 * Binds a ResultFieldsForDb list to a ListView via the shared ItemListAdapter, which takes each
 * row from the ResultFieldForDb control factory passed in.
 */
package com.fenvolia.autoweb.api.objectlist.result;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ItemListAdapter;
import com.fenvolia.common.control.ItemControlFactory;

public class ResultFieldAdapter extends ItemListAdapter {
    public ResultFieldAdapter(Activity context, ResultFieldsForDb listInit, ItemControlFactory<ResultFieldForDb> itemControlFactory, ListView listView) {
        super(context, listInit, itemControlFactory, listView);
    }
}
