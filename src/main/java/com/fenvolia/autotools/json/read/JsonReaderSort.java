/*
 * Sorts the arrays found at the configured sort keys in place. Each array at a path end is
 * replaced in its object by the result of JsonSort.sort, using the configured sort fields and
 * reverse flag.
 */
package com.fenvolia.autotools.json.read;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.autotools.json.sort.JsonSort;
import com.fenvolia.common.Util;

import java.util.ArrayList;

public class JsonReaderSort extends JsonReaderConcrete {

    private String sortKeys;
    private ArrayList<String> sortFields;
    public boolean reverse;

    public JsonReaderSort(IntentJson intentJson) {
        super(intentJson);
        this.sortKeys = intentJson.getSortKeys();
        this.sortFields = Util.splitList(intentJson.getSortFields(), intentJson.getSeparator());
        this.reverse = intentJson.getSortReverse();
    }


    /**
     * Every object is entered, so all arrays along the path are reached.
     */
    public boolean onJsonObject(JSONObject jsonObjectOuter, JSONObject jsonObject, String fieldName) {
        return true;
    }

    public boolean onJsonObject(JSONArray jsonArrayOuter, JSONObject jsonObject, String fieldName) {
        return true;
    }

    @Override
    public void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentOjbect, JSONArray outerArray,
                        int arrayIndex, JSONObject jsonObject, String fieldName, JSONArray jsonArray, String value)
            throws JSONException {
        // This overload runs once per array element, so the same array is sorted and put back once
        // for each element. An empty array gives no call and stays as it is.
        jsonObject.put(fieldName, JsonSort.sort(jsonArray, this.sortFields, this.reverse));
    }

    /**
     * Both sort methods change the given JSON and return nothing.
     */
    public void sort(JSONObject jsonObject) throws JSONException {
        read(jsonObject, this.sortKeys);
    }

    public void sort(JSONArray jsonArray) throws JSONException {
        read(jsonArray, this.sortKeys);
    }
}
