package com.fenvolia.autotools.json.read;

import intents.IntentJsonBase;

import json.JsonArrayWrapper;
import json.JsonObjectWrapper;

import java.util.ArrayList;

/**
 * Passes on only values whose object is not in objectsToRemove, such as the list returned by
 * JsonReaderFilter.filter.
 */
public abstract class JsonReaderAfterFilter extends JsonReaderConcrete {
    private final ArrayList<Object> objectsToRemove;

    public JsonReaderAfterFilter(IntentJsonBase intentJson, ArrayList<Object> objectsToRemove) {
        super(intentJson);
        this.objectsToRemove = objectsToRemove;
    }

    private void addIfShould(JsonObjectWrapper jsonObject, String value) {
        if (!objectsToRemove.contains(jsonObject))
            onValue(jsonObject, value);
    }

    @Override
    public boolean onJsonObject(JsonObjectWrapper jsonObjectOuter, JsonObjectWrapper jsonObject, String fieldName) {
        // Returning false keeps the walk out of removed objects, so none of their values reach
        // onValue.
        return !objectsToRemove.contains(jsonObject);
    }

    @Override
    public void onValue(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentObject, JsonArrayWrapper outerArray, int index, JsonObjectWrapper jsonObject, String fieldName, String value) {
        addIfShould(jsonObject, value);
    }

    @Override
    public boolean onJsonObject(JsonArrayWrapper jsonArrayOuter, JsonObjectWrapper jsonObject, String fieldName) {
        return !objectsToRemove.contains(jsonObject);
    }

    @Override
    public void onValue(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentObject, JsonArrayWrapper outerArray, int index, JsonObjectWrapper jsonObject, String fieldName, JsonArrayWrapper jsonArray, String value) {
        addIfShould(jsonObject, value);
    }

    /**
     * Receives only values from objects that were kept. value is null when the field was missing.
     */
    protected abstract void onValue(JsonObjectWrapper jsonObject, String value);
}
