/*
 * Binds an ApiSettings list to a ListView through the shared item-list adapter, which does all the
 * work.
 */
package com.fenvolia.autoweb.activity.api.settings;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.adapter.ItemListAdapter;
import com.fenvolia.common.control.ItemControlFactory;

public class ApiSettingAdapter extends ItemListAdapter {

    public ApiSettingAdapter(Activity context, ApiSettings objects, ItemControlFactory itemControlFactory, ListView listView) {
        super(context, objects, itemControlFactory, listView);
    }

	
}
