/*
 * Reads values after a filter pass and skips each value whose object is in the objectsToRemove
 * list that JsonReaderFilter produced. Values that survive go to the abstract onValue(JSONObject,
 * String). Both onJsonObject overloads return false for a listed object, so the walker does not
 * enter it.
 */
package com.fenvolia.autotools.json.read;

import intents.IntentJsonBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public abstract class JsonReaderAfterFilter extends JsonReaderConcrete {
    private final ArrayList<Object> objectsToRemove;

    public JsonReaderAfterFilter(IntentJsonBase intentJson, ArrayList<Object> objectsToRemove) {
        super(intentJson);
        this.objectsToRemove = objectsToRemove;
    }

    @Override
    protected void read(JSONObject jsonObject, String json) throws JSONException {
        // A root object that JsonReaderFilter marked is read as no object, so none of its values
        // are passed on.
        super.read(objectsToRemove.contains(jsonObject) ? null : jsonObject, json);
    }

    /**
     * Membership is tested with ArrayList.contains against the list handed to the constructor.
     */
    private void addIfShould(JSONObject jsonObject, String value) {
        if (!objectsToRemove.contains(jsonObject))
            onValue(jsonObject, value);
    }

    @Override
    public boolean onJsonObject(JSONObject jsonObjectOuter, JSONObject jsonObject, String fieldName) {
        return !objectsToRemove.contains(jsonObject);
    }

    @Override
    public void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String fieldName, String value) {
        // An array root read with an empty path reports no object; its element stands in for it.
        if (jsonObject == null && owner instanceof JSONArray && objectsToRemove.contains(((JSONArray) owner).opt(index))) return;
        addIfShould(jsonObject, value);
    }

    @Override
    public boolean onJsonObject(JSONArray jsonArrayOuter, JSONObject jsonObject, String fieldName) {
        return !objectsToRemove.contains(jsonObject);
    }

    @Override
    public void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String fieldName, JSONArray jsonArray, String value) {
        // Array elements are checked through the object that holds the array, not through each
        // element itself.
        addIfShould(jsonObject, value);
    }

    /**
     * Receives each value that passed the filter with the object it was read from; for an array
     * root read with an empty path that object is null.
     */
    protected abstract void onValue(JSONObject jsonObject, String value);
}
