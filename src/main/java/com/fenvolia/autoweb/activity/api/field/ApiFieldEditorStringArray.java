/*
 * Edits a string array as text with one element per line.
 */
package com.fenvolia.autoweb.activity.api.field;

import com.fenvolia.common.Util;

import java.util.Arrays;

public class ApiFieldEditorStringArray extends ApiFieldEditorStringBase<String[]>{
    /**
     * Used both to join and to split, so the two directions use the same separator.
     */
    public static final String SEPARATOR = "\n";

    public ApiFieldEditorStringArray() {
        super(String[].class);
    }

    @Override
    protected String getValueToSetOnEditText(String[] value) {
        // A null array is shown as empty text.
        if (value == null) return "";
        return Util.join(Arrays.asList(value), SEPARATOR);
    }

    @Override
    protected String[] getValueToSetOnObject(String value) {
        return Util.split(value, SEPARATOR, true, false);
    }
}
