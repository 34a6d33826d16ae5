/*
 * Holds one number read from JSON together with the JSON object it was found in.
 * JsonReaderCalculations creates one for each value that parses as a number.
 */
package com.fenvolia.autotools.json.read;

import org.json.JSONObject;

public class CalculationValue {
    private Number value;
    private JSONObject jsonObject;

    public CalculationValue(Number value, JSONObject jsonObject) {
        this.value = value;
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public Number getValue() {
        return value;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setValue(Number value) {
        this.value = value;
    }
}
