/*
 * Holds the settings of a Tasker plugin action that reads values out of JSON input and turns them
 * into Tasker variables. Each setting is kept as a Tasker value under a key, with getters and
 * setters around it, and several getters also answer the JsonReadSettings queries for sorting and
 * filtering. fire gets the input text from a URL, a file path or the setting itself, parses it as
 * a JSON object or array, sorts and filters it, runs calculations and reads each configured path
 * into valuesByName. fillLocalVarsAndValues reads the state fire leaves behind and turns
 * valuesByName, the calculations and the parsed JSON into variable values, while
 * getLastReceivedUpdate hands out the root key paths.
 */
package com.fenvolia.autotools.intent;

import resources.StringArrays;
import resources.Strings;

import intents.IntentJsonBase;

import jsonsettings.JsonReadSettings;
import jsonsettings.UrlInputResolver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import tasker.helper.TaskerActionHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvolia.autotools.intent.base.IntentSettingBase;
import com.fenvolia.autotools.json.calculations.Calculation;
import com.fenvolia.autotools.json.calculations.Calculations;
import com.fenvolia.autotools.json.read.JsonReaderComplex;
import com.fenvolia.autotools.json.read.JsonReaderFilter;
import com.fenvolia.autotools.json.read.JsonReaderSort;
import com.fenvolia.autotools.json.read.JsonReaderValues;
import com.fenvolia.autotools.taskervariables.AutoToolsJsonResult;
import com.fenvolia.autotools.util.JsonInputType;
import com.fenvolia.common.UriReader;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.ActionFireResultPayload;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import com.fenvolia.common.callbacks.ResultCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Settings live in the Tasker value store of the base class; the fields below hold what one fire
 * call produces for fillLocalVarsAndValues and getLastReceivedUpdate, plus the variable settings
 * set through setVariableSettings.
 */
public class IntentJson extends IntentSettingBase implements JsonReadSettings, IntentJsonBase {
    /**
     * Null until the first isUseCache call, which fills it from the stored setting.
     */
    private Boolean cachedUseFlag;
    /**
     * Filled by fire with one entry per path, keyed by variable name and holding that path's
     * values; put replaces an entry whose name is already present.
     */
    HashMap valuesByName = new HashMap();
    /**
     * Root key paths found by the last successful fire, without duplicates.
     */
    AutoToolsJsonResult result;
    /**
     * Maps a variable name, as stored in valuesByName, to its VariableSetting; may be null, which
     * getVariableSettings turns into an empty map.
     */
    private HashMap variableSettings;
    /**
     * The parsed JSON object or array, kept only when a JSON variable is set; written out as text
     * in fillLocalVarsAndValues.
     */
    Object jsonValue;
    /**
     * Computed by fire from the parsed object and the filtered objects; while null, no calculation
     * variables are written.
     */
    Calculations calculations;

    public IntentJson(Context context) {
        super(context);
    }

