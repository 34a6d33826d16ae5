/*
 * Defines a single parameter option as an ApiBase element with no fields of its own: it reports
 * the InputOption element type, merging returns the incoming option unchanged, and it adds no
 * extra differences.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.updates.Difference;
import com.fenvolia.autotools.common.api.updates.Differences;

import java.util.ArrayList;

public class ParameterOption extends ApiBase<ParameterOption> {
    @Override
    protected Difference.ElementType getDifferenceElementType() {
        return Difference.ElementType.InputOption;
    }

    @Override
    protected ParameterOption mergeSpecific(ParameterOption parameterOption) {
        return parameterOption;
    }

    @Override
    protected void addDifferencesSpecific(Differences differences, ParameterOption otherElement, ArrayList<String> parent) {

    }
}
