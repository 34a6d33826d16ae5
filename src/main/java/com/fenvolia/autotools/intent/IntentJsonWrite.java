/*
 * Implements a Tasker plugin action that edits a JSON object and publishes the result as a Tasker
 * variable. Settings are read from the plugin intent through getTaskerValue under TaskerKeys
 * entries. fire parses the input, or starts from an empty object, and runs two JsonReaderFilter
 * passes: the first writes update values into elements it keeps, and the second collects matches
 * whose keys and array entries are then removed. After that it adds plain key/value fields and an
 * optional array of values and objects. The edited object is kept in the json field, which
 * fillLocalVarsAndValues later serialises into the output variable, so fire must run before that
 * call for any output to appear.
 */
package com.fenvolia.autotools.intent;

import keys.TaskerKeys;

import filter.JsonFilterSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import android.content.Context;
import android.content.Intent;

import tasker.helper.TaskerActionHelper;

import com.fenvolia.autotools.intent.base.IntentSettingBase;
import com.fenvolia.autotools.json.read.IJsonReader;
import com.fenvolia.autotools.json.read.JsonReaderComplex;
import com.fenvolia.autotools.json.read.JsonReaderFilter;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.Util;

import com.fenvolia.common.callbacks.ResultCallback;

import config.IntentJsonWriteConfigActivity;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Serves as its own JsonFilterSettings for the first filter pass in fire. getPathPattern,
 * getNamePattern, isNegated and the plain match flags read the PATH_FILTER, NAME_FILTER, NEGATED,
 * KEY_MATCH, PATH_MATCH and VALUE_MATCH keys. The FILTER_* flags and the FIRST_FILTER and
 * SECOND_FILTER keys drive the second pass.
 */
public class IntentJsonWrite extends IntentSettingBase implements JsonFilterSettings{
    /**
     * Holds the result of the last fire and stays null until fire parses its input;
     * fillLocalVarsAndValues writes no output while it is null. Once parsing succeeds it stays
     * set, even when fire then returns an error.
     */
    JSONObject json = null;




    public IntentJsonWrite(Context context, Intent intent) {
        super(context, intent);

    }

    /**
     * Finds the update value whose configured path ends with path, e.g. path "c" matches key
     * "a.b.c". It stores that value as a plain string under path in the given object, replacing
     * anything there. When several keys match, such as "a.c" and "b.c" for "c", the first in
     * HashMap iteration order wins, so the choice is unspecified. With no match the object is left
     * unchanged.
     */
    private void putMatchingValue(JSONObject jsonObjectWrapper, String path, HashMap values) throws JSONException {
        String value = null;
        for (Object keyWrapped : values.keySet()) {
            String key = (String) keyWrapped;
            if (key.endsWith(path)) {
                value = (String) values.get(key);
                break;
            }
        }
        if (value!=null) {
            jsonObjectWrapper.put(path, value);
        }

    }

    // Values that parse as a JSON object or array are inserted as such, anything else as plain text
    private Object resolveValue(String value) {
        // The parses are tried in order object, array, text: "{\"a\":1}" yields a JSONObject,
        // "[1,2]" yields a JSONArray, and "abc" fails both parses and is kept as the string
        // itself.
        Object resolved = parseJsonObject(value);
        if (resolved == null) {
            resolved = null;
        }
        if (resolved == null) {
            JSONArray resolvedArray = parseJsonArray(value);
            if (resolvedArray != null) {
                resolved = resolvedArray;
            }
        }
        if (resolved == null) {
            resolved = value;
        }
        return resolved;
    }

    /**
     * Appends at the end of the array, so repeated calls keep the order in which the values were
     * given.
     */
    private void appendResolvedValue(String value, JSONArray jsonArrayWrapper) throws JSONException {
        jsonArrayWrapper.put(resolveValue(value));
    }

    /**
     * Replaces any existing value under key in the object.
     */
    private void putResolvedValue(String key, String value, JSONObject jsonObjectWrapper) throws JSONException {
        jsonObjectWrapper.put(key, resolveValue(value));
    }

    public String getFirstFilter() {
        return getTaskerValue(TaskerKeys.FIRST_FILTER);
    }

