/*
 * Finds the smallest value and keeps the JSON object of the entry that held it, which is why
 * hasFieldValue is true. The scan starts from Util.getHighestValue for the runtime class of the
 * first value. It takes each number that Util.isLess rates below the running minimum, together
 * with its entry.
 */
package com.fenvolia.autotools.json.calculations;

import resources.Strings;

import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.autotools.json.read.CalculationValue;
import com.fenvolia.autotools.json.read.CalculationValues;
import com.fenvolia.common.Util;

public class CalculationMin extends Calculation {

    public CalculationMin(IntentJson intentJson, String fieldToGet) {
        super(intentJson, fieldToGet);
    }

    @Override
    protected CalculationResult calculate(CalculationValues values) {

        // The number type comes from the first entry; getResult guarantees at least one exists.
        Class valueClass = values.get(0).getValue().getClass();
        Number startValue = Util.getHighestValue((Class<? extends Number>) valueClass);
        Number currentMin = values.size() > 0 ? startValue : null;
        CalculationValue minValue = null;

        for (CalculationValue value : values) {
            Number number = value.getValue();
            // For example, values 6, 2, 4 move the minimum from the start value to 6, then to 2; 4
            // leaves 2 and its object in place.
            if (Util.isLess(number, currentMin)) {
                minValue = value;
                currentMin = number;
            }
        }

        // still at the start value means no minimum was found
        if (startValue.equals(currentMin)) {
            currentMin = null;
        }

        return new CalculationResult(currentMin, minValue.getJsonObject());
    }

    @Override
    protected String getFieldNameSuffix() {
        return "min";
    }

    @Override
    public int getVariableLabel() {
        return Strings.minLabel;
    }

    @Override
    public int getVariableDescription() {
        return Strings.minDescription;
    }

    @Override
    public boolean hasFieldValue() {
        return true;
    }
}
