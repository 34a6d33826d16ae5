/*
 * Builds the row control for each setting; ActivityApiSettings passes an instance to
 * ApiSettingAdapter, which asks it for controls through the generic create method.
 */
package com.fenvolia.autoweb.activity.api.settings;

import android.app.Activity;

import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.control.ItemControlFactory;
import com.fenvolia.common.entities.Entity;

public class ApiSettingControlFactory implements ItemControlFactory {

	public ApiSettingControlFactory() {
		super();
	}

	/**
	 * Typed overload that the generic create delegates to; it only constructs an
	 * ApiSettingControl.
	 */
	public ApiSettingControl create(Activity context, ApiSetting setting, ItemAdapterListener<ApiSetting> listener) {
        return new ApiSettingControl(context, setting, listener);
    }

	@Override
	public ItemControl create(Activity context, Entity entity, ItemAdapterListener listener) {
		// The cast lets the generic interface delegate to the typed overload. A non-ApiSetting
		// entity throws ClassCastException.
		return create(context, (ApiSetting)entity, listener);
	}
}
