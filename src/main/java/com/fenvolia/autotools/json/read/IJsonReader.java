/*
 * Callback contract that a JsonReaderBase walker calls while it follows a path: onJsonObject
 * decides whether a nested object is entered, and onValue receives each value found, as a string.
 */
package com.fenvolia.autotools.json.read;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

public interface IJsonReader {
    boolean onJsonObject(JSONArray jsonArrayOuter, JSONObject jsonObject, String fieldName);

    boolean onJsonObject(JSONObject jsonObjectOuter, JSONObject jsonObject, String fieldName);

    /**
     * The overload with a JSONArray gets one call per element of an array found at the path end,
     * with that array passed along.
     */
    void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String fieldName,
                 JSONArray jsonArray, String value) throws JSONException;

    void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String fieldName,
                 String value) throws JSONException;
}
