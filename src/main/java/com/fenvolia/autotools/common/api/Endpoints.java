/*
 * Concrete endpoint list for ApisBase: it supplies an empty Endpoints as scratch space and reports
 * its items as Endpoint elements.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.updates.Difference;

public class Endpoints extends ApisBase<Endpoints, Endpoint> {
    @Override
    protected Endpoints getNew() {
        return new Endpoints();
    }
    @Override
    protected Difference.ElementType getDifferenceElementType() {
        return Difference.ElementType.Endpoint;
    }
}
