/*
 * Holds the base for numeric aggregates over values read from JSON. Values go into a lazily
 * created CalculationValues list through addValue, addValues or setValues. getResult hands that
 * list to the subclass's calculate unless it is empty, and CalculationResultStrings turns the
 * result into printable strings. Each subclass adds a suffix that, joined to the field path, forms
 * its output variable names; subclasses whose hasFieldValue is true also get two extra names.
 */
package com.fenvolia.autotools.json.calculations;

import org.json.JSONObject;

import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.autotools.json.read.CalculationValue;
import com.fenvolia.autotools.json.read.CalculationValues;
import com.fenvolia.common.tasker.Util;

public abstract class Calculation {
    /**
     * Pairs the computed number with an optional JSON object; max and min fill it with the object
     * of the entry that held the winning value.
     */
    protected static class CalculationResult {
        protected Number value;
        private JSONObject jsonObject;

        public CalculationResult(Number value) {
            this(value, null);
        }

        public CalculationResult(Number value, JSONObject jsonObject) {
            this.value = value;
            this.jsonObject = jsonObject;
        }

        static JSONObject getJsonObject(CalculationResult result) {
            return result.jsonObject;
        }
    }

    public static class CalculationResultStrings {

        public String fieldValue;
        public String value;
        public String jsonString;

        public CalculationResultStrings(Calculation calculation, CalculationResult result) {
            // A null result, as getResult gives for an empty list, leaves every field null.
            if (result == null) return;

            value = getStringFromNumber(result.value);
            if (CalculationResult.getJsonObject(result) != null)
                jsonString = CalculationResult.getJsonObject(result).toString();
        }

        /**
         * Drops a trailing ".0" so whole numbers print without it. 3.0 gives "3", while 2.5
         * stays "2.5".
         */
        private String getStringFromNumber(Number f) {
            String stringFromNumber = f.toString();
            if (stringFromNumber.endsWith(".0"))
                stringFromNumber = stringFromNumber.substring(0, stringFromNumber.length() - 2);
            return stringFromNumber;
        }
    }
    private IntentJson intentJson;
    private String fieldToGet;
    private CalculationValues values;

    protected Calculation(IntentJson intentJson, String fieldToGet) {
        this.intentJson = intentJson;
        // Removes every "()" from the path, so "items().price" becomes "items.price" before it
        // feeds any variable name.
        this.fieldToGet = fieldToGet.replace("()", "");
    }

    protected abstract CalculationResult calculate(CalculationValues values);

    protected abstract String getFieldNameSuffix();

    public abstract int getVariableLabel();

    public abstract int getVariableDescription();

    public abstract boolean hasFieldValue();

    public void addValue(Float number, JSONObject object) {
        getCalculationValues().add(new CalculationValue(number, object));
    }

    public void addValues(CalculationValues values) {
        getCalculationValues().addAll(values);
    }

    public CalculationValues getCalculationValues() {
        // The list is created on first access, so addValue and addValues work without a prior
        // setValues; a null passed to setValues is replaced here by a new empty list.
        if (values == null) values = new CalculationValues();
        return values;
    }

    public String getFieldToGet() {
        return fieldToGet;
    }

    public String getFieldToGetVariableName() {
        // Returns null when hasFieldValue is false; of the subclasses here, only max and min
        // return true.
        if (!hasFieldValue()) {
            return null;
        }
        return Util.getVariableCompatibleName(fieldToGet + "_" + getFieldNameSuffix() + "_parent");
    }

    public IntentJson getIntentJson() {
        return intentJson;
    }

    public String getParentVariableName() {
        if (!hasFieldValue()) {
            return null;
        }
        return Util.getVariableCompatibleName(fieldToGet + "_" + getFieldNameSuffix() + "_json");
    }

    public CalculationResult getResult() {
        // Skips calculate on an empty list, so subclasses may read values.get(0) without a size
        // check.
        if (getCalculationValues().size() == 0) return null;
        return calculate(getCalculationValues());
    }

    public CalculationResultStrings getResultStrings() {
        return new CalculationResultStrings(this, getResult());
    }

    public String getVariableName() {
        // For example, field "price" with suffix "sum" gives "price_sum", which is then passed
        // through Util.getVariableCompatibleName.
        return Util.getVariableCompatibleName(fieldToGet + "_" + getFieldNameSuffix());
    }

    public void setValues(CalculationValues values) {
        this.values = values;
    }
}
