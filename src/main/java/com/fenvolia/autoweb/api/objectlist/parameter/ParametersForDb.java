/*
 * A list of ParameterForDb wrappers built from a Parameters collection, searched by id with the
 * AutoWeb instance passed to UtilList.
 */
package com.fenvolia.autoweb.api.objectlist.parameter;

import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autotools.common.api.Parameters;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.UtilList;

import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;

public class ParametersForDb extends ArrayList<ParameterForDb> {
    public ParametersForDb() {
    }

    /**
     * A String argument picks this id search over ArrayList.get(int);
     * ParameterDbHelperDefaults.selectParameter relies on it.
     */
    @SuppressWarnings("unused")
    public ParameterForDb get(final String id) {
        return UtilList.findFirst(AutoWeb.getInstance(), this, new ResultCallback<ParameterForDb, Boolean>() {
            @Override
            public Boolean call(ParameterForDb endpointForDb) throws Exception {
                return endpointForDb.getId().equals(id);
            }
        });
    }

    public ParametersForDb(Parameters endpoints) {
        // Maps each Parameter to a new ParameterForDb through mapNonNull, then appends the mapped
        // list in one addAll.
        addAll(UtilList.mapNonNull(AutoWeb.getInstance(), endpoints, new ResultCallback<Parameter, ParameterForDb>() {
            @Override
            public ParameterForDb call(Parameter endpoint) throws Exception {
                return new ParameterForDb(endpoint);
            }
        }));
    }
}
