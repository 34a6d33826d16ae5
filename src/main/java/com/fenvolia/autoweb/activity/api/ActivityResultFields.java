/*
 * Plugs result fields into the generic list-editing screen. It supplies the item class, the key
 * for copied items, the display name, an adapter over every row the database helper selects, and
 * wrappers that turn result fields into database items. The database helper is scoped by an API id
 * and an endpoint id read from the launching intent. Clicking an item opens the edit dialog,
 * because shouldShowEditDialog returns true here.
 */
package com.fenvolia.autoweb.activity.api;

import android.os.Bundle;

import com.fenvolia.autotools.common.api.result.ResultField;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.objectlist.result.ResultFieldAdapter;
import com.fenvolia.autoweb.api.objectlist.result.ResultFieldControl;
import com.fenvolia.autoweb.api.objectlist.result.ResultFieldControlFactory;
import com.fenvolia.autoweb.api.objectlist.result.ResultFieldDB;
import com.fenvolia.autoweb.api.objectlist.result.ResultFieldForDb;
import com.fenvolia.autoweb.api.objectlist.result.ResultFieldsForDb;
import com.fenvolia.autoweb.util.Extras;

public class ActivityResultFields extends ActivityApiEditBase<ResultField, ResultFieldDB, ResultFieldAdapter, ResultFieldsForDb, ResultFieldForDb, ResultFieldControl> {
    @Override
    protected Class<ResultField> getApiObjectClass() {
        return ResultField.class;
    }

    @Override
    protected String getCopiedApiItemKey() {
        return "copiedresultfield";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected String getEndpointId() {
        // Returns null when the launching intent has no endpoint id extra, and that null is passed
        // on to the database helper.
        return getIntent().getStringExtra(Extras.EXTRA_ENDPOINT_ID);
    }

    @Override
    protected String getItemTypeName() {
        return getString(R.string.result_field);
    }

    @Override
    protected ResultFieldAdapter getAdapter() {
        // Every row is read once, when the adapter is built, so the list shows the database as it
        // was at that moment.
        return new ResultFieldAdapter(this, db.selectAll(), new ResultFieldControlFactory(), getListView());
    }

    @Override
    protected ResultFieldDB getDbHelper() {
        // The helper is scoped by both ids, so result fields belonging to different endpoints of
        // one API are kept apart.
        return ResultFieldDB.getHelper(context, getApiId(), getEndpointId());
    }

    @Override
    protected ResultFieldForDb getItemForDb(ResultField resultField) {
        return new ResultFieldForDb(resultField);
    }

    @Override
    protected ResultFieldForDb getNewItem() {
        return new ResultFieldForDb();
    }

    @Override
    protected void onItemClicked(ResultFieldForDb itemView) {
        if (shouldShowEditDialog())
            showEditDialog(itemView);
    }

    /**
     * A subclass can return false here to make item clicks do nothing.
     */
    protected boolean shouldShowEditDialog() {
        return true;
    }

}
