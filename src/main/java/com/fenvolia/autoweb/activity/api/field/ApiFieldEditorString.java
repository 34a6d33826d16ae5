/*
 * Edits a String field as plain text; the box and the field hold the same value with no
 * conversion.
 */
package com.fenvolia.autoweb.activity.api.field;

public class ApiFieldEditorString extends ApiFieldEditorStringBase<String> {
    public ApiFieldEditorString() {
        super(String.class);
    }

    @Override
    protected String getValueToSetOnEditText(String value) {
        return value;
    }

    @Override
    protected String getValueToSetOnObject(String value) {
        return value;
    }
}
