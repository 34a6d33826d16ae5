package com.fenvolia.autotools.json.read;

import jsonsource.JsonSource;

import jsonwrapper.JsonParseException;
import jsonwrapper.JsonObjectWrapper;
import jsonwrapper.JsonArrayWrapper;

import java.util.ArrayList;

public class JsonReaderValues extends JsonReaderAfterFilter{
    public JsonReaderValues(JsonSource jsonSource, ArrayList<Object> paths) {
        super(jsonSource, paths);
    }
    /**
     * Filled only during a readValues call; onValue appends to it, so the reads started by
     * readValues must be what triggers onValue.
     */
    ArrayList<String> values;
    @Override
    protected void onValue(JsonObjectWrapper jsonObjectWrapper, String field) {
        values.add(field);
    }
    public ArrayList<String> readValues(JsonObjectWrapper jsonObject, String root) throws JsonParseException {
        // A new list per call keeps values from an earlier read out of this result.
        values = new ArrayList<String>();
        super.read(jsonObject, root);
        return values;
    }
    public ArrayList<String> readValues(JsonArrayWrapper jsonArray, String root) throws JsonParseException {
        values = new ArrayList<String>();
        super.read(jsonArray, root);
        return values;
    }
}