    public IntentJson(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * Dispatches one value of the root key search: a value accepted by isTaskerResultObject is
     * taken as an array whose elements are searched under the same parentKey and currentKey, so
     * array positions never appear in a path; a value accepted by isTaskerInputObject is searched
     * as an object under the joined path. A value rejected by both checks adds nothing.
     */
    private void collectValues(String rootKey, ArrayList list, Object value, String parentKey, String currentKey) throws JSONException {
        if (TaskerActionHelper.isTaskerResultObject(value)) {
            list.addAll(collectArrayValues((JSONArray) value, rootKey, parentKey, currentKey));
            return;
        }
        if (TaskerActionHelper.isTaskerInputObject(value)) {
            list.addAll(collectObjectKeyValues((JSONObject) value, rootKey, joinPath(parentKey, currentKey)));
        }
    }

    /**
     * Pairs a variable name with its list of values so the lists can be grouped by size in
     * fillLocalVarsAndValues.
     */
    private static class VariableValues {
        public String name;
        public ArrayList values;

        public VariableValues(String name, ArrayList values) {
            this.name = name;
            this.values = values;
        }
    }

    /**
     * Adds the dot only when parentKey is non-empty: ("", "a") gives "a" and ("a", "b") gives
     * "a.b". parentKey must not be null.
     */
    private String joinPath(String parentKey, String currentKey) {
        if (parentKey.length() > 0) {
            parentKey = parentKey + ".";
        }
        return parentKey + currentKey;
    }

    // Accepts any combination of paths, variable names and options.
    private ActionFireResult validateOutputs(ArrayList pathsToFind,
                                             ArrayList variablesToSetArray,
                                             ArrayList fixedValues,
                                             ArrayList flags) {
        return new ActionFireResult(true);
    }

    /**
     * fire tries newJsonObject first and falls back to newJsonArray when that throws
     * JSONException; both are protected, so a subclass can change how the text is parsed.
     */
    protected JSONArray newJsonArray(String json) throws JSONException {
        return new JSONArray(json);
    }

    protected JSONObject newJsonObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    /**
     * Gathers the matches of every element into one list in element order; an empty array gives an
     * empty list.
     */
    private ArrayList collectArrayValues(JSONArray array, String rootKey, String parentKey, String currentKey) throws JSONException {
        ArrayList output = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            collectValues(rootKey, output, array.get(i), parentKey, currentKey);
        }
        return output;
    }

    /**
     * Starts the root key search at the top object with an empty path; a null object or an unset
     * root key gives an empty list.
     */
    private ArrayList collectObjectValues(JSONObject json) throws JSONException {
        return collectObjectKeyValues(json, getRootKey(), "");
    }

    // Collects the dotted paths of the keys named rootKey, searching nested objects and arrays.
    private ArrayList collectObjectKeyValues(JSONObject json, String rootKey, String parentKey) throws JSONException {
        ArrayList output = new ArrayList<>();
        if (rootKey != null && json != null) {
            String currentKey = parentKey;
            for (Iterator<String> i = json.keys(); i.hasNext(); ) {
                String key = i.next();
                Object keyObject = json.get(key);
                String path = rootKey;
                if (key.equals(rootKey)) {
                    output.add(joinPath(currentKey, key));
                } else {
                    collectValues(path, output, keyObject, currentKey, key);
                }
                rootKey = path;
            }
        }
        return output;

    }

    public String getOutputVariable() {
        return getTaskerValue(Strings.keyOutputVariable);
    }

    public String getJsonPaths() {
        return getTaskerValue(Strings.keyJsonPaths);
    }

    public Boolean isCalculationJsonEnabled() {
        return getTaskerValue(Strings.keyCalculationJson, false);
    }

    public String getInputType() {
        return getTaskerValue(Strings.keyInputType);
    }

    public String getInputTypeName() {
        // Translates the stored input type value to its display name through the parallel value
        // and name arrays.
        return getEntryFromListValue(StringArrays.inputTypeNames, StringArrays.inputTypeValues, getInputType());
    }

    public JsonInputType getJsonInputType() {
        // Parses the stored input type into the enum that fire passes to createPayload.
        return com.fenvolia.common.Util.parseEnum(getInputType(), JsonInputType.class);
    }

    /**
     * Label for the input data line of the summary built in appendToStringBlurb.
     */
    protected int getLabelResId() {
        return Strings.labelInputData;
    }

    public String getVariablePrefix() {
        return getTaskerValue(Strings.keyVariablePrefix);
    }

    public String getInputData() {
        return getTaskerValue(Strings.keyInputData);
    }

    public String getJsonVariable() {
        return getTaskerValue(Strings.keyJsonVariable);
    }

    public String getValueFilter() {
        return getTaskerValue(Strings.keyValueFilter);
    }

    public String getMaxValueCount() {
        return getTaskerValue(Strings.keyMaxValueCount);
    }

    public String getValueTemplate() {
        return getTaskerValue(Strings.keyValueTemplate);
    }

