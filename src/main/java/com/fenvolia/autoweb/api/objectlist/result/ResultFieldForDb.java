/*
 * Wraps a ResultField for ApiForDbBase, supplying a new ResultField from getNewApiObject and
 * keeping the inherited id behaviour.
 */
package com.fenvolia.autoweb.api.objectlist.result;

import com.fenvolia.autotools.common.api.result.ResultField;
import com.fenvolia.autoweb.api.objectlist.ApiForDbBase;

public class ResultFieldForDb extends ApiForDbBase<ResultField, ResultFieldsForDb, ResultFieldForDb, ResultFieldControl> {


    public ResultFieldForDb() {
    }

    public ResultFieldForDb(ResultField apiObject) {
        super(apiObject);
    }

    @Override
    protected ResultField getNewApiObject() {
        return new ResultField();
    }
}
