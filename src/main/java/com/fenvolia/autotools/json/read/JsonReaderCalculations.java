/*
 * Collects the numbers found at the given paths, after filtering, into a CalculationValues list
 * together with the object each came from.
 */
package com.fenvolia.autotools.json.read;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.common.Util;

import java.util.ArrayList;

public class JsonReaderCalculations extends JsonReaderAfterFilter {

    private CalculationValues numbers = new CalculationValues();

    public JsonReaderCalculations(IntentJson json, ArrayList<Object> objectsToRemove) {
        super(json, objectsToRemove);
    }

    public CalculationValues getNumbers() {
        return numbers;
    }

    @Override
    protected void onValue(JSONObject jsonObject, String value) {
        // Tries Integer, then Long, then Double, and keeps the first that parses. A value that
        // none of them parses is dropped.
        Number number = Util.parseInteger(value, null);
        if (number == null) {
            number = Util.parseLong(value, null);
        }
        if (number == null) {
            number = Util.parseDouble(value, null);
        }
        if (number == null) return;
        numbers.add(new CalculationValue(number, jsonObject));
    }

    /**
     * numbers is never cleared, so calling readNumbers again on the same instance appends to the
     * earlier results and returns the same list.
     */
    public CalculationValues readNumbers(JSONObject jsonObject, String keys) throws JSONException {
        super.read(jsonObject, keys);
        return numbers;
    }

    public CalculationValues readNumbers(JSONArray jsonArray, String keys) throws JSONException {
        super.read(jsonArray, keys);
        return numbers;
    }
}
