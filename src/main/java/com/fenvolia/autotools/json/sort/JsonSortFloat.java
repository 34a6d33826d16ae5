/*
 * Orders Float items by Float.compareTo, ignoring the key; that order puts -0.0 below 0.0 and NaN
 * above all other values.
 */
package com.fenvolia.autotools.json.sort;

import java.util.ArrayList;

public class JsonSortFloat extends JsonSort<Float>{
    public JsonSortFloat(ArrayList<String> sortFields){
        super(sortFields);
    }

    @Override
    protected int compare(Float o1, Float o2, String key) {
        return o1.compareTo(o2);
    }
}
