/*
 * Turns a JSON response body into a list of result fields, one per distinct leaf path.
 * getJsonPaths parses the text as an object or, failing that, as an array, and walks it
 * recursively, building dot-joined paths in which array elements add no segment, so every element
 * of an array yields the same path. getResultFields then counts duplicate paths, sorts them, and
 * names each field by the shortest trailing part of its path that no other path ends with. A path
 * that occurs more than once is marked as an array.
 */
package com.fenvolia.autoweb.json.read;

import com.fenvolia.common.CommonApplication;

import android.content.Context;

import com.fenvolia.autotools.common.api.ResultFieldType;
import com.fenvolia.autotools.common.api.result.ResultField;
import com.fenvolia.autotools.common.api.result.ResultFields;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tasker.helper.TaskerActionHelper;

public class JsonReaderPaths {
    /**
     * Application context, used for the error toast and handed to the list helpers.
     */
    private Context context;
    public JsonReaderPaths() {
        context = CommonApplication.getContext();
    }

    // Stands in for dots that are part of a key, so they are not read as path separators
    private static final String DOT_STANDIN = "SUPER###DOT###STANDING";

    private void addPaths(JSONObject jo, ArrayList<String> paths) throws JSONException {
        addPaths(jo, null, paths);
    }

    private void addPaths(JSONArray ja, ArrayList<String> paths) throws JSONException {
        addPaths(ja, null, paths);
    }

    /**
     * Each element is passed with a null key, so it inherits the array's own path instead of
     * getting an index segment.
     */
    private void addPaths(JSONArray ja, String path, ArrayList<String> paths) throws JSONException {
        if (ja == null)
            return;

        for (int i = 0; i < ja.length(); i++) {
            String key = null;
            Object value = ja.get(i);
            addPaths(key, value, path, paths);
        }
    }

    /**
     * A value that TaskerActionHelper classes as an input object is cast to JSONObject and walked,
     * and a result object is cast to JSONArray and walked; anything else is a leaf whose path is
     * recorded and reported to onFinalPath.
     */
    private void addPaths(String key, Object value, String path, ArrayList<String> paths) throws JSONException {
        if (TaskerActionHelper.isTaskerInputObject(value)) {
            JSONObject jo = (JSONObject) value;
            addPaths(jo, appendKey(path, key), paths);
        } else if (TaskerActionHelper.isTaskerResultObject(value)) {
            JSONArray ja = (JSONArray) value;
            addPaths(ja, appendKey(path, key), paths);
        } else {
            final String newPath = appendKey(path, key);
            paths.add(newPath);
            onFinalPath(key, newPath);
        }
    }

    /**
     * Empty hook, called once per leaf right after its path is added; a subclass can override it
     * to see each key with its full path.
     */
    public void onFinalPath(String key, String newPath) {

    }

    private String appendKey(String path, String key) {
        if (Util.isEmpty(key))
            return path;

        if (Util.isEmpty(path)) {
            return key;
        } else {
            // Only keys joined to a non-empty path have their dots replaced; a first-level key
            // goes in as it is.
            if (key.contains(".")) key = key.replace(".", DOT_STANDIN);
            return path + "." + key;
        }
    }

    private void addPaths(JSONObject jo, String path, ArrayList<String> paths) throws JSONException {
        if (jo == null)
            return;

        final Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jo.get(key);
            addPaths(key, value, path, paths);
        }

    }

    /**
     * A body that is neither an object nor an array shows a toast and yields an empty list; at
     * most one of the two walks does any work, because the other gets null and returns at once.
     */
    public ArrayList<String> getJsonPaths(String results) {
        JSONObject jsonObject = null;
        JSONArray jsonArray = null;

        try {
            jsonObject = new JSONObject(results);
        } catch (JSONException e) {
            try {
                jsonArray = new JSONArray(results);
            } catch (JSONException e2) {
                Util.showToast(context, "Unexpected result" + e2.toString());
            }
        }

        // Each walk catches its own exception, so paths collected before a failure are still
        // returned.
        ArrayList<String> paths = new ArrayList<>();
        try {
            addPaths(jsonObject, paths);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            addPaths(jsonArray, paths);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paths;
    }

    /**
     * Grouping by the path itself counts how often each path occurs, and sorting keeps the field
     * order stable.
     */
    public ResultFields getResultFields(String results) {
        ArrayList<String> jsonPaths = getJsonPaths(results);
        // Paths with dots inside keys get "=:=" as separator and their real dots back
        jsonPaths = UtilList.mapNonNullSafe(jsonPaths, path -> {
            // A scalar element of a top-level array has no path: "" stands for the whole body.
            if (path == null) return "";
            if (path.contains(DOT_STANDIN)) {
                path = path.replace(".", "=:=");
                path = path.replace(DOT_STANDIN, ".");
            }
            return path;
        });
        // Maps each distinct path to the list of its occurrences.
        AbstractMap<String, ArrayList<String>> groups = UtilList.groupBySafe(context, jsonPaths, s -> s);
        ArrayList<String> jsonPathsFixed = new ArrayList<>(groups.keySet());
        Collections.sort(jsonPathsFixed);
        ResultFields resultFields = new ResultFields();
        for (String jsonPath : jsonPathsFixed) {
            // The occurrence count decides isArray in the field built below.
            resultFields.add(getResultFieldFromPath(jsonPath, jsonPathsFixed, groups.get(jsonPath).size()));
        }
        return resultFields;
    }

    private ResultField getResultFieldFromPath(String jsonPath, Collection<String> jsonPaths, int groupCount) {
        // An empty path comes from a scalar reached with no key at all, such as an element of a
        // top-level array.
        if (Util.isEmpty(jsonPath)) {
            //Whole body field
            ResultField resultField = new ResultField();
            resultField.setId("result");
            resultField.setName("Result");
            resultField.setIsArray(true);
            resultField.setResultFieldType(ResultFieldType.body);
            resultField.setJsonPath(null);
            resultField.setGetByDefault(true);
            return resultField;
        }
        // Paths rewritten in getResultFields use "=:=" and may hold real dots, so they have to be
        // split on that marker instead.
        String dotOriginal = jsonPath.contains("=:=") ? "=:=" : ".";
        String[] fieldParts = jsonPath.split(Pattern.quote(dotOriginal));
        String fieldActual = null;
        // Take trailing parts until the name no longer ends another path
        for (int i = fieldParts.length - 1; i >= 0; i--) {
            if (Util.isEmpty(fieldActual))
                fieldActual = fieldParts[i];
            else {
                fieldActual = fieldParts[i] + dotOriginal + fieldActual;
            }
            if (dotOriginal.equals("=:=")) {
                fieldActual = fieldActual.replace(DOT_STANDIN, ".");
            }
            final String fieldActualFixed = fieldActual;
            if (!UtilList.anyMatchSafe(context, p -> (p.endsWith(fieldActualFixed) && !p.equals(jsonPath)), jsonPaths)) {
                break;
            }
        }
        // Only reached when the split gives no parts, such as a path made of separators only.
        if (fieldActual == null) {
            return null;
        }
        ResultField resultField = new ResultField();
        resultField.setId(com.fenvolia.common.tasker.Util.getVariableCompatibleName(fieldActual));
        resultField.setName(TaskerActionHelper.toTitleCase(fieldActual));
        // Two or more leaves with the same path came from elements of an array.
        resultField.setIsArray(groupCount > 1);
        resultField.setResultFieldType(ResultFieldType.body);
        resultField.setJsonPath(jsonPath);
        return resultField;
    }
}
