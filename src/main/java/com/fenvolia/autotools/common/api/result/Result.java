/*
 * Holds a result's fields and creates an empty ResultFields on first read if none was set.
 */
package com.fenvolia.autotools.common.api.result;

public class Result {
    private ResultFields fields;

    public ResultFields getFields() {
        if (fields == null) fields = new ResultFields();
        return fields;
    }

    public void setFields(ResultFields fields) {
        this.fields = fields;
    }
}
