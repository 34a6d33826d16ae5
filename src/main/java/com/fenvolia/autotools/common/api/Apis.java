/*
 * Collection of Api definitions built on ApisBase. It reports its differences as Api elements and
 * supplies an empty Apis whenever the base needs a new instance.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.updates.Difference;

import java.util.Collection;

public class Apis extends ApisBase<Apis, Api> {
    public Apis(Collection<? extends Api> collection) {
        super(collection);
    }

    @Override
    protected Difference.ElementType getDifferenceElementType() {
        return Difference.ElementType.Api;
    }

    public Apis() {
    }

    @Override
    protected Apis getNew() {
        return new Apis();
    }
}
