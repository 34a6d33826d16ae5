/*
 * Decides which objects a filter removes. It reads the filter keys, matches each value found for
 * the n-th key against the n-th filter value, and collects the objects whose values fail. filter
 * returns that list, which JsonReaderAfterFilter uses to skip those objects in a later read.
 * Matching uses a ValueMatcher when the factory builds one for the filter value, and otherwise
 * Util.matchesFilter with the intent's match settings; invert flips each result.
 */
package com.fenvolia.autotools.json.read;

import intents.IntentJsonBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import matchers.ValueMatcher;
import matchers.ValueMatcherFactory;

import com.fenvolia.common.CommonApplication;

import com.fenvolia.common.Util;

import java.util.ArrayList;

public class JsonReaderFilter extends JsonReaderConcrete {

    /**
     * Filled by values that fail. It is package-visible and is also returned by filter, so callers
     * hold this same list.
     */
    ArrayList<Object> objectsToRemove = new ArrayList<Object>();
    private String filterKeys;
    private ArrayList<String> filterValues;
    private boolean invert;
    /**
     * Set when a value with no enclosing array fails; filter(JSONObject) then adds the root object
     * itself.
     */
    private boolean removeRoot;

    public JsonReaderFilter(IntentJsonBase intentJson) {
        super(intentJson);
        String filter = intentJson.getJsonFilter();
        // Every "()" is removed from the filter keys, so "users().name" becomes "users.name".
        this.filterKeys = filter != null ? filter.replace("()", "") : filter;
        this.filterValues = Util.splitList(intentJson.getJsonFilterValues(), intentJson.getSeparator());
        this.invert = intentJson.getJsonFilterInvert();
    }

    private void removeIfDoesntMatchFilter(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String fieldName, String value) throws JSONException {
        // Keys beyond the number of filter values are not checked. With two values, values of a
        // third key are neither marked nor passed to onShouldKeep.
        if (getFieldIndex() >= this.filterValues.size()) return;
        String filterValue = this.filterValues.get(getFieldIndex());
        ValueMatcher valueMatcher = ValueMatcherFactory.create(filterValue);
        boolean result;

        if (valueMatcher != null) {
            result = valueMatcher.matches(value);
        } else {
            result = Util.matchesFilter(CommonApplication.getContext(), value, filterValue, ")(&)$()$(%###", getIntentJson().getFilterMatchMode(), getIntentJson().getFilterCaseSensitivity(), getIntentJson().getFilterMatchOptions(),  null, getIntentJson().getFilterMatchFlags());
        }
        if (this.invert) {
            result = !result;
        }
        // A failing value outside any array (no owner, or no outer object under an object owner)
        // marks the root object, which filter(JSONObject) then returns. Otherwise the outer object
        // reported with the value is marked.
        if (!result) {
            if (outerObject == null && !(owner instanceof JSONArray)) {
                this.removeRoot = true;
            } else if (outerObject == null && owner instanceof JSONArray) {
                // For an empty-path array read the outer object is null, so the array element at
                // index is marked; JsonReaderAfterFilter checks for this in its own onValue.
                this.objectsToRemove.add(((JSONArray) owner).get(index));
            } else {
                this.objectsToRemove.add(outerObject);
            }
        } else {
            // onShouldKeep is called for each matching value and does nothing here, leaving it for
            // subclasses.
            onShouldKeep(owner, ownerKey, outerObject, parentObject, outerArray, index, jsonObject, fieldName, value);
        }
    }

    public void onShouldKeep(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String fieldName, String onShouldKeep) {
    }

    /**
     * Every object is entered, so the filter sees every value along the path.
     */
    public boolean onJsonObject(JSONObject jsonObjectOuter, JSONObject jsonObject, String fieldName) {
        return true;
    }

    public boolean onJsonObject(JSONArray jsonArrayOuter, JSONObject jsonObject, String fieldName) {
        return true;
    }

    public void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String fieldName, String value) throws JSONException {
        removeIfDoesntMatchFilter(owner, ownerKey, outerObject, parentObject, outerArray, index, jsonObject, fieldName, value);
    }

    public void onValue(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonOObject, String fieldName, JSONArray jsonArray, String value) throws JSONException {
        removeIfDoesntMatchFilter(owner, ownerKey, outerObject, parentObject, outerArray, index, jsonOObject, fieldName, value);
    }

    public ArrayList<Object> filter(JSONObject jsonObject) throws JSONException {
        read(jsonObject, this.filterKeys);
        // The flag is checked only after the whole read, so the root is added once however many
        // values failed.
        if (this.removeRoot) this.objectsToRemove.add(jsonObject);
        // The same list is returned on every call. It is never cleared, so repeated calls add to
        // it.
        return this.objectsToRemove;
    }

    public ArrayList<Object> filter(JSONArray jsonArray) throws JSONException {
        // removeRoot is not consulted for an array root.
        read(jsonArray, this.filterKeys);
        return this.objectsToRemove;
    }
}
