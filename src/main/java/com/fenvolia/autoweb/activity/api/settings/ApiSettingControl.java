/*
 * Renders one setting as a list row from the item_setting_listitem layout, showing its name and
 * stored value.
 */
package com.fenvolia.autoweb.activity.api.settings;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.autoweb.R;
import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.entities.Entity;

public class ApiSettingControl extends ItemControl {

    public ApiSettingControl(Activity context, ApiSetting api, ItemAdapterListener<ApiSetting> listener) {
        super(context, api, listener);
    }

	public void populateControl(ApiSetting objectToPopulate) {
		TextView textViewName = (TextView) findViewById(R.id.textViewName);
        TextView textViewAddress = (TextView) findViewById(R.id.textViewValue);
        textViewName.setText(objectToPopulate.getName());
        textViewAddress.setText(objectToPopulate.getValue());
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.item_setting_listitem;
	}

	@Override
	public void populateControl(Entity objectToPopulate) {
		populateControl((ApiSetting) objectToPopulate);
	}
}
