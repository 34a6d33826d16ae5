/*
 * Converts an XML-RPC array node, already unwrapped from its "array" key by the base getValue,
 * into a JSONArray, decoding each element with the reader registered for its type tag.
 */
package com.fenvolia.autotools.json.read.xmlrpc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tasker.helper.TaskerActionHelper;

public class JsonReaderXmlRpcArray extends JsonReaderXmlRpcBase<JSONObject>{
    @Override
    protected JSONArray getValueSpecific(JSONObject jsonObject) throws JSONException {
        JSONArray result = new JSONArray();
        Object jsonObjectData = jsonObject.opt("data");
        // When this check fails the data entry is skipped and an empty array is returned.
        if (TaskerActionHelper.isTaskerInputObject(jsonObjectData)){
            JSONObject data = (JSONObject) jsonObjectData;
            JSONArray values = data.getJSONArray("value");
            for (int i = 0; i<values.length(); i++){
                JSONObject value = values.getJSONObject(i);
                // Only the first key of each element is read as its type tag; an element with no
                // keys would make next() throw NoSuchElementException.
                String key = value.keys().next();
                JsonReaderXmlRpcBase reader = getForKey(key);
                // A tag with no registered reader keeps the raw value, e.g. {"int":5} becomes 5,
                // while {"string":"a"} goes through the string reader.
                Object resultValue = reader != null ? reader.getValue(value) : value.opt(key);
                result.put(resultValue);
            }
        }
        return result;
    }
}
