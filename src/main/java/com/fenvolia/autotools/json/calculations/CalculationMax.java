/*
 * Finds the largest value and keeps the JSON object of the entry that held it, which is why
 * hasFieldValue is true. The scan starts from Util.getLowestValue for the runtime class of the
 * first value. It takes each number that Util.isGreater rates above the running maximum, together
 * with its entry.
 */
package com.fenvolia.autotools.json.calculations;

import resources.Strings;

import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.autotools.json.read.CalculationValue;
import com.fenvolia.autotools.json.read.CalculationValues;
import com.fenvolia.common.Util;

public class CalculationMax extends Calculation {

    public CalculationMax(IntentJson intentJson, String fieldToGet) {
        super(intentJson, fieldToGet);
    }

    @Override
    protected CalculationResult calculate(CalculationValues values) {
        // The number type comes from the first entry; getResult guarantees at least one exists.
        Class valueClass = values.get(0).getValue().getClass();
        Number startValue = Util.getLowestValue((Class<? extends Number>) valueClass);
        Number currentMax = values.size() > 0 ? startValue : null;
        CalculationValue maxValue = null;

        for (CalculationValue value : values) {
            Number number = value.getValue();
            // For example, values 3, 7, 5 move the maximum from the start value to 3, then to 7; 5
            // leaves 7 and its object in place.
            if (Util.isGreater(number, currentMax)) {
                maxValue = value;
                currentMax = number;
            }
        }

        // still at the start value means no maximum was found
        if (startValue.equals(currentMax)) {
            currentMax = null;
        }

        return new CalculationResult(currentMax, maxValue.getJsonObject());
    }

    @Override
    protected String getFieldNameSuffix() {
        return "max";
    }

    @Override
    public int getVariableLabel() {
        return Strings.maxLabel;
    }

    @Override
    public int getVariableDescription() {
        return Strings.maxDescription;
    }

    @Override
    public boolean hasFieldValue() {
        return true;
    }

}
