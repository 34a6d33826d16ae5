/*
 * Wraps an Endpoint for the generic ApiForDbBase, supplying a new Endpoint from getNewApiObject
 * and exposing the endpoint's parameters, singly or as the whole Parameters collection.
 */
package com.fenvolia.autoweb.api.objectlist.endpoint;

import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.Parameters;
import com.fenvolia.autoweb.api.objectlist.ApiForDbBase;
import com.fenvolia.autoweb.api.objectlist.parameter.ParameterForDb;

public class EndpointForDb extends ApiForDbBase<Endpoint, EndpointsForDb, EndpointForDb, EndpointControl> {

    @Override
    protected Endpoint getNewApiObject() {
        return new Endpoint();
    }

    @SuppressWarnings("unused")
    public EndpointForDb() {
    }

    public EndpointForDb(Endpoint endpoint) {
        super(endpoint);
    }

    /**
     * Each call wraps the Endpoint's parameter in a new ParameterForDb, so two calls give distinct
     * wrappers over the same lookup.
     */
    @SuppressWarnings("unused")
    public ParameterForDb getParameter(String name) {
        return new ParameterForDb(getApiObject().getParameter(name));
    }

    @SuppressWarnings("unused")
    public Parameters getParameters() {
        return getApiObject().getParameters();
    }

}
