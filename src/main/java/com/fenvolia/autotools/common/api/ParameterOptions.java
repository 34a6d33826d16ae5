/*
 * Collection of ParameterOption elements built on ApisBase, where getNew supplies empty instances
 * and differences are tagged InputOption.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.updates.Difference;

public class ParameterOptions extends ApisBase<ParameterOptions, ParameterOption> {
    @Override
    protected ParameterOptions getNew() {
        return new ParameterOptions();
    }

    @Override
    protected Difference.ElementType getDifferenceElementType() {
        return Difference.ElementType.InputOption;
    }
}
