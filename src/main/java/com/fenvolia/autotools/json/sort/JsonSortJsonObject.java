/*
 * Orders JSONObject items by the value under the sort key. Both values are turned into strings and
 * passed to ValueComparator.compare. Objects lacking the key go after those having it, and two
 * objects both lacking it compare equal, e.g. {"n":1} sorts before {}.
 */
package com.fenvolia.autotools.json.sort;

import comparison.ValueComparator;

import org.json.JSONObject;

import java.util.ArrayList;

public class JsonSortJsonObject extends JsonSort<JSONObject> {
    public JsonSortJsonObject(ArrayList<String> sortFields){
        super(sortFields);
    }

    @Override
    protected int compare(JSONObject json1, JSONObject json2, String key) {
        boolean hasField1 = json1.has(key);
        boolean hasField2 = json2.has(key);
        int result = 0;
        if (hasField1){
            if (hasField2){
                String value1 = json1.opt(key).toString();
                String value2 = json2.opt(key).toString();
                result = ValueComparator.compare(value1, value2);
            }else{
                result = -1;
            }
        }else{
            if (hasField2){
                result = 1;
            }
        }
        return result;
    }
}
