/*
 * List adapter that binds a list of stored APIs to a ListView, building each row through the
 * supplied control factory.
 */
package com.fenvolia.autoweb.api.objectlist.api;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ItemListAdapter;
import com.fenvolia.common.control.ItemControlFactory;

public class ApiAdapter extends ItemListAdapter {
	public ApiAdapter(Activity context, ApisForDb apis,
					  ItemControlFactory factory,
					  ListView listView) {
		super(context, apis, factory, listView);
	}

}
