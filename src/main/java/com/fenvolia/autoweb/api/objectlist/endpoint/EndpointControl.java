/*
 * Renders one endpoint row: it supplies the item_endpoint layout and fills its name, description
 * and test status views from an EndpointForDb, with the status text and colour chosen from the
 * wrapped Endpoint's tested flag.
 */
package com.fenvolia.autoweb.api.objectlist.endpoint;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.fenvolia.autoweb.R;
import com.fenvolia.common.adapter.ItemAdapterListener;
import com.fenvolia.common.control.ItemControl;

public class EndpointControl extends ItemControl<EndpointForDb> {
    public EndpointControl(Activity context, EndpointForDb item, ItemAdapterListener<EndpointForDb> listener) {
        super(context, item, listener);
    }

    @Override
    public void populateControl(EndpointForDb item) {
        TextView tvName = findViewById(R.id.name);
        TextView tvDescription = findViewById(R.id.description);
        TextView tvTested = findViewById(R.id.tested);

        tvName.setText(item.getName());
        tvDescription.setText(item.getDescription());
        // Reads the flag from the wrapped Endpoint, not the wrapper; true shows the success string
        // in green, false the warning string in yellow.
        boolean tested = item.getApiObject().getTested();
        if (tested) {
            tvTested.setText(R.string.success);
            tvTested.setTextColor(Color.GREEN);
        } else {
            tvTested.setText(R.string.warning);
            tvTested.setTextColor(Color.YELLOW);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_endpoint;
    }
}
