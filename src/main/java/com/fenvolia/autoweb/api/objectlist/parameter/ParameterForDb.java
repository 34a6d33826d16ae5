/*
 * Wraps a Parameter for ApiForDbBase, creating a new Parameter in getNewApiObject.
 */
package com.fenvolia.autoweb.api.objectlist.parameter;

import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autoweb.api.objectlist.ApiForDbBase;

public class ParameterForDb extends ApiForDbBase<Parameter, ParametersForDb, ParameterForDb, ParameterControl> {

    @Override
    protected Parameter getNewApiObject() {
        return new Parameter();
    }

    @SuppressWarnings("unused")
    public ParameterForDb() {
    }

    /**
     * Returns false where EndpointForDb and ResultFieldForDb keep the inherited autoGenerateId
     * behaviour.
     */
    @Override
    protected boolean autoGenerateId() {
        return false;
    }

    public ParameterForDb(Parameter parameter) {
        super(parameter);
    }
}
