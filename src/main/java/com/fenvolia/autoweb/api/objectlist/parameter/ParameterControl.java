/*
 * Renders one parameter row by inflating item_parameter and copying the item's name and
 * description into its two text views.
 */
package com.fenvolia.autoweb.api.objectlist.parameter;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.autoweb.R;
import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControl;

public class ParameterControl extends ItemControl<ParameterForDb> {
    public ParameterControl(Activity context, ParameterForDb item, ItemAdapterListener<ParameterForDb> listener) {
        super(context, item, listener);
    }

    @Override
    public void populateControl(ParameterForDb item) {
        // Both views are looked up in the inflated layout, so item_parameter must contain the name
        // and description ids or setText fails.
        TextView tvName = findViewById(R.id.name);
        TextView tvDescription = findViewById(R.id.description);

        tvName.setText(item.getName());
        tvDescription.setText(item.getDescription());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_parameter;
    }
}
