/*
 * Gives ItemListAdapter a way to build endpoint rows: each create call returns a new
 * EndpointControl bound to the given activity, item and listener.
 */
package com.fenvolia.autoweb.api.objectlist.endpoint;

import android.app.Activity;

import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControlFactory;

public class EndpointControlFactory implements ItemControlFactory<EndpointForDb> {
    @Override
    public EndpointControl create(Activity activity, EndpointForDb item, ItemAdapterListener<EndpointForDb> listener) {
        return new EndpointControl(activity, item, listener);
    }
}
