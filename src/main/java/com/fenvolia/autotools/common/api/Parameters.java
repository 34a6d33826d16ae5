/*
 * Collection of Parameter elements built on ApisBase, where getNew creates empty Parameters and
 * differences are tagged with the Input element type.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.updates.Difference;

public class Parameters extends ApisBase<Parameters, Parameter> {
    @Override
    protected Parameters getNew() {
        return new Parameters();
    }

    @Override
    protected Difference.ElementType getDifferenceElementType() {
        return Difference.ElementType.Input;
    }
}
