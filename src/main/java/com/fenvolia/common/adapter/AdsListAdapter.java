/*
 * Binds ItemListAdapter's constructor to an Ads list; the base class does all row building and
 * removal.
 */
package com.fenvolia.common.adapter;

import android.app.Activity;
import android.widget.ListView;

import com.fenvolia.common.control.ItemControlFactory;

public class AdsListAdapter extends ItemListAdapter {

    public AdsListAdapter(Activity context, Ads ads, ItemControlFactory controlFactory, ListView listView) {
        super(context, ads, controlFactory, listView);
    }

}
