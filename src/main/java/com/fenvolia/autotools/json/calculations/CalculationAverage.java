/*
 * Computes the arithmetic mean: it runs a CalculationSum over the same values and divides that
 * total by the number of values. It yields no JSON object and no extra variable names.
 */
package com.fenvolia.autotools.json.calculations;

import resources.Strings;

import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.autotools.json.read.CalculationValues;
import com.fenvolia.common.Util;

public class CalculationAverage extends Calculation {

    public CalculationAverage(IntentJson intentJson, String fieldToGet) {
        super(intentJson, fieldToGet);
    }

    @Override
    protected CalculationResult calculate(CalculationValues values) {
        Calculation calculationSum = new CalculationSum(getIntentJson(), getFieldToGet());
        calculationSum.addValues(values);
        // The list reaching calculate is never empty, so this getResult does not return null.
        Number value = calculationSum.getResult().value;
        // Both operands become floats, so a total of 7 over 2 values gives 3.5 whatever the
        // original number type.
        Number average = Util.divide(value.floatValue(), (float) values.size());
        return new CalculationResult(average);
    }

    @Override
    protected String getFieldNameSuffix() {
        return "average";
    }

    @Override
    public int getVariableLabel() {
        return Strings.averageLabel;
    }

    @Override
    public int getVariableDescription() {
        return Strings.averageDescription;
    }

    @Override
    public boolean hasFieldValue() {
        return false;
    }
}
