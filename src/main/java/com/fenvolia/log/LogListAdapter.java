/*
 * List adapter for log entries; it passes the entries, row factory and list view straight to
 * ItemListAdapter.
 */
package com.fenvolia.log;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ItemListAdapter;
import com.fenvolia.common.control.ItemControlFactory;

public class LogListAdapter extends ItemListAdapter {
    public LogListAdapter(Activity context, Logs items, ItemControlFactory itemControlFactory, ListView listView) {
        super(context, items, itemControlFactory, listView);
    }
}
