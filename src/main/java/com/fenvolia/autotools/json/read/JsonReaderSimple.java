package com.fenvolia.autotools.json.read;

import json.JsonArrayWrapper;
import json.JsonObjectWrapper;
import json.JsonParseException;

import jsonutil.JsonTypes;

import com.fenvolia.common.Util;

import java.util.Iterator;

/**
 * The key is a single field name matched at any depth, not a path.
 */
public class JsonReaderSimple extends JsonReaderBase {

    public JsonReaderSimple(IJsonReader jsonReaderInterface) {
        super(jsonReaderInterface);
    }

    /**
     * Scalars are ignored here; only arrays and objects are descended.
     */
    private void readSub(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentOjbect, JsonArrayWrapper outerArray, int arrayIndex, Object json, String fieldName) throws JsonParseException {
        Object value = json;
        if (JsonTypes.isJsonArray(value)) {
            read(owner, ownerKey, outerObject, parentOjbect, outerArray, arrayIndex, (JsonArrayWrapper) value, fieldName);
        } else if (JsonTypes.isJsonObject(value)) {
            JsonObjectWrapper jsonObject = (JsonObjectWrapper) value;
            if (onJsonObject(owner, jsonObject, ownerKey)) {
                read(owner, ownerKey, outerObject, parentOjbect, outerArray, arrayIndex, jsonObject, fieldName);
            }
        }
    }

    /**
     * Reports every field named fieldName at any depth. A matching field is not descended, so a
     * same-named field inside its value is never reported.
     */
    @Override
    public void read(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentOjbect, JsonArrayWrapper outerArray, int arrayIndex, JsonObjectWrapper jsonObject, String fieldName) throws JsonParseException {
        JsonObjectWrapper newOuterObject;

        if (JsonTypes.isJsonArray(owner)) {
            newOuterObject = jsonObject;
        } else {
            newOuterObject = outerObject;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (key.equals(fieldName)) {
                if (JsonTypes.isJsonArray(value)) {
                    // An array value passes the current object as parent; a scalar keeps the
                    // incoming parent.
                    onValue(owner, ownerKey, newOuterObject, jsonObject, outerArray, arrayIndex, jsonObject, key, (JsonArrayWrapper) value);
                } else {
                    onValue(owner, ownerKey, newOuterObject, parentOjbect, outerArray, arrayIndex, jsonObject, key, getStringFromJsonValue(value));
                }
            } else {
                // The child gets this object as owner and its own key as owner key.
                readSub(jsonObject, key, newOuterObject, parentOjbect, outerArray, arrayIndex, value, fieldName);
            }
        }
    }

    @Override
    public void read(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentOjbect, JsonArrayWrapper outerArray, int arrayIndex, JsonArrayWrapper jsonArray, String fieldName) throws JsonParseException {
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            // Each item gets its position as owner key, e.g. "2" for the third item. Items that
            // are neither arrays nor objects are skipped.
            readSub(jsonArray, Util.asString(i), outerObject, parentOjbect, jsonArray, i, value, fieldName);
        }
    }
}
