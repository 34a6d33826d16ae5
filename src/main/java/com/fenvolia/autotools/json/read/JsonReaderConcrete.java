/*
 * Base for the readers that act on JSON. It builds the simple or complex walker through
 * JsonReaderFactory, with itself as the callback, splits the configured key text on the intent's
 * separator and walks each key in turn. fieldIndex counts the keys read so far, so a subclass
 * callback can tell which key the current value belongs to.
 */
package com.fenvolia.autotools.json.read;

import intents.IntentJsonBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import com.fenvolia.common.Util;

public abstract class JsonReaderConcrete implements IJsonReader {

    /**
     * Rises by one after each key, and once for a whole empty-path array read. It is never reset,
     * so a second read on the same instance continues the count.
     */
    private int fieldIndex;
    private JsonReaderBase jsonReaderBase;
    private IntentJsonBase intentJson;

    public JsonReaderConcrete(IntentJsonBase intentJson) {
        this.jsonReaderBase = JsonReaderFactory.get(intentJson, this);
        this.intentJson = intentJson;
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    public IntentJsonBase getIntentJson() {
        return intentJson;
    }

    /**
     * Does nothing by default; subclasses override the overload they need.
     */
    @Override
    public void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentOjbect, JSONArray outerArray, int arrayIndex,
                        JSONObject jsonObject, String fieldName, String value) throws JSONException {

    }

    protected void read(JSONObject jsonObject, String json) throws JSONException {
        // A null object is skipped without any callback and without moving fieldIndex.
        if (jsonObject != null) {
            for (String key : Util.splitList(json, intentJson.getSeparator())) {
                jsonReaderBase.read(null, null, null, null, null, 0, jsonObject, key);
                this.fieldIndex++;
            }
        }
    }

    @Override
    public void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentOjbect, JSONArray outerArray,
                        int arrayIndex, JSONObject jsonObject, String fieldName, JSONArray jsonArray, String value)
            throws JSONException {

    }

    protected void read(JSONArray jsonArray, String json) throws JSONException {
        if (jsonArray != null) {
            // An empty path on an array reports each non-null element directly as a string, with
            // the array as owner, the element's index, no object and an empty field name.
            if ("".equals(json)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object value = jsonArray.get(i);
                    if (value != null) {
                        jsonReaderBase.onValue(jsonArray, "", null, null, null, i, null, "", value.toString());
                    }
                }
                this.fieldIndex++;
                return;
            }
            // The same split happens on every call; each key walks the whole array through the
            // walker's array overload.
            for (String key : Util.splitList(json, intentJson.getSeparator())) {
                jsonReaderBase.read(null, null, null, null, null, 0, jsonArray, key);
                this.fieldIndex++;
            }
        }
    }

}
