/*
 * Collects, in the order the inherited reader reports them, every field string passed to onValue
 * during one read of a JSONObject or JSONArray, and returns them as a list.
 */
package com.fenvolia.autotools.json.read;

import intents.IntentJsonBase;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

import java.util.ArrayList;

public class JsonReaderValues extends JsonReaderAfterFilter{
    public JsonReaderValues(IntentJsonBase jsonSource, ArrayList<Object> paths) {
        super(jsonSource, paths);
    }
    /**
     * Null until the first readValues call; each call installs a fresh list, so a list already
     * returned is never changed by a later read.
     */
    ArrayList<String> values;
    @Override
    protected void onValue(JSONObject jsonObjectWrapper, String field) {
        values.add(field);
    }
    public ArrayList<String> readValues(JSONObject jsonObject, String root) throws JSONException {
        values = new ArrayList<String>();
        super.read(jsonObject, root);
        return values;
    }
    public ArrayList<String> readValues(JSONArray jsonArray, String root) throws JSONException {
        values = new ArrayList<String>();
        super.read(jsonArray, root);
        return values;
    }
}