    public String getSecondFilter() {
        return getTaskerValue(TaskerKeys.SECOND_FILTER);
    }

    public String getPathFilter() {
        return getTaskerValue(TaskerKeys.PATH_FILTER);
    }

    public String getNameFilter() {
        return getTaskerValue(TaskerKeys.NAME_FILTER);
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object, and resolveValue takes
     * that null as the signal to try the next form.
     */
    public JSONObject parseJsonObject(String jsonObjectString) {
        try {
            return new JSONObject(jsonObjectString);
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * Builds a new array holding the items not found in excludeValues, compared through
     * ArrayList.contains and so through equals; the input array is left as it was. If reading an
     * item throws, the error is printed and the items copied so far are returned.
     */
    public static JSONArray excludeValues(JSONArray jsonArrayWrapper, ArrayList excludeValues) {
        JSONArray jsonArrayWrapperNew = new JSONArray();
        try {
            for (int i = 0; i < jsonArrayWrapper.length(); i++) {
                Object item = jsonArrayWrapper.get(i);
                if (excludeValues.contains(item)) continue;
                jsonArrayWrapperNew.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArrayWrapperNew;
    }

    public String getArrayKey() {
        return getTaskerValue(TaskerKeys.ARRAY_KEY);
    }

    public String getArrayValues() {
        return getTaskerValue(TaskerKeys.ARRAY_VALUES);
    }

    /**
     * Like parseJsonObject, gives null on text that is not a JSON array so the caller can fall
     * back to plain text.
     */
    public JSONArray parseJsonArray(String jsonObjectString) {
        try {
            return new JSONArray(jsonObjectString);
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * Defaults to false, and only then may fire reuse an existing array under the array key
     * instead of replacing it.
     */
    public Boolean shouldOverwriteExisting() {
        return getTaskerValue(TaskerKeys.OVERWRITE_EXISTING, false);
    }

    public String getArrayPrefix() {
        return getTaskerValue(TaskerKeys.ARRAY_PREFIX);
    }

    public String getArraySuffix() {
        return getTaskerValue(TaskerKeys.ARRAY_SUFFIX);
    }

    public String getValueSeparator() {
        return getTaskerValue(TaskerKeys.VALUE_SEPARATOR);
    }

    public String getJsonInput() {
        return getTaskerValue(TaskerKeys.JSON_INPUT);
    }

    /**
     * Unlike getJsonInput, reads the input through getTaskerValueCheckTaskerVar; fire uses this
     * form, while the blurb shows the raw setting.
     */
    public String getJsonInputOrVariable() {
        return getTaskerValueCheckTaskerVar(TaskerKeys.JSON_INPUT);
    }

    public String getListKeys() {
        return getTaskerValue(TaskerKeys.LIST_KEYS);
    }

    public Boolean isPrettyPrint() {
        return getTaskerValue(TaskerKeys.PRETTY_PRINT, false);
    }

    /**
     * Passes the name through Util.getVariableCompatibleName before it is used as the output
     * variable name; returns null when the setting is absent.
     */
    public String getOutputVariable() {
        String result = getTaskerValue(TaskerKeys.OUTPUT_VARIABLE);
        if (result != null) {
            result = Util.getVariableCompatibleName(result);
        }
        return result;
    }

    public String getListValues() {
        return getTaskerValue(TaskerKeys.LIST_VALUES);
    }

    /**
     * The FILTER_* flags configure only the second filter pass in fire, the one whose matches are
     * removed.
     */
    public boolean isFilterKeyMatch() {
        return getTaskerValue(TaskerKeys.FILTER_KEY_MATCH, false);
    }

    public boolean isFilterValueMatch() {
        return getTaskerValue(TaskerKeys.FILTER_VALUE_MATCH, false);
    }

    public boolean isFilterPathMatch() {
        return getTaskerValue(TaskerKeys.FILTER_PATH_MATCH, false);
    }

    public boolean isFilterNegated() {
        return getTaskerValue(TaskerKeys.FILTER_NEGATED, false);
    }

    @Override
    protected void addKeysToList() {
        // Extends the base class's list with each string and boolean setting this action reads.
        super.addKeysToList();
        addStringKey(TaskerKeys.JSON_INPUT);
        addStringKey(TaskerKeys.LIST_KEYS);
        addStringKey(TaskerKeys.LIST_VALUES);
        addStringKey(TaskerKeys.OUTPUT_VARIABLE);
        addBooleanKey(TaskerKeys.PRETTY_PRINT);
        addStringKey(TaskerKeys.SEPARATOR);
        addStringKey(TaskerKeys.ARRAY_KEY);
        addStringKey(TaskerKeys.ARRAY_VALUES);
        addBooleanKey(TaskerKeys.OVERWRITE_EXISTING);
        addStringKey(TaskerKeys.ARRAY_PREFIX);
        addStringKey(TaskerKeys.ARRAY_SUFFIX);
        addStringKey(TaskerKeys.VALUE_SEPARATOR);
        addStringKey(TaskerKeys.UPDATE_PATHS);
        addStringKey(TaskerKeys.UPDATE_VALUES);
        addStringKey(TaskerKeys.PATH_FILTER);
        addStringKey(TaskerKeys.NAME_FILTER);
        addStringKey(TaskerKeys.FIRST_FILTER);
        addStringKey(TaskerKeys.SECOND_FILTER);
        addBooleanKey(TaskerKeys.PATH_MATCH);
        addBooleanKey(TaskerKeys.NEGATED);
        addBooleanKey(TaskerKeys.KEY_MATCH);
        addBooleanKey(TaskerKeys.VALUE_MATCH);
        addBooleanKey(TaskerKeys.FILTER_PATH_MATCH);
        addBooleanKey(TaskerKeys.FILTER_NEGATED);
        addBooleanKey(TaskerKeys.FILTER_KEY_MATCH);
        addBooleanKey(TaskerKeys.FILTER_VALUE_MATCH);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder sb) {
        // Adds the settings in a fixed order ahead of the base class's entries. The plain and
        // FILTER_ match flags share the same labels, so each of those labels can appear twice.
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_SEPARATOR), getSeparator());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_JSON_INPUT), getJsonInput());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_LIST_KEYS), getListKeys());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_LIST_VALUES), getListValues());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_PRETTY_PRINT), isPrettyPrint());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_ARRAY_KEY), getArrayKey());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_ARRAY_VALUES), getArrayValues());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_ARRAY_PREFIX), getArrayPrefix());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_OVERWRITE_EXISTING), shouldOverwriteExisting());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_ARRAY_SUFFIX), getArraySuffix());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_UPDATE_PATHS), getUpdatePaths());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_UPDATE_VALUES), getUpdateValues());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_PATH_FILTER), getPathFilter());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_NAME_FILTER), getNameFilter());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_PATH_MATCH), isPathMatch());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_NEGATED), isNegated());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_KEY_MATCH), isKeyMatch());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_VALUE_MATCH), isValueMatch());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_FIRST_FILTER), getFirstFilter());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_SECOND_FILTER), getSecondFilter());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_PATH_MATCH), isFilterPathMatch());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_NEGATED), isFilterNegated());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_KEY_MATCH), isFilterKeyMatch());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_VALUE_MATCH), isFilterValueMatch());
        appendIfNotNull(sb, getString(TaskerKeys.LABEL_VALUE_SEPARATOR), getValueSeparator());
        super.appendToStringBlurb(sb);
    }

    /**
     * Together with isPathMatch, isValueMatch and isNegated, these plain flags are the
     * JsonFilterSettings answers for the first pass.
     */
    @Override
    public boolean isKeyMatch() {
        return getTaskerValue(TaskerKeys.KEY_MATCH, false);
    }

    public String getUpdatePaths() {
        return getTaskerValue(TaskerKeys.UPDATE_PATHS);
    }

    @Override
    public boolean isPathMatch() {
        return getTaskerValue(TaskerKeys.PATH_MATCH, false);
    }

    @Override
    public boolean isCaseSensitive() {
        // The first pass matches without regard to case, and the settings built for the second
        // pass in fire also return false.
        return false;
    }

    @Override
    protected void fillDefaultValues(ArrayList<IntentTaskerPlugin.DefaultValue> defaultValues) {
        super.fillDefaultValues(defaultValues);
        // Sets defaults for the output variable, the list separator and the value separator that
        // fire passes when building array objects.
        defaultValues.add(new IntentTaskerPlugin.DefaultValue(getString(TaskerKeys.OUTPUT_VARIABLE), "atjsonresult"));
        defaultValues.add(new IntentTaskerPlugin.DefaultValue(getString(TaskerKeys.SEPARATOR), ","));
        defaultValues.add(new IntentTaskerPlugin.DefaultValue(getString(TaskerKeys.VALUE_SEPARATOR), "|"));
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> vars) {
        super.fillLocalVarsAndValues(vars);
        // Skipped until fire has set json. Pretty printing indents by four spaces; if that
        // serialisation throws, the exception is logged and the output variable is set to null.
        if (json != null) {
            String jsonOutput = null;
            if (isPrettyPrint()) {
                try {
                    jsonOutput = json.toString(4);
                } catch (JSONException e) {
                    com.fenvolia.common.Util.logException(context, e);
                    e.printStackTrace();
                }
            } else {
                jsonOutput = json.toString();
            }
            vars.put(getOutputVariable(), jsonOutput);
        }
    }

    public String getUpdateValues() {
        return getTaskerValue(TaskerKeys.UPDATE_VALUES);
    }

    /**
     * Writes the NEGATED key that isNegated reads, so it changes the first filter pass in fire,
     * not isFilterNegated.
     */
    public void setFilterNegated(Boolean filterNegated) {
        setTaskerValue(TaskerKeys.NEGATED, filterNegated.booleanValue());
    }

    /**
     * Stores into PATH_FILTER, which getPathPattern returns for the first pass, and leaves
     * FIRST_FILTER as it was.
     */
    public void setFirstFilter(String first) {
        setTaskerValue(TaskerKeys.PATH_FILTER, first);
    }

    public void setNameFilter(String name) {
        setTaskerValue(TaskerKeys.NAME_FILTER, name);
    }

    @Override
    public boolean isNegated() {
        return getTaskerValue(TaskerKeys.NEGATED, false);
    }

    @Override
    public String getSeparator() {
        return getTaskerValue(TaskerKeys.SEPARATOR);
    }

    @Override
    public boolean isExactMatch() {
        return false;
    }

    /**
     * The path and name patterns for the first pass come from PATH_FILTER and NAME_FILTER, which
     * fire may overwrite when there is exactly one update path.
     */
    @Override
    public String getPathPattern() {
        return getPathFilter();
    }

    @Override
    public String getNamePattern() {
        return getNameFilter();
    }

    @Override
    public boolean isValueMatch() {
        return getTaskerValue(TaskerKeys.VALUE_MATCH, false);
    }

    @Override
    public ActionFireResult fire() {
        // Stops at the first failure: the base checks come first, then the key/value pairs built
        // from the list keys and values. Their fireOutcome.keyValues later supplies the top-level
        // fields to add.
        ActionFireResult superResult = super.fire();
        if (!superResult.success) {
            return superResult;
        }
        String listSeparator = getSeparator();
        UtilList.FireOutcome fireOutcome = UtilList.buildKeyValuesDefault(context, listSeparator, true, getListKeys(), getListValues());
        ActionFireResult result = fireOutcome.result;
        if (!result.success) {
            return result;
        }
        try {
            // With no input the edit starts from an empty object. Text that is not a JSON object
            // throws JSONException, which the catch at the end turns into a failed result.
            String inJson = getJsonInputOrVariable();
            if (inJson == null) {
                json = new JSONObject();
            } else {
                json = new JSONObject(inJson);
            }
            // Paths and values are paired by position, e.g. paths "a.b,c" with values "1,2" give
            // a.b→1 and c→2. Unequal counts fail before the JSON is changed.
            final ArrayList<String> updatePaths = com.fenvolia.common.Util.splitToList(getUpdatePaths(), getSeparator());
            final ArrayList<String> updateValues = com.fenvolia.common.Util.splitToList(getUpdateValues(), getSeparator());
            if (updatePaths.size() != updateValues.size()) {
                return new ActionFireResult("Update paths and values must have the same number of values");
            }
            final HashMap<String, String> values = new HashMap<>();
            // A repeated path keeps the value from its last occurrence, since HashMap.put replaces
            // the earlier one.
            for (int i = 0; i < updatePaths.size(); i++) {
                values.put(updatePaths.get(i), updateValues.get(i));
            }
            // This reader is run for each element the first pass keeps, once per update path. Only
            // plain values inside objects cause a write, through putMatchingValue on their parent.
            // The object, array and array-element callbacks do nothing except return true.
            final JsonReaderComplex reader = new JsonReaderComplex(new IJsonReader() {
                @Override
                public boolean onJsonObject(JSONObject jsonObject, JSONObject parent, String key) {
                    return true;
                }

                @Override
                public void onValue(Object value, String key, JSONObject parentJsonObjectWrapper, JSONObject rootJsonObjectWrapper, JSONArray path, int idx, JSONObject parent, String pathString, String name) throws JSONException {
                    putMatchingValue(parent, pathString, values);
                }

                @Override
                public boolean onJsonObject(JSONArray jsonArray, JSONObject parent, String key) {
                    return true;
                }

                @Override
                public void onValue(Object value, String key, JSONObject parentJsonObjectWrapper, JSONObject rootJsonObjectWrapper, JSONArray path, int idx, JSONObject parent, String pathString, JSONArray array, String name) {
                }
            });
            // A single update path with no path filter set becomes the filter itself
            if (com.fenvolia.common.Util.isDotPath(getPathFilter()) && updatePaths.size() == 1) {
                // The single update path is turned into a filter. The path pattern becomes the
                // full path, the name pattern ".+", and negation is switched on. The stored update
                // path is cut to its last part as split on "." by splitToArray, so "a.b.c" becomes
                // "c".
                String first = updatePaths.get(0);
                setFirstFilter(first);
                setNameFilter(".+");
                setFilterNegated(true);
                String[] variableNames = com.fenvolia.common.Util.splitToArray(first, ".");
                updatePaths.set(0, variableNames[variableNames.length - 1]);
            }
            // First pass, filtered by this object's own settings. For each element it keeps, the
            // complex reader runs once per update path. A JSONException there is logged and stops
            // the remaining paths for that element, but the pass goes on with later elements.
            new JsonReaderFilter(IntentJsonWrite.this) {
                @Override
                public boolean onJsonObject(JSONObject jsonObject, JSONObject parent, String key) {
                    return true;
                }

                @Override
                public void onShouldKeep(Object json, String key, JSONObject parentJsonObjectWrapper, JSONObject rootJsonObjectWrapper, JSONArray path, int idx, JSONObject parent, String pathString, String name) {
                    super.onShouldKeep(json, key, parentJsonObjectWrapper, rootJsonObjectWrapper, path, idx, parent, pathString, name);
                    try {
                        for (String potentialUpdatePath : updatePaths) {
                            reader.read(json, key, parentJsonObjectWrapper, rootJsonObjectWrapper, path, idx, parent, potentialUpdatePath);
                        }
                    } catch (JSONException e) {
                        com.fenvolia.common.Util.logException(IntentJsonWrite.this.context, e);
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean onJsonObject(JSONArray jsonArray, JSONObject parent, String key) {
                    return true;
                }
            }.filter(json);
            final MatchList matchList = new MatchList();
            final String firstFilter = getFirstFilter();
            String secondFilterToUseTemp = getSecondFilter();
            boolean negated = isFilterNegated();
            // With neither a second filter nor a first filter, the name pattern falls back to ".+"
            // with negation forced on, the same pairing used above for a single update path.
            if (secondFilterToUseTemp == null && com.fenvolia.common.Util.isNullOrEmpty(firstFilter)) {
                secondFilterToUseTemp = ".+";
                negated = true;
            }
            // Copied into final locals so the anonymous settings below can capture them.
            final String secondFilterValue = secondFilterToUseTemp;
            final boolean negatedValue = negated;
            // Second pass, driven by the FILTER_* flags and the first and second filters. It
            // changes nothing itself and only records each kept element as a Match for the
            // removals that follow.
            new JsonReaderFilter(new JsonFilterSettings() {
                @Override
                public boolean isKeyMatch() {
                    return isFilterKeyMatch();
                }

                @Override
                public boolean isPathMatch() {
                    return isFilterPathMatch();
                }

                @Override
                public boolean isCaseSensitive() {
                    return false;
                }

                @Override
                public String getSeparator() {
                    return IntentJsonWrite.this.getSeparator();
                }

                @Override
                public String getPathPattern() {
                    return firstFilter;
                }

                @Override
                public boolean isExactMatch() {
                    return false;
                }

                @Override
                public String getNamePattern() {
                    return secondFilterValue;
                }

                @Override
                public boolean isNegated() {
                    return negatedValue;
                }

                @Override
                public boolean isValueMatch() {
                    return isFilterValueMatch();
                }
            }) {
                @Override
                public boolean onJsonObject(JSONObject jsonObject, JSONObject parent, String key) {
                    return true;
                }

                @Override
                public void onShouldKeep(Object json, String key, JSONObject parentJsonObjectWrapper, JSONObject rootJsonObjectWrapper, JSONArray path, int idx, JSONObject parent, String pathString, String name) {
                    super.onShouldKeep(json, key, parentJsonObjectWrapper, rootJsonObjectWrapper, path, idx, parent, pathString, name);
                    // The arguments map to Match fields by position: path, then the parent wrapper
                    // as value, the root wrapper as parent, the path string as key and the direct
                    // parent as container.
                    Match match = new Match(path, parentJsonObjectWrapper, rootJsonObjectWrapper, pathString, parent);
                    matchList.add(match);
                }

                @Override
                public boolean onJsonObject(JSONArray jsonArray, JSONObject parent, String key) {
                    return true;
                }
            }.filter(json);
            // Matches are grouped by the JSONArray they were found in, so each array is rebuilt
            // once for all of its matches.
            AbstractMap<JSONArray, ArrayList<Match>> groupedMatches = UtilList.groupBySafe(context, matchList, new ResultCallback<Match, JSONArray>() {
                @Override
                public JSONArray call(Match item) {
                    return item.path;
                }
            });
            for (JSONArray path : groupedMatches.keySet()) {
                ArrayList<Match> matches = groupedMatches.get(path);
                if (matches.size() > 0) {
                    Match firstMatch = matches.get(0);
                    JSONObject parent = firstMatch.parent;
                    // Only arrays stored directly in this parent object can be rewritten. The key
                    // is found by identity (==), so an equal but distinct array is not matched and
                    // the group is skipped.
                    if (parent == null) {
                        continue;
                    }
                    String parentKey;
                    Iterator i = parent.keys();
                    parentKey = null;
                    while (i.hasNext()) {
                        String keyTemp = (String) i.next();
                        if (parent.get(keyTemp) == firstMatch.path) {
                            parentKey = keyTemp;
                            break;
                        }
                    }

                    if (parentKey == null) {
                        continue;
                    }

                    // Collects the non-null value fields and drops those entries from the array.
                    // excludeValues returns a new array, which then replaces the old one under
                    // parentKey.
                    ArrayList valuesFromMatches = UtilList.mapNonNull(context, matches, new ResultCallback<Match, Object>() {
                        @Override
                        public Object call(Match item) {
                            return item.value;
                        }
                    });
                    JSONArray pathNew = excludeValues(path, valuesFromMatches);
                    parent.put(parentKey, pathNew);
                }
            }
            // Removes each match's key from its container; a match with a null key or null
            // container is skipped.
            for (Match match : matchList) {
                JSONObject container = match.container;
                String key = match.key;
                if (key != null && container != null) {
                    container.remove(key);
                }
            }
            // Adds top-level fields from the list keys and values, using only the first value of
            // each entry and replacing any field of the same name. These are written after the
            // removals, so the filters never remove them.
            for (UtilList.KeyValue value : fireOutcome.keyValues) {
                String key = value.key;
                String valuesString = value.values.get(0);
                putResolvedValue(key,valuesString, json);
            }
            // Array mode runs only when an array key is set.
            String arrayKey = getArrayKey();
            if (arrayKey != null) {
                Object existing;
                JSONArray jsonArrayWrapper;
                // Reuses the existing value only when overwriting is off, the key exists and
                // TaskerActionHelper.isTaskerResultObject accepts it; it is then cast to JSONArray
                // and added to in place. Otherwise a new empty array replaces whatever was under
                // the key.
                if (!shouldOverwriteExisting() && json.has(arrayKey) && TaskerActionHelper.isTaskerResultObject(existing = json.get(arrayKey))) {
                    jsonArrayWrapper = (JSONArray) existing;

                } else {
                    jsonArrayWrapper = null;
                }
                if (jsonArrayWrapper == null) {
                    jsonArrayWrapper = new JSONArray();
                    json.put(arrayKey, jsonArrayWrapper);
                }
                // Plain array values are split by the list separator and appended one by one, each
                // resolved to an object, array or text.
                ArrayList<String> arrayValuesString = com.fenvolia.common.Util.splitToList(getArrayValues(), listSeparator);
                if (arrayValuesString.size() > 0) {
                    for (String arrayValueString : arrayValuesString) {
                        appendResolvedValue(arrayValueString, jsonArrayWrapper);
                    }
                }
                // Per-object values come from the array prefix and suffix settings, built with
                // both the list separator and the value separator. A failure here returns early
                // and leaves the edits made so far in json.
                UtilList.FireOutcome fireOutcomeForObjects = UtilList.buildKeyValues(context, new String[]{getSeparator(), getValueSeparator()}, true, null, getArrayPrefix(), getArraySuffix());
                ActionFireResult mappedValuesResult = fireOutcomeForObjects.result;
                if (!mappedValuesResult.success) {
                    return mappedValuesResult;
                }
                ArrayList<JSONObject> arrayJsonObjects = new ArrayList<>();
                // Builds the objects column by column: the i-th part of each entry's value goes
                // into the i-th object. For example, entries name "a,b" and age "1" give {name:a,
                // age:1} and {name:b}. Objects are created as the longest list needs them.
                for (UtilList.KeyValue arrayObjectsMappedValue : fireOutcomeForObjects.keyValues) {
                    String valuesString = arrayObjectsMappedValue.values.get(0);
                    String[] valuesArray = com.fenvolia.common.Util.splitToArray(valuesString, getSeparator());
                    for (int i = 0; i < valuesArray.length; i++) {
                        JSONObject jsonObjectWrapper;
                        if (i < arrayJsonObjects.size()) {
                            jsonObjectWrapper = arrayJsonObjects.get(i);
                        } else {
                            jsonObjectWrapper = new JSONObject();
                            arrayJsonObjects.add(jsonObjectWrapper);
                        }
                        String valueToAdd = valuesArray[i];
                        putResolvedValue(arrayObjectsMappedValue.key, valueToAdd, jsonObjectWrapper);
                    }
                }
                // The built objects are appended after the plain array values.
                for (JSONObject arrayJsonObject : arrayJsonObjects) {
                    jsonArrayWrapper.put(arrayJsonObject);
                }

            }
            return new ActionFireResult(true);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ActionFireResult(e);
        }

    }

    /**
     * Named list type for the matches collected in the second pass.
     */
    private static class MatchList extends ArrayList<Match> {

    }

    /**
     * Records one element kept by the second pass: path is the array it was found in, parent the
     * object holding that array, and value the entry to drop from it. key and container name the
     * field to remove.
     */
    private static class Match {
        public JSONArray path;
        public JSONObject value;
        public JSONObject parent;
        public String key;
        public JSONObject container;

        public Match(JSONArray path, JSONObject value, JSONObject parent, String key, JSONObject container) {
            this.path = path;
            this.value = value;
            this.parent = parent;
            this.key = key;
            this.container = container;
        }
    }

    @Override
    protected Class getConfigActivity() {
        return IntentJsonWriteConfigActivity.class;
    }
}
