package com.fenvolia.autotools.json.read;

import json.JsonArrayWrapper;
import json.JsonObjectWrapper;
import json.JsonParseException;

/**
 * Callbacks a JsonReaderBase fires while it walks the JSON for a key.
 */
public interface IJsonReader {
    /**
     * Returning false skips this object and everything beneath it.
     */
    boolean onJsonObject(JsonArrayWrapper jsonArrayOuter, JsonObjectWrapper jsonObject, String fieldName);

    boolean onJsonObject(JsonObjectWrapper jsonObjectOuter, JsonObjectWrapper jsonObject, String fieldName);

    /**
     * Fired once per element when the target field holds an array. value is that element as text.
     */
    void onValue(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentObject, JsonArrayWrapper outerArray, int index, JsonObjectWrapper jsonObject, String fieldName,
                 JsonArrayWrapper jsonArray, String value) throws JsonParseException;

    void onValue(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentObject, JsonArrayWrapper outerArray, int index, JsonObjectWrapper jsonObject, String fieldName,
                 String value) throws JsonParseException;
}
