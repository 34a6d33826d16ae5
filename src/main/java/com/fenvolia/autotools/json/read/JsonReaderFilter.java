package com.fenvolia.autotools.json.read;

import intents.IntentJsonBase;

import json.JsonArrayWrapper;
import json.JsonObjectWrapper;
import json.JsonParseException;

import matchers.ValueMatcher;
import matchers.ValueMatcherFactory;

import app.AppContext;

import com.fenvolia.common.Util;

import java.util.ArrayList;

/**
 * Marks the objects whose values fail the filter. The i-th path in filterKeys is tested against
 * the i-th filter value.
 */
public class JsonReaderFilter extends JsonReaderConcrete {

    ArrayList<Object> objectsToRemove = new ArrayList<Object>();
    private String filterKeys;
    private ArrayList<String> filterValues;
    private boolean invert;
    private boolean removeRoot;

    public JsonReaderFilter(IntentJsonBase intentJson) {
        super(intentJson);
        String filter = intentJson.getJsonFilter();
        // "()" is removed, so a name such as "items()" from getVariableName is read as "items".
        this.filterKeys = filter != null ? filter.replace("()", "") : filter;
        this.filterValues = Util.splitList(intentJson.getJsonFilterValues(), intentJson.getSeparator());
        this.invert = intentJson.getJsonFilterInvert();
    }

    private void removeIfDoesntMatchFilter(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentObject, JsonArrayWrapper outerArray, int index, JsonObjectWrapper jsonObject, String fieldName, String value) throws JsonParseException {
        // Paths beyond the last filter value are not filtered.
        if (getFieldIndex() >= this.filterValues.size()) return;
        String filterValue = this.filterValues.get(getFieldIndex());
        // When the factory returns null, matching falls back to Util.matchesFilter with the
        // intent's match settings.
        ValueMatcher valueMatcher = ValueMatcherFactory.create(filterValue);
        boolean result;

        if (valueMatcher != null) {
            result = valueMatcher.matches(value);
        } else {
            result = Util.matchesFilter(AppContext.getContext(), value, filterValue, ")(&)$()$(%###", getIntentJson().getFilterMatchMode(), getIntentJson().getFilterCaseSensitivity(), getIntentJson().getFilterMatchOptions(),  null, getIntentJson().getFilterMatchFlags());
        }
        if (this.invert) {
            result = !result;
        }
        // A failing value with no owner only sets removeRoot. Otherwise the outer object reported
        // with the value is marked.
        if (!result) {
            if (owner == null) {
                this.removeRoot = true;
            } else {
                this.objectsToRemove.add(outerObject);
            }
        } else {
            onShouldKeep(owner, ownerKey, outerObject, parentObject, outerArray, index, jsonObject, fieldName, value);
        }
    }

    /**
     * Hook for subclasses, called for each value that passes. It does nothing here.
     */
    public void onShouldKeep(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentObject, JsonArrayWrapper outerArray, int index, JsonObjectWrapper jsonObject, String fieldName, String onShouldKeep) {
    }

    /**
     * Always descends, so that every value gets tested.
     */
    public boolean onJsonObject(JsonObjectWrapper jsonObjectOuter, JsonObjectWrapper jsonObject, String fieldName) {
        return true;
    }

    public boolean onJsonObject(JsonArrayWrapper jsonArrayOuter, JsonObjectWrapper jsonObject, String fieldName) {
        return true;
    }

    public void onValue(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentObject, JsonArrayWrapper outerArray, int index, JsonObjectWrapper jsonObject, String fieldName, String value) throws JsonParseException {
        removeIfDoesntMatchFilter(owner, ownerKey, outerObject, parentObject, outerArray, index, jsonObject, fieldName, value);
    }

    public void onValue(Object owner, String ownerKey, JsonObjectWrapper outerObject, JsonObjectWrapper parentObject, JsonArrayWrapper outerArray, int index, JsonObjectWrapper jsonOObject, String fieldName, JsonArrayWrapper jsonArray, String value) throws JsonParseException {
        removeIfDoesntMatchFilter(owner, ownerKey, outerObject, parentObject, outerArray, index, jsonOObject, fieldName, value);
    }

    public ArrayList<Object> filter(JsonObjectWrapper jsonObject) throws JsonParseException {
        read(jsonObject, this.filterKeys);
        return this.objectsToRemove;
    }

    public ArrayList<Object> filter(JsonArrayWrapper jsonArray) throws JsonParseException {
        read(jsonArray, this.filterKeys);
        return this.objectsToRemove;
    }
}
