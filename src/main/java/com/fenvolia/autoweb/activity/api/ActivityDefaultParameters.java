/*
 * Parameter list screen from ActivityParametersBase that shows one API's default parameters. Its
 * database helper is DefaultParameterDB, opened for the API id the base class supplies.
 */
package com.fenvolia.autoweb.activity.api;

import android.os.Bundle;

import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.objectlist.parameter.DefaultParameterDB;

public class ActivityDefaultParameters extends ActivityParametersBase<DefaultParameterDB> {
    @Override
    protected String getItemTypeName() {
        return getString(R.string.default_parameters);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected DefaultParameterDB getDbHelper() {
        return DefaultParameterDB.getHelper(context, getApiId());
    }
}