    public String getRootKey() {
        return getTaskerValue(Strings.keyRootKey);
    }

    /**
     * A fresh empty map is returned while none is set, so callers need no null check, but entries
     * put into that map are not kept.
     */
    public HashMap getVariableSettings() {
        return variableSettings == null ? new HashMap() : variableSettings;
    }

    public Boolean isIncludeEmpty() {
        return getTaskerValue(Strings.keyIncludeEmpty, false);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(Strings.keyInputData);
        addBooleanKey(Strings.keySingleValue);
        addStringKey(Strings.keyJsonPaths);
        addStringKey(Strings.keyVariableNames);
        addStringKey(Strings.keyRootKey);
        addStringKey(Strings.keyMaxValueCount);
        addStringKey(Strings.keyOutputKey);
        addStringKey(Strings.keyTemplate);
        addStringKey(Strings.keySeparator);
        addStringKey(Strings.keyVariableSuffix);
        addStringKey(Strings.keyOutputVariable);
        addStringKey(Strings.keyValueFilter);
        addStringKey(Strings.keyValueTemplate);
        addStringKey(Strings.keyStartMarker);
        addStringKey(Strings.keyEndMarker);
        addBooleanKey(Strings.keyCalculationJson);
        addBooleanKey(Strings.keyIncludeEmpty);
        addBooleanKey(Strings.keyUseCache);
        addStringKey(Strings.keyJsonVariable);
        addBooleanKey(Strings.keyEnabledOption);
        addBooleanKey(Strings.keyHeaderEnabled);
        addBooleanKey(Strings.keyRetainValues);
        addBooleanKey(Strings.keySkipEmpty);
        addStringKey(Strings.keyInputType);
        addStringKey(Strings.keyVariablePrefix);
        addStringKey(KEY_SORT_KEYS);
        addStringKey(KEY_SORT_FIELDS);
        addBooleanKey(KEY_SORT_REVERSE);
    }

    /**
     * The sort settings use these literal keys instead of resource keys.
     */
    private static final String KEY_SORT_KEYS = "sortKeys";
    private static final String KEY_SORT_FIELDS = "sortFields";
    private static final String KEY_SORT_REVERSE = "sortReverse";

    @Override
    public String getSortKeys() {
        return getTaskerValue(KEY_SORT_KEYS);
    }

    @Override
    public String getSortFields() {
        return getTaskerValue(KEY_SORT_FIELDS);
    }

    @Override
    public boolean getSortReverse() {
        return getTaskerValue(KEY_SORT_REVERSE, false);
    }

    // The reader settings are the stored filter settings: paths in the output key, values in the
    // template, the simple reader behind single value, and the four filter options.
    @Override
    public boolean useSimpleReader() {
        return isSingleValue();
    }

    @Override
    public String getJsonFilter() {
        return getOutputKey();
    }

    @Override
    public String getJsonFilterValues() {
        return getTemplate();
    }

    @Override
    public boolean getJsonFilterInvert() {
        return isEnabledOption();
    }

    @Override
    public Boolean getFilterMatchMode() {
        return isRetainValues();
    }

    @Override
    public Boolean getFilterCaseSensitivity() {
        return isHeaderEnabled();
    }

    @Override
    public Boolean getFilterMatchOptions() {
        return isSkipEmpty();
    }

    // No setting holds regex flags.
    @Override
    public Integer getFilterMatchFlags() {
        return null;
    }

