/*
 * Parameter list screen for one endpoint. It binds the generic parameter editor to a ParameterDB
 * helper chosen by the API id and endpoint id from the intent, and names its items with
 * R.string.title_parameters.
 */
package com.fenvolia.autoweb.activity.api;

import android.os.Bundle;

import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.objectlist.parameter.ParameterDB;
import com.fenvolia.autoweb.api.objectlist.parameter.ParameterForDb;
import com.fenvolia.common8.activity.LongClickOptions;

public class ActivityParameters extends ActivityParametersBase<ParameterDB> {

    @Override
    protected String getItemTypeName() {
        return getString(R.string.title_parameters);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int addLongClickOptions(int i, LongClickOptions longClickOptions, ParameterForDb item) {
        return super.addLongClickOptions(i, longClickOptions, item);
    }

    @Override
    protected ParameterDB getDbHelper() {
        // The helper is chosen by both ids, so the endpoint id extra must be present along with
        // the API id.
        return ParameterDB.getHelper(context, getApiId(), getEndpointId());
    }
}
