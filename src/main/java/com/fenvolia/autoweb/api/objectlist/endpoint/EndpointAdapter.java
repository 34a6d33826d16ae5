/*
 * Binds an EndpointsForDb list to a ListView through the shared ItemListAdapter, with a factory
 * building one control per EndpointForDb row.
 */
package com.fenvolia.autoweb.api.objectlist.endpoint;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ItemListAdapter;
import com.fenvolia.common.control.ItemControlFactory;

public class EndpointAdapter extends ItemListAdapter {
    public EndpointAdapter(Activity context, EndpointsForDb listInit, ItemControlFactory<EndpointForDb> itemControlFactory, ListView listView) {
        super(context, listInit, itemControlFactory, listView);
    }
}
