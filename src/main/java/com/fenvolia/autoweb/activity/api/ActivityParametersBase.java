/*
 * Fills in the Parameter-specific pieces of ActivityApiEditBase. These are an adapter over every
 * row from db.selectAll(), wrapping existing Parameter objects in ParameterForDb and creating new
 * ones, the "copiedparameter" key, and the endpoint id read from the intent. A click on an item
 * opens the edit dialog unless a subclass overrides shouldShowEditDialog to return false.
 */
package com.fenvolia.autoweb.activity.api;

import android.os.Bundle;

import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autoweb.api.objectlist.parameter.ParameterAdapter;
import com.fenvolia.autoweb.api.objectlist.parameter.ParameterControl;
import com.fenvolia.autoweb.api.objectlist.parameter.ParameterControlFactory;
import com.fenvolia.autoweb.api.objectlist.parameter.ParameterForDb;
import com.fenvolia.autoweb.api.objectlist.parameter.ParametersForDb;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common8.db.EntityDatabaseHelper;

public abstract class ActivityParametersBase<TDB extends EntityDatabaseHelper> extends ActivityApiEditBase<Parameter, TDB, ParameterAdapter, ParametersForDb, ParameterForDb, ParameterControl> {

    @Override
    protected String getCopiedApiItemKey() {
        return "copiedparameter";
    }

    @Override
    protected ParameterAdapter getAdapter() {
        // The adapter is loaded with every row that db.selectAll() returns at the moment it is
        // built.
        return new ParameterAdapter(this, db.selectAll(), new ParameterControlFactory(), getListView());
    }

    /**
     * Returns null when the intent carries no Extras.EXTRA_ENDPOINT_ID extra.
     */
    protected String getEndpointId() {
        return getIntent().getStringExtra(Extras.EXTRA_ENDPOINT_ID);
    }

    @Override
    protected void onItemClicked(ParameterForDb item) {
        if (shouldShowEditDialog())
            showEditDialog(item);
    }

    /**
     * Subclasses return false here to stop item clicks from opening the edit dialog.
     */
    protected boolean shouldShowEditDialog() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected ParameterForDb getItemForDb(Parameter ActionInput) {
        // Wraps an existing Parameter, while getNewItem below creates an empty ParameterForDb.
        return new ParameterForDb(ActionInput);
    }

    @Override
    protected ParameterForDb getNewItem() {
        return new ParameterForDb();
    }

    @Override
    protected Class<Parameter> getApiObjectClass() {
        return Parameter.class;
    }
}
