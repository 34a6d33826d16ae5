/*
 * Collection of ResultField elements built on ApisBase, where getNew yields empty ResultFields
 * instances and differences are tagged with the Output element type.
 */
package com.fenvolia.autotools.common.api.result;

import com.fenvolia.autotools.common.api.ApisBase;
import com.fenvolia.autotools.common.api.updates.Difference;

public class ResultFields extends ApisBase<ResultFields, ResultField> {
    @Override
    protected ResultFields getNew() {
        return new ResultFields();
    }

    @Override
    protected Difference.ElementType getDifferenceElementType() {
        return Difference.ElementType.Output;
    }
}