    @Override
    protected void appendToStringBlurb(StringBuilder sb) {
        appendIfNotNull(sb, getString(Strings.labelInputType), getInputTypeName());
        appendIfNotNull(sb, getString(Strings.labelSingleValue), isSingleValue());
        appendIfNotNull(sb, getString(getLabelResId()), getInputData());
        appendIfNotNull(sb, getString(Strings.labelJsonPaths), getJsonPaths());
        appendIfNotNull(sb, getString(Strings.labelJsonVariable), getJsonVariable());
        appendIfNotNull(sb, getString(Strings.labelRootKey), getRootKey());
        appendIfNotNull(sb, getString(Strings.labelMaxValueCount), getMaxValueCount());
        appendIfNotNull(sb, getString(Strings.labelOutputKey), getOutputKey());
        appendIfNotNull(sb, getString(Strings.labelTemplate), getTemplate());
        appendIfNotNull(sb, getString(Strings.labelEnabledOption), isEnabledOption());
        appendIfNotNull(sb, getString(Strings.labelHeaderEnabled), isHeaderEnabled());
        appendIfNotNull(sb, getString(Strings.labelRetainValues), isRetainValues());
        appendIfNotNull(sb, getString(Strings.labelSkipEmpty), isSkipEmpty());
        appendIfNotNull(sb, getString(Strings.labelUseCache), isUseCache());
        appendIfNotNull(sb, getString(Strings.labelStartMarker), getStartMarker());
        appendIfNotNull(sb, getString(Strings.labelEndMarker), getEndMarker());
        appendIfNotNull(sb, getString(Strings.labelIncludeEmpty), isIncludeEmpty());
        appendIfNotNull(sb, getString(Strings.labelVariableSuffix), getVariableSuffix());
        appendIfNotNull(sb, getString(Strings.labelOutputVariable), getOutputVariable());
        appendIfNotNull(sb, getString(Strings.labelValueFilter), getValueFilter());
        appendIfNotNull(sb, getString(Strings.labelValueTemplate), getValueTemplate());
        appendIfNotNull(sb, getString(Strings.labelCalculationJson), isCalculationJsonEnabled());
        appendIfNotNull(sb, getString(Strings.labelVariableNames), getVariableNames());
        appendIfNotNull(sb, getString(Strings.labelSeparator), getSeparator());
        appendIfNotNull(sb, getString(Strings.labelVariablePrefix), getVariablePrefix());
        super.appendToStringBlurb(sb);
    }

    @Override
    public boolean isRetainValues() {
        return getTaskerValue(Strings.keyRetainValues, false);
    }

    public String getStartMarker() {
        return getTaskerValue(Strings.keyStartMarker);
    }

    public String getEndMarker() {
        return getTaskerValue(Strings.keyEndMarker);
    }

    @Override
    public boolean isEnabledOption() {
        // Also answers getJsonFilterInvert.
        return getTaskerValue(Strings.keyEnabledOption, false);
    }

    public String getVariableSuffix() {
        return getTaskerValue(Strings.keyVariableSuffix);
    }

    public String getVariableNames() {
        return getTaskerValue(Strings.keyVariableNames);
    }

    /**
     * Per-variable output options read by fillLocalVarsAndValues: pattern goes to getFirstGroup or
     * addArrayVariableJoined along with the values, and urlDecode makes each value URL-decoded as
     * UTF-8 first.
     */
    public static class VariableSetting {
        public String pattern;
        public boolean urlDecode;

        public VariableSetting(String pattern, boolean urlDecode) {
            this.pattern = pattern;
            this.urlDecode = urlDecode;
        }
    }

    @Override
    public boolean isSingleValue() {
        // Also decides useSimpleReader; fillDefaultValues lists true as its default.
        return getTaskerValue(Strings.keySingleValue, false);
    }

    public void setJsonPaths(String jsonPaths) {
        setTaskerValue(Strings.keyJsonPaths, jsonPaths);
    }

    @Override
    protected void fillDefaultValues(ArrayList defaultValues) {
        // Defaults follow the base class ones: single value on, no variable names, and a comma as
        // separator, so paths, output keys and templates are split on commas unless changed.
        super.fillDefaultValues(defaultValues);
        defaultValues.add(new IntentTaskerPlugin.DefaultValue(getString(Strings.keySingleValue), true));
        defaultValues.add(new IntentTaskerPlugin.DefaultValue(getString(Strings.keyVariableNames), ""));
        defaultValues.add(new IntentTaskerPlugin.DefaultValue(getString(Strings.keySeparator), ","));
    }

