/*
 * Orders String items with String.compareTo, ignoring the key; the order is by UTF-16 code units,
 * so "B" comes before "a".
 */
package com.fenvolia.autotools.json.sort;

import java.util.ArrayList;

public class JsonSortString extends JsonSort<String> {
    public JsonSortString(ArrayList<String> sortFields){
        super(sortFields);
    }
    @Override
    protected int compare(String key1, String key2, String key) {
        return key1.compareTo(key2);
    }
}
