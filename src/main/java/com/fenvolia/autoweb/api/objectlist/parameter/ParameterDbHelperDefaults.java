/*
 * Holds the static bodies behind ParameterDBHelper's defaults; each default method forwards to a
 * create or select method, and only the select ones use the helper argument.
 */
package com.fenvolia.autoweb.api.objectlist.parameter;

public abstract class ParameterDbHelperDefaults {

    public static ParameterForDb createEmptyItem(ParameterDBHelper parameterDBHelper) {
        return new ParameterForDb();
    }

    public static ParametersForDb createEmptyItems(ParameterDBHelper parameterDBHelper) {
        return new ParametersForDb();
    }

    public static ParameterForDb selectParameter(ParameterDBHelper parameterDBHelper, String key) {
        // Calls ParametersForDb.get(String), so the key is compared with each item's id rather
        // than used as an index.
        return parameterDBHelper.getParameters().get(key);
    }

    public static ParametersForDb selectAllParameters(ParameterDBHelper parameterDBHelper) {
        // Returns the helper's list itself; nothing here copies it.
        return parameterDBHelper.getParameters();
    }

    public static ParameterForDb defaultEmptyItem(ParameterDBHelper helper) {
        return createEmptyItem(helper);
    }

    public static ParametersForDb defaultEmptyItems(ParameterDBHelper helper) {
        return createEmptyItems(helper);
    }

    public static ParameterForDb defaultSelect(ParameterDBHelper helper, String key) {
        return selectParameter(helper, key);
    }

    public static ParametersForDb defaultSelectAll(ParameterDBHelper helper) {
        return selectAllParameters(helper);
    }
}
