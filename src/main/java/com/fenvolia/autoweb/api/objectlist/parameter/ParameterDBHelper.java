/*
 * Gives parameter lookups to any implementer that supplies getParameters: the default methods
 * forward to ParameterDbHelperDefaults, which creates empty items or reads from that list. The
 * nested DefaultImpls class exposes the same four operations as static methods taking the helper
 * explicitly.
 */
package com.fenvolia.autoweb.api.objectlist.parameter;

public interface ParameterDBHelper {
    default ParameterForDb getEmptyItem() {
        return ParameterDbHelperDefaults.defaultEmptyItem(this);
    }

    default ParametersForDb getEmptyItems() {
        return ParameterDbHelperDefaults.defaultEmptyItems(this);
    }

    /**
     * Resolves through defaultSelect to getParameters().get(name), which matches the name against
     * each ParameterForDb id.
     */
    default ParameterForDb select(String name) {
        return ParameterDbHelperDefaults.defaultSelect(this, name);
    }

    default ParametersForDb selectAll() {
        return ParameterDbHelperDefaults.defaultSelectAll(this);
    }

    /**
     * The only abstract method; select and selectAll both read from its result.
     */
    ParametersForDb getParameters();

    // Default implementations, delegating to ParameterDbHelperDefaults
    final class DefaultImpls {
        @Deprecated
        public static ParameterForDb getEmptyItem(ParameterDBHelper helper) {
            return ParameterDbHelperDefaults.defaultEmptyItem(helper);
        }

        @Deprecated
        public static ParametersForDb getEmptyItems(ParameterDBHelper helper) {
            return ParameterDbHelperDefaults.defaultEmptyItems(helper);
        }

        @Deprecated
        public static ParameterForDb select(ParameterDBHelper helper, String name) {
            return ParameterDbHelperDefaults.defaultSelect(helper, name);
        }

        @Deprecated
        public static ParametersForDb selectAll(ParameterDBHelper helper) {
            return ParameterDbHelperDefaults.defaultSelectAll(helper);
        }
    }
}
