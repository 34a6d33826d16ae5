/*
 * Orders Integer items by numeric value via Integer.compareTo; the key argument is ignored since
 * plain numbers have no fields.
 */
package com.fenvolia.autotools.json.sort;

import java.util.ArrayList;

public class JsonSortInteger extends JsonSort<Integer>{
    public JsonSortInteger(ArrayList<String> sortFields){
        super(sortFields);
    }

    @Override
    protected int compare(Integer o1, Integer o2, String key) {
        return o1.compareTo(o2);
    }
}
