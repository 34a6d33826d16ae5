/*
 * A list of EndpointForDb wrappers built from an Endpoints collection, with lookup by id through
 * UtilList helpers that take the AutoWeb instance.
 */
package com.fenvolia.autoweb.api.objectlist.endpoint;

import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.Endpoints;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.UtilList;

import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;

public class EndpointsForDb extends ArrayList<EndpointForDb> {
    public EndpointsForDb() {
    }

    /**
     * Overloads ArrayList.get by parameter type: a String argument searches by id, while an int
     * still reaches the inherited index lookup.
     */
    @SuppressWarnings("unused")
    public EndpointForDb get(final String id) {
        return UtilList.findFirst(AutoWeb.getInstance(), this, new ResultCallback<EndpointForDb, Boolean>() {
            @Override
            public Boolean call(EndpointForDb endpointForDb) throws Exception {
                return endpointForDb.getId().equals(id);
            }
        });
    }

    public EndpointsForDb(Endpoints endpoints) {
        // Wraps each Endpoint in an EndpointForDb via mapNonNull and appends the whole mapped
        // result with a single addAll.
        addAll(UtilList.mapNonNull(AutoWeb.getInstance(), endpoints, new ResultCallback<Endpoint, EndpointForDb>() {
            @Override
            public EndpointForDb call(Endpoint endpoint) throws Exception {
                return new EndpointForDb(endpoint);
            }
        }));
    }
}
