package com.fenvolia.autotools.json.read;

import json.JsonObjectWrapper;

/**
 * Pairs a parsed number with the JSON object it was read from, so a result can be traced back to
 * its source object.
 */
public class CalculationValue {
    private Number value;
    private JsonObjectWrapper jsonObject;

    public CalculationValue(Number value, JsonObjectWrapper jsonObject) {
        this.value = value;
        this.jsonObject = jsonObject;
    }

    public JsonObjectWrapper getJsonObject() {
        return jsonObject;
    }

    public Number getValue() {
        return value;
    }

    public void setJsonObject(JsonObjectWrapper jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setValue(Number value) {
        this.value = value;
    }
}
