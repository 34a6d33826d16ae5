/*
 * Adds all values into one total using Util.add, starting from the zero of the first value's
 * class. It yields no JSON object and no extra variable names, and CalculationAverage reuses it
 * for its total.
 */
package com.fenvolia.autotools.json.calculations;

import resources.Strings;

import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.autotools.json.read.CalculationValue;
import com.fenvolia.autotools.json.read.CalculationValues;
import com.fenvolia.common.Util;

public class CalculationSum extends Calculation {

    public CalculationSum(IntentJson intentJson, String fieldToGet) {
        super(intentJson, fieldToGet);
    }

    @Override
    protected CalculationResult calculate(CalculationValues values) {
        // Seeding with the zero of the first value's class lets Util.add accumulate in that number
        // type.
        Number result = values.size() > 0 ? Util.getZero(values.get(0).getValue().getClass()) : null;

        for (CalculationValue value : values) {
            // For example, values 2, 3, 4 accumulate 0, 2, 5, 9.
            result = Util.add(result, value.getValue());
        }

        return new CalculationResult(result);
    }

    @Override
    protected String getFieldNameSuffix() {
        return "sum";
    }

    @Override
    public int getVariableDescription() {
        return Strings.sumDescription;
    }

    @Override
    public int getVariableLabel() {
        return Strings.sumLabel;
    }

    @Override
    public boolean hasFieldValue() {
        return false;
    }
}
