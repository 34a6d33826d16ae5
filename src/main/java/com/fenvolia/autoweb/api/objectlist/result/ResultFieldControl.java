/*
 * Renders one result field row by copying the item's name and description into two text views.
 */
package com.fenvolia.autoweb.api.objectlist.result;

import android.app.Activity;
import android.widget.TextView;

import com.fenvolia.autoweb.R;
import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControl;

public class ResultFieldControl extends ItemControl<ResultFieldForDb> {
    public ResultFieldControl(Activity context, ResultFieldForDb item, ItemAdapterListener<ResultFieldForDb> listener) {
        super(context, item, listener);
    }

    @Override
    public void populateControl(ResultFieldForDb item) {
        TextView tvName = findViewById(R.id.name);
        TextView tvDescription = findViewById(R.id.description);

        tvName.setText(item.getName());
        tvDescription.setText(item.getDescription());
    }

    /**
     * Inflates the same item_parameter layout as ParameterControl, so that layout has to keep the
     * name and description ids both controls look up.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.item_parameter;
    }
}
