/*
 * Creates the row control for each stored API that the list adapter asks for, casting the generic
 * entity to ApiForDb.
 */
package com.fenvolia.autoweb.api.objectlist.api;

import android.app.Activity;

import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.control.ItemControlFactory;
import com.fenvolia.common.entities.Entity;

public class ApiControlFactory implements ItemControlFactory {
	@Override
	public ItemControl create(Activity context, Entity item,
								 ItemAdapterListener listener) {
		return create(context, (ApiForDb) item, listener);
	}

	public ApiControl create(Activity context, ApiForDb item,
								 ItemAdapterListener listener) {
		return new ApiControl(context, item, listener);
	}
}
