/*
 * Searches a JSON tree for every field whose name equals the given field name, at any depth, and
 * reports each match to the callback. The object overload scans keys in order: a matching key is
 * reported, and any other key's value is passed to readSub. readSub recurses into arrays and into
 * objects that onJsonObject accepts.
 */
package com.fenvolia.autotools.json.read;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import tasker.helper.TaskerActionHelper;

import com.fenvolia.common.Util;

import java.util.Iterator;

public class JsonReaderSimple extends JsonReaderBase {

    public JsonReaderSimple(IJsonReader jsonReaderInterface) {
        super(jsonReaderInterface);
    }

    /**
     * Values that are neither kind of container are ignored here; only matching keys are ever
     * reported.
     */
    private void readSub(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentOjbect, JSONArray outerArray, int arrayIndex, Object json, String fieldName) throws JSONException {
        Object value = json;
        // Arrays are recursed into without asking onJsonObject, unlike objects.
        if (TaskerActionHelper.isTaskerResultObject(value)) {
            read(owner, ownerKey, outerObject, parentOjbect, outerArray, arrayIndex, (JSONArray) value, fieldName);
        } else if (TaskerActionHelper.isTaskerInputObject(value)) {
            JSONObject jsonObject = (JSONObject) value;
            // onJsonObject gets the current owner and owner key, and a false return skips the
            // whole subtree.
            if (onJsonObject(owner, jsonObject, ownerKey)) {
                read(owner, ownerKey, outerObject, parentOjbect, outerArray, arrayIndex, jsonObject, fieldName);
            }
        }
    }

    @Override
    public void read(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentOjbect, JSONArray outerArray, int arrayIndex, JSONObject jsonObject, String fieldName) throws JSONException {
        JSONObject newOuterObject;

        // When isTaskerResultObject accepts the owner, as for array elements, the object becomes
        // the outer object for values beneath it. Otherwise the caller's outer object passes
        // through.
        if (TaskerActionHelper.isTaskerResultObject(owner)) {
            newOuterObject = jsonObject;
        } else {
            newOuterObject = outerObject;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            // A matching key is not searched further, so a field of the same name inside its value
            // is not reported.
            if (key.equals(fieldName)) {
                if (TaskerActionHelper.isTaskerResultObject(value)) {
                    // For an array value the object itself is passed as the parent object; for
                    // other values the caller's parent passes through.
                    onValue(owner, ownerKey, newOuterObject, jsonObject, outerArray, arrayIndex, jsonObject, key, (JSONArray) value);
                } else {
                    onValue(owner, ownerKey, newOuterObject, parentOjbect, outerArray, arrayIndex, jsonObject, key, getStringFromJsonValue(value));
                }
            } else {
                // When descending, the current object becomes the owner and the key becomes the
                // owner key.
                readSub(jsonObject, key, newOuterObject, parentOjbect, outerArray, arrayIndex, value, fieldName);
            }
        }
    }

    @Override
    public void read(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentOjbect, JSONArray outerArray, int arrayIndex, JSONArray jsonArray, String fieldName) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            // Each element gets the array as owner, its index as owner key, and the array and
            // index as the outer array and index.
            readSub(jsonArray, Util.asString(i), outerObject, parentOjbect, jsonArray, i, value, fieldName);
        }
    }
}
