/*
 * Lists the kinds of parameter input, and each constant carries a placeholder string that
 * getBodyVariablePlaceholder returns.
 */
package com.fenvolia.autotools.common.api;

public enum ParameterInputType {
    text, trueorfalse, options, multioptions, uuid("%%%&&%/CRAPOLAUUID%%%&&%/");

    public static final String BODY_VARIABLE_PLACEHOLDER_EMPTY = "%%%&&%/CRAPOLA%%%&&%/";
    public static final String BODY_VARIABLE_UUID_PLACEHOLDER_EMPTY = "%%%&&%/CRAPOLAUUID%%%&&%/";

    /**
     * The generic placeholder is the default; only uuid replaces it, through the one-argument
     * constructor, with text equal to BODY_VARIABLE_UUID_PLACEHOLDER_EMPTY.
     */
    private String bodyVariablePlaceholder = BODY_VARIABLE_PLACEHOLDER_EMPTY;

    ParameterInputType(String bodyVariablePlaceholder){
        this.bodyVariablePlaceholder = bodyVariablePlaceholder;
    }

    ParameterInputType(){
    }

    public String getBodyVariablePlaceholder() {
        return bodyVariablePlaceholder;
    }
}