    @Override
    public void fillLocalVarsAndValues(HashMap hashMap) {
        // The base class values go in first, so a name written below replaces one of theirs.
        super.fillLocalVarsAndValues(hashMap);
        String variablePrefix = getVariablePrefix();

        //Find all arrays
        ArrayList<VariableValues> allVariableValues = new ArrayList();
        // Wraps each entry of valuesByName so the lists can be grouped.
        for (String variableName : (Set<String>) valuesByName.keySet()) {
            ArrayList values = (ArrayList) valuesByName.get(variableName);
            allVariableValues.add(new VariableValues(variableName, values));
        }

        //Fill up arrays
        HashMap allVariableValuesByName = new HashMap();
        // Groups variables by the length of their value lists; rows are lined up only between
        // variables of equal length.
        Map<Integer, ArrayList<VariableValues>> allVariablesValuesByArraySize = UtilList.groupBySafe(context, allVariableValues, new ResultCallback<VariableValues, Integer>() {
            @Override
            public Integer call(VariableValues variableValues) {
                return variableValues.values.size();
            }
        });
        Set<Integer> arraySizes = allVariablesValuesByArraySize.keySet();
        for (Integer arraySize : arraySizes) {
            ArrayList<VariableValues> variablesForCurrentArraySize = allVariablesValuesByArraySize.get(arraySize);

            // A size of zero produces nothing, so a variable whose path matched no value gets no
            // output at all.
            if (arraySize > 0) {
                for (int currentValueIndex = 0; currentValueIndex < arraySize; currentValueIndex++) {
                    // Keeps a row when at least one variable in the group has a non-null value at
                    // that index, copying that index from every variable of the group, nulls
                    // included, so the lists stay aligned. Example for size 3 with A=[1,null,3]
                    // and B=[x,null,null]: row 0 copies 1 and x, row 1 is dropped, row 2 copies 3
                    // and null, giving A=[1,3] and B=[x,null].
                    for (VariableValues variableValuesToCheckIfthisValueIsEmpty : variablesForCurrentArraySize) {
                        if (variableValuesToCheckIfthisValueIsEmpty.values.get(currentValueIndex) == null) {
                            continue;
                        }
                        for (VariableValues variableValues : variablesForCurrentArraySize) {
                            ArrayList arrayValuesForCurrentVariable = variableValues.values;
                            ArrayList arrayValuesForCurrentVariableCurrentIndex = (ArrayList) allVariableValuesByName.get(variableValues.name);
                            if (arrayValuesForCurrentVariableCurrentIndex == null) {
                                arrayValuesForCurrentVariableCurrentIndex = new ArrayList();
                                allVariableValuesByName.put(variableValues.name, arrayValuesForCurrentVariableCurrentIndex);
                            }
                            arrayValuesForCurrentVariableCurrentIndex.add(arrayValuesForCurrentVariable.get(currentValueIndex));
                        }
                        // Stops after one copy so a row is added once, not once per non-null
                        // variable.
                        break;
                    }

                }
            }
        }
        // Rebuilds the list from the aligned lists; variables dropped above do not come back.
        allVariableValues = new ArrayList();
        for (String name : (Set<String>) allVariableValuesByName.keySet()) {
            ArrayList values = (ArrayList) allVariableValuesByName.get(name);
            allVariableValues.add(new VariableValues(name, values));
        }


        for (VariableValues variableValues : allVariableValues) {
            String variableName = variableValues.name;
            // The non-null test removes the nulls kept for alignment, so B=[x,null] becomes [x]; a
            // variable left with no values sets no Tasker variable.
            ArrayList variableValuesArray = UtilList.filterSafeDefault((Collection) variableValues.values, new ResultCallback<String, Boolean>() {
                @Override
                public Boolean call(String s) {
                    return s != null;
                }
            });
            if (variableValuesArray == null || variableValuesArray.size() <= 0) {
                continue;
            }

            String pattern;
            // Settings are looked up by the name as stored, before the % signs are removed below.
            VariableSetting variableSettingsForVariable = (VariableSetting) getVariableSettings().get(variableName);
            if (variableSettingsForVariable != null) {
                pattern = variableSettingsForVariable.pattern;
                ArrayList newVariableValues = new ArrayList();
                if (variableSettingsForVariable.urlDecode) {
                    // UTF-8 is always supported by Java, so the UnsupportedEncodingException
                    // branch is not reached in practice.
                    for (String s : (ArrayList<String>) variableValuesArray) {
                        try {
                            newVariableValues.add(URLDecoder.decode(s, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    variableValuesArray = newVariableValues;
                }
            } else {
                pattern = null;
            }
            // Every % is stripped before JsonReaderComplex.getVariableName reduces the name.
            variableName = variableName.replace("%", "");
            variableName = JsonReaderComplex.getVariableName(variableName);
            // A name still ending in () is written as an array through addArrayVariableJoined with
            // the prefix, e.g. %items() becomes items() and the array items; any other name gets
            // the getFirstGroup result for the pattern and the first value.
            if (variableName.endsWith("()")) {
                IntentTaskerPlugin.addArrayVariableJoined(hashMap, variableName.replace("()", ""), variableValuesArray, pattern, variablePrefix);
            } else {
                hashMap.put(variableName, IntentTaskerPlugin.getFirstGroup(pattern, (String) variableValuesArray.get(0)));
            }
        }

        // Each calculation writes its value under its own name, plus its JSON text under the
        // parent name when the calculation JSON setting is on.
        Boolean calculationsJson = isCalculationJsonEnabled();
        if (calculations != null) {
            for (Calculation calculation : calculations) {
                Calculation.CalculationResultStrings calculationResultStrings = calculation.getResultStrings();
                hashMap.put(calculation.getVariableName(), calculationResultStrings.value);
                if (calculationsJson) {
                    hashMap.put(calculation.getParentVariableName(), calculationResultStrings.jsonString);
                }
            }
        }

        // The parsed input is written as JSON text only when fire kept it, which needs a JSON
        // variable name.
        if (jsonValue != null) {
            hashMap.put(com.fenvolia.common.tasker.Util.getVariableCompatibleName(getJsonVariable()), jsonValue.toString());
        }
    }

    @Override
    public ActionFireResult fire() {
        // The base class checks run first, and their failure is returned unchanged.
        ActionFireResult actionFireResult = super.fire();
        if (!actionFireResult.success) {
            return actionFireResult;
        }
        try {
            String inputDataRaw = getInputData();
            // Without input data the action returns the no-argument result and reads nothing.
            if (inputDataRaw == null) {
                return new ActionFireResult();
            }
            String inputData = inputDataRaw;
            // Input starting with http is downloaded; if UrlInputResolver finds a reference in the
            // text, the input becomes the resolved result, otherwise the downloaded text. Any
            // failure while downloading or resolving ends the action with that exception.
            if (inputData.startsWith("http")) {
                try {
                    String downloadedData = com.fenvolia.common.Util.downloadString(inputData, getTaskerTimeout(-3000));
                    String reference = UrlInputResolver.findReference(this, downloadedData);
                    if (reference != null) {
                        inputData = UrlInputResolver.resolve(this, inputData, reference);
                    } else {
                        inputData = downloadedData;
                    }
                } catch (Exception e) {
                    return new ActionFireResult(e);
                }
            }
            // Checked after the download step, so the text at this point, downloaded or not, is
            // read through UriReader when it begins with /.
            if (inputData.startsWith("/")) {
                inputData = UriReader.readString(context, Uri.parse(inputData));
            }
            // The text is converted for the chosen input type; a failed conversion is returned as
            // the action's result.
            ActionFireResultPayload createPayload = TaskerActionHelper.createPayload(getJsonInputType(), inputData);
            if (createPayload.success) {
                inputData = (String) createPayload.getPayload();
            } else {
                return createPayload;
            }
            JSONArray jsonArray;
            JSONObject jsonObject;
            // Object first, then array: afterwards exactly one of jsonObject and jsonArray is
            // non-null. Example: [1,2] fails as an object and parses as an array. The error
            // message comes from the array attempt.
            try {
                jsonObject = newJsonObject(inputData);
                jsonArray = null;
            } catch (JSONException childObjectError) {
                try {
                    jsonArray = newJsonArray(inputData);
                    jsonObject = null;
                } catch (JSONException jsonParseException) {
                    return new ActionFireResult("Input is not valid JSON data: " + jsonParseException.getMessage());
                }
            }
            String separator = getSeparator();
            // Paths are split on the separator; variable names come from
            // getVariableCompatibleNames and are matched to paths by position.
            ArrayList<String> pathsToFind = Util.splitToList(getJsonPaths(), separator);
            ArrayList<String> variablesToSetArray = com.fenvolia.common.tasker.Util.getVariableCompatibleNames(getVariableNames());
            ActionFireResult fireResult = validateOutputs(pathsToFind, variablesToSetArray, Util.splitToList(getOutputKey(), separator), Util.splitToList(getTemplate(), separator));
            if (!fireResult.success) {
                return fireResult;
            }
            // Sort and filter are each called for both the object and the array, one of which is
            // null; the filter results merge into one list used by the calculations and the value
            // reader.
            JsonReaderSort jsonReaderSort = new JsonReaderSort(this);
            jsonReaderSort.sort(jsonObject);
            jsonReaderSort.sort(jsonArray);
            JsonReaderFilter jsonReaderFilter = new JsonReaderFilter(this);
            ArrayList finalObjectsToReadFrom = jsonReaderFilter.filter(jsonObject);
            finalObjectsToReadFrom.addAll(jsonReaderFilter.filter(jsonArray));

            calculations = Calculations.getCalculations(this, jsonObject, finalObjectsToReadFrom);

            JsonReaderValues jsonReader = new JsonReaderValues(this, finalObjectsToReadFrom);
            // When parseInteger yields null for the setting, no limit applies.
            String maxValueCount = getMaxValueCount();
            Integer maxValueCountNumber = Util.parseInteger(maxValueCount, null);
            int currentVarIndex = 0;
            // Each path reads from both the object and the array, with () and surrounding blanks
            // removed for reading only. The i-th path takes the i-th variable name, and a path
            // without one uses its own text: paths a.b,c() with names x give x for a.b and a name
            // made from c() for the values of c.
            for (String path : pathsToFind) {
                String trimmedPath = path.trim().replace("()", "");
                ArrayList jsonValues = jsonReader.readValues(jsonObject, trimmedPath);
                jsonValues.addAll(jsonReader.readValues(jsonArray, trimmedPath));
                int currentVariableName = currentVarIndex;
                currentVarIndex++;
                String varNameOfCurrentValue = com.fenvolia.common.tasker.Util.getVariableCompatibleName(variablesToSetArray.size() > currentVariableName ? variablesToSetArray.get(currentVariableName) : path);
                // Only the leading values are kept: a limit of 2 on 5 values keeps values 0 and 1.
                if (maxValueCountNumber != null && maxValueCountNumber < jsonValues.size()) {
                    jsonValues = new ArrayList(jsonValues.subList(0, maxValueCountNumber));
                }
                // A later path with the same variable name replaces the earlier list.
                valuesByName.put(varNameOfCurrentValue, jsonValues);
            }
            // Root key paths come only from an object input; the LinkedHashSet drops duplicates
            // but keeps first-seen order, so [b.id, a.id, b.id] becomes [b.id, a.id].
            ArrayList list = collectObjectValues(jsonObject);
            LinkedHashSet listEliminatingDupes = new LinkedHashSet(list);
            list.clear();
            list.addAll(listEliminatingDupes);
            result = new AutoToolsJsonResult(list);
            // jsonValue is set only when a JSON variable name is configured.
            if (getJsonVariable() != null) {
                if (jsonObject != null) {
                    jsonValue = jsonObject;
                } else if (jsonArray != null) {
                    jsonValue = jsonArray;
                }
            }
            return new ActionFireResult(true);
        } catch (JSONException e2) {
            Util.handleException(context, e2);
            return new ActionFireResult(e2);
        } catch (IOException e3) {
            return new ActionFireResult(e3);
        } catch (IllegalArgumentException e4) {
            return new ActionFireResult(e4);
        }
    }

    public void setUseCache(Boolean flag) {
        // The cast unboxes flag, so it must not be null; the same holds for the other Boolean
        // setters.
        setTaskerValue(Strings.keyUseCache, (boolean) flag);
    }

    // This app has no screen of its own for the JSON action: it runs inside the API action.
    @Override
    protected Class getConfigActivity() {
        return null;
    }

    @Override
    protected Object getLastReceivedUpdate() {
        // Returns the root key result of the last successful fire, or null before one.
        return this.result;
    }

    @Override
    public String getSeparator() {
        // A comma by default through fillDefaultValues; fire splits paths, output keys and
        // templates on it.
        return getTaskerValue(Strings.keySeparator);
    }

    @Override
    public boolean isHeaderEnabled() {
        // Also answers getFilterCaseSensitivity.
        return getTaskerValue(Strings.keyHeaderEnabled, false);
    }

    public void setVariablePrefix(String prefix) {
        setTaskerValue(Strings.keyVariablePrefix, prefix);
    }

    public void setInputData(String data) {
        setTaskerValue(Strings.keyInputData, data);
    }

    @Override
    public String getOutputKey() {
        // Also answers getJsonFilter.
        return getTaskerValue(Strings.keyOutputKey);
    }

    public void setOutputKey(String outputKey) {
        setTaskerValue(Strings.keyOutputKey, outputKey);
    }

    // Read once and cached for later calls.
    @Override
    public boolean isUseCache() {
        if (cachedUseFlag == null) {
            cachedUseFlag = getTaskerValue(Strings.keyUseCache, false);
        }
        return cachedUseFlag;
    }

    public void setTemplate(String template) {
        setTaskerValue(Strings.keyTemplate, template);
    }

    @Override
    public String getTemplate() {
        // Also answers getJsonFilterValues.
        return getTaskerValue(Strings.keyTemplate);
    }

    public void setRetainValues(Boolean flag) {
        setTaskerValue(Strings.keyRetainValues, (boolean) flag);
    }

    @Override
    public boolean isSkipEmpty() {
        // Also answers getFilterMatchOptions.
        return getTaskerValue(Strings.keySkipEmpty, false);
    }

    public void setSkipEmpty(Boolean flag) {
        setTaskerValue(Strings.keySkipEmpty, (boolean) flag);
    }

    public void setEnabledOption(Boolean flag) {
        setTaskerValue(Strings.keyEnabledOption, (boolean) flag);
    }

    public void setHeaderEnabled(Boolean flag) {
        setTaskerValue(Strings.keyHeaderEnabled, (boolean) flag);
    }

    public void setVariableSettings(HashMap settings) {
        // Stored as given; keys must match the variable names in valuesByName for
        // fillLocalVarsAndValues to find them.
        variableSettings = settings;
    }

    public void setSeparator(String separator) {
        setTaskerValue(Strings.keySeparator, separator);
    }

    public void setSingleValue(Boolean flag) {
        setTaskerValue(Strings.keySingleValue, (boolean) flag);
    }

    public void setVariableNames(String variableNames) {
        setTaskerValue(Strings.keyVariableNames, variableNames);
    }
}
