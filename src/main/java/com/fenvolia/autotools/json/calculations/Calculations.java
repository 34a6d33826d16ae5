/*
 * Builds the list of calculations an IntentJson asks for. getCalculations tries four, in order:
 * sum, average, maximum and minimum. Each takes its field path from a different intent getter:
 * variable suffix, output variable, value filter and value template. addCalculations skips any
 * whose path is null and builds the rest through a factory callback. When input JSON is given, it
 * fills each calculation's values with JsonReaderCalculations, reading from either the object or
 * the array form.
 */
package com.fenvolia.autotools.json.calculations;

import org.json.JSONArray;
import org.json.JSONObject;

import tasker.helper.TaskerActionHelper;

import com.fenvolia.common.CommonApplication;

import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.autotools.json.read.CalculationValues;
import com.fenvolia.autotools.json.read.JsonReaderCalculations;
import com.fenvolia.common.Util;

import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;

public class Calculations extends ArrayList<Calculation> {

    /**
     * If building or reading throws, the exception goes to Util.handleException and this
     * calculation is left out, while the later calls still run.
     */
    private static void addCalculations(Object inputObjectOrArray,  ArrayList<Object> allJson, Calculations calculations, IntentJson intentJson, String value, String separator, ResultCallback<String, Calculation> calculationWithPath) {
        if (value == null)
            return;

        try {
            Calculation calculationSum = calculationWithPath.call(value);
            // With no input, the calculation is still added but holds no values, so its getResult
            // returns null.
            if (inputObjectOrArray != null) {

                JsonReaderCalculations jsonReaderCalculations = new JsonReaderCalculations(intentJson, allJson);

                CalculationValues calculationValues;

                // Input that isTaskerInputObject rejects is cast to JSONArray; a failed cast ends
                // in the catch below, which leaves this calculation out.
                if (TaskerActionHelper.isTaskerInputObject(inputObjectOrArray))
                    calculationValues = jsonReaderCalculations.readNumbers((JSONObject) inputObjectOrArray, value);
                else
                    calculationValues = jsonReaderCalculations.readNumbers((JSONArray) inputObjectOrArray, value);

                calculationSum.setValues(calculationValues);
            }
            calculations.add(calculationSum);
        } catch (Exception e) {
            Util.handleException(CommonApplication.getContext(), e);
        }
    }

    public static Calculations getCalculations(IntentJson intentJson, Object inputObjectOrArray, ArrayList<Object> allJson) {
        Calculations calculations = new Calculations();
        String separator = intentJson.getSeparator();

        // Each anonymous factory receives the field path and binds it to one calculation type; a
        // null getter value leaves that type out of the list.
        addCalculations(inputObjectOrArray,  allJson, calculations, intentJson, intentJson.getVariableSuffix(), separator, new ResultCallback<String, Calculation>() {
            @Override
            public Calculation call(String fieldToGet) throws Exception {
                return new CalculationSum(intentJson, fieldToGet);
            }
        });
        addCalculations(inputObjectOrArray,  allJson, calculations, intentJson, intentJson.getOutputVariable(), separator, new ResultCallback<String, Calculation>() {
            @Override
            public Calculation call(String fieldToGet) throws Exception {
                return new CalculationAverage(intentJson, fieldToGet);
            }
        });
        addCalculations(inputObjectOrArray,  allJson, calculations, intentJson, intentJson.getValueFilter(), separator, new ResultCallback<String, Calculation>() {
            @Override
            public Calculation call(String fieldToGet) throws Exception {
                return new CalculationMax(intentJson, fieldToGet);
            }
        });
        addCalculations(inputObjectOrArray,  allJson, calculations, intentJson, intentJson.getValueTemplate(), separator, new ResultCallback<String, Calculation>() {
            @Override
            public Calculation call(String fieldToGet) throws Exception {
                return new CalculationMin(intentJson, fieldToGet);
            }
        });
        return calculations;
    }
}
