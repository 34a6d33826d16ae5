/*
 * Walks a dotted path such as "a.b[0].c" through a JSON object and reports the value or values at
 * its end to the IJsonReader callback. getPathList splits the path into segments. read(JSONObject,
 * ArrayList) consumes one segment per loop step: it descends into objects, indexes arrays with
 * "[n]", or turns an object of objects into an array with "[name]". When a segment reaches an
 * array with more path left, read(JSONArray, ArrayList) repeats the rest of the walk on each
 * element, passing the array as owner and the element's index as owner key.
 */
package com.fenvolia.autotools.json.read;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import tasker.helper.TaskerActionHelper;

import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsonReaderComplex extends JsonReaderBase {

    /**
     * Matches a segment ending in a numeric index; for example "items[-1]" gives group 1 "items"
     * and group 2 "-1".
     */
    private static Pattern patternArrayWithNumber = Pattern.compile("(.+)\\[(-?[0-9]+)\\]");
    /**
     * Matches a letter-only index name with optional text after it; for example "users[id]x" gives
     * "users", "id" and "x".
     */
    private static Pattern patternArrayWithName = Pattern.compile("(.+)\\[([a-zA-Z]+)\\](.*)");


    //stands in for a literal dot (written as "..") while the path is split on dots
    public static final String DOT_STANDIN = "$SUUUUPERDOOOT$";


    public JsonReaderComplex(IJsonReader jsonReaderInterface) {
        super(jsonReaderInterface);
    }

    /**
     * Returns null when the segment has no numeric index, so the caller treats it as a plain key
     * or a named index.
     */
    private ArrayIndexInfo getArrayIndex(String part) {
        Matcher m = patternArrayWithNumber.matcher(part);
        boolean matchFound = m.find();
        if (!matchFound) return null;
        String partBeforeArray = m.group(1);
        Integer arrayIndex = Util.parseInteger(m.group(2), null);
        return new ArrayIndexInfo(arrayIndex, partBeforeArray);
    }

    private static class ArrayIndexInfoBase<TIndex> {
        public ArrayIndexInfoBase(TIndex arrayIndex, String partBeforeArray) {
            this.arrayIndex = arrayIndex;
            this.partBeforeArray = partBeforeArray;
        }

        public TIndex arrayIndex;
        public String partBeforeArray;
    }

    private static class ArrayIndexInfo extends ArrayIndexInfoBase<Integer> {
        public ArrayIndexInfo(Integer arrayIndex, String partBeforeArray) {
            super(arrayIndex, partBeforeArray);
        }

        /**
         * Null for an empty array, or for an index that reaches past either end.
         */
        private Integer check(JSONArray jsonArray) {
            if (jsonArray.length() == 0) return null;
            Integer realIndex = getRealIndex(jsonArray);
            if (realIndex == null) return null;
            return realIndex;
        }

        //negative indexes count from the end of the array
        private Integer getRealIndex(JSONArray jsonArray) {
            // Example with 3 elements: index 2 gives 2, index 3 gives null, index -1 gives 2, and
            // index -4 gives null.
            if (this.arrayIndex >= 0) return this.arrayIndex < jsonArray.length() ? this.arrayIndex : null;
            int realIndex = jsonArray.length() + this.arrayIndex;
            if (realIndex < 0) return null;
            return realIndex;
        }

        /**
         * An out-of-range index yields an empty object, so the rest of the path finds nothing
         * instead of throwing.
         */
        public JSONObject getJsonObject(JSONArray jsonArray) throws JSONException {
            Integer index = check(jsonArray);
            if (index == null) {
                return new JSONObject();
            }
            return jsonArray.getJSONObject(index);
        }

        /**
         * An out-of-range index reports null as the value.
         */
        public String getString(JSONArray jsonArray) throws JSONException {
            Integer index = check(jsonArray);
            if (index == null) {
                return null;
            }
            return jsonArray.getString(index);
        }
    }

    public static class ArrayIndexInfoName extends ArrayIndexInfoBase<String> {

        private String partAfterArray;

        public ArrayIndexInfoName(String arrayIndex, String partBeforeArray, String partAfterArray) {
            super(arrayIndex, partBeforeArray);
            this.partAfterArray = partAfterArray;
        }

        /**
         * Builds the name the value is reported under: "users[id]" gives "users()", and
         * "users[id]x" gives "usersx".
         */
        public String getVariableName() {
            String firstPartAfterArray = Util.isEmpty(partAfterArray) ? "()" : partAfterArray;
            return partBeforeArray + firstPartAfterArray;
        }
    }

    public static ArrayIndexInfoName getArrayIndexWithName(String part) {
        Matcher m = patternArrayWithName.matcher(part);
        if (!m.find()) return null;
        String partBeforeArray = m.group(1);
        String arrayIndex = m.group(2);
        String partAfterArray = m.group(3);
        return new ArrayIndexInfoName(arrayIndex, partBeforeArray, partAfterArray);
    }

    public static ArrayList<String> getPathList(String key) {
        // A doubled dot stands for a literal dot only when "=:=" is absent, because "=:=" then
        // acts as the separator and dots are left alone.
        boolean hasDoubleDot = key.contains("..") && !key.contains("=:=");
        if (hasDoubleDot) {
            key = key.replace("..", DOT_STANDIN);
        }
        // Example: "a..b.c" becomes "a$SUUUUPERDOOOT$b.c", splits into two parts and is restored
        // to "a.b" and "c"; "x.y=:=z" splits into "x.y" and "z".
        String separator = key.contains("=:=") ? "=:=" : ".";
        ArrayList<String> list = Util.splitList(key, separator);
        return hasDoubleDot ? UtilList.mapNonNullSafe(list, s -> s.replace(DOT_STANDIN, ".")) : list;
    }

    public static String getVariableName(String key) {
        ArrayIndexInfoName info = getArrayIndexWithName(key);
        return info == null ? key : info.getVariableName();
    }

    @Override
    public void read(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, String key) throws JSONException {
        read(owner, ownerKey, outerObject, parentObject, outerArray, index, jsonObject, getPathList(key));
    }

    /**
     * The list is consumed as segments are read, so callers that need it again pass a copy.
     */
    private void read(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONObject jsonObject, ArrayList<String> keysList) throws JSONException {
        JSONObject newOuterObject, objectToRead;
        String ownerKeyToUse, keyToUse;
        Object ownerFromParent;

        JSONObject rootObject = jsonObject;
        // When isTaskerResultObject accepts the owner, as it does for array elements read through
        // the JSONArray overload, the object itself becomes the outer object reported with values.
        // Otherwise the caller's outer object passes through.
        if (TaskerActionHelper.isTaskerResultObject(owner)) {
            ownerKeyToUse = ownerKey;
            ownerFromParent = owner;

            newOuterObject = rootObject;
            objectToRead = rootObject;
        } else {
            ownerKeyToUse = ownerKey;
            ownerFromParent = owner;
            newOuterObject = outerObject;
            objectToRead = rootObject;
        }
        while (keysList.size() > 0) {
            String key = keysList.remove(0);
            JSONArray jsonArray = null;
            ArrayIndexInfo arrayIndex = getArrayIndex(key);
            ArrayIndexInfoName arrayIndexNamed = null;
            if (arrayIndex != null) {
                // A missing array name ends the walk with no callback at all, unlike a missing
                // plain key.
                if (!objectToRead.has(arrayIndex.partBeforeArray)) break;
                jsonArray = objectToRead.getJSONArray(arrayIndex.partBeforeArray);
            } else {
                arrayIndexNamed = getArrayIndexWithName(key);
                if (arrayIndexNamed != null) {
                    //turn each child object into an array item, storing its key under the given index name
                    JSONObject jsonObjectNew = objectToRead.getJSONObject(arrayIndexNamed.partBeforeArray);
                    // Example: under "users[id]", {"u1":{"n":1}} becomes the array
                    // [{"n":1,"id":"u1"}]. Each child must be an object, or getJSONObject throws.
                    JSONArray namedArray = new JSONArray();
                    Iterator<String> iterator = jsonObjectNew.keys();
                    while (iterator.hasNext()) {
                        String objectKey = iterator.next();
                        String indexKey = arrayIndexNamed.arrayIndex;
                        JSONObject childObject = jsonObjectNew.getJSONObject(objectKey);
                        // The key is written into the child object itself, so the input JSON gains
                        // this field.
                        childObject.put(indexKey, objectKey);
                        namedArray.put(childObject);
                    }
                    jsonArray = namedArray;
                }
            }
            // While segments remain, the current segment only moves objectToRead; values are
            // reported only for the last segment.
            if (keysList.size() > 0) {
                if (arrayIndex != null) {
                    // A numeric index picks one element, which must be an object.
                    objectToRead = arrayIndex.getJsonObject(jsonArray);
                } else {
                    if (arrayIndexNamed != null) {
                        // The built array is wrapped in a new object under its base name, so the
                        // plain-key steps below find it under that key.
                        JSONObject jsonObjectNew2 = new JSONObject();
                        jsonObjectNew2.put(arrayIndexNamed.partBeforeArray, jsonArray);
                        objectToRead = jsonObjectNew2;
                        key = arrayIndexNamed.partBeforeArray;
                    }
                    // A missing key in the middle of the path reports null for that key and stops.
                    if (!objectToRead.has(key)) {
                        onNullValue(ownerFromParent, newOuterObject, parentObject, outerArray, index, objectToRead, key);
                        return;
                    }
                    // If neither container test below accepts the value, objectToRead stays as it
                    // is and the next segment is looked up in the same object.
                    Object fieldValue = objectToRead.get(key);
                    // An array in the middle of the path hands the remaining segments to the array
                    // overload, which repeats them on each element, and this walk ends.
                    if (TaskerActionHelper.isTaskerResultObject(fieldValue)) {
                        read(ownerFromParent, ownerKeyToUse, newOuterObject, objectToRead, outerArray, index, (JSONArray) fieldValue, keysList);
                        return;
                    }
                    // A nested object is entered only if onJsonObject agrees. The current object
                    // then becomes the owner, and the key becomes the owner key reported with
                    // later values.
                    if (TaskerActionHelper.isTaskerInputObject(fieldValue)) {
                        ownerKeyToUse = key;
                        keyToUse = key;
                        JSONObject oldObject = objectToRead;
                        JSONObject objectToReadNew = objectToRead.getJSONObject(key);
                        if (!onJsonObject(objectToRead, objectToReadNew, keyToUse)) {
                            // A refused object ends the walk without any callback.
                            break;
                        }
                        ownerFromParent = oldObject;
                        objectToRead = objectToReadNew;
                    }
                }
            } else if (arrayIndex != null) {
                // The last segment with a numeric index reports that one element as a string, or
                // null when the index is out of range.
                onValue(ownerFromParent, ownerKeyToUse, newOuterObject, parentObject, outerArray, index, objectToRead, key, arrayIndex.getString(jsonArray));
            } else if (arrayIndexNamed != null) {
                // The last segment with a named index reports every built child, each via
                // toString, under the name from getVariableName.
                onValue(ownerFromParent, ownerKeyToUse, newOuterObject, parentObject, outerArray, index, objectToRead, arrayIndexNamed.getVariableName(), jsonArray);
            } else if (objectToRead.has(key)) {
                Object fieldValue2 = objectToRead.get(key);
                if (TaskerActionHelper.isTaskerResultObject(fieldValue2)) {
                    // A final array is reported one element per callback.
                    onValue(ownerFromParent, ownerKeyToUse, newOuterObject, parentObject, outerArray, index, objectToRead, key, (JSONArray) fieldValue2);
                } else {
                    onValue(ownerFromParent, ownerKeyToUse, newOuterObject, parentObject, outerArray, index, objectToRead, key, getStringFromJsonValue(fieldValue2));
                }
            } else {
                // A missing final key reports null and ends the walk.
                onNullValue(ownerFromParent, newOuterObject, parentObject, outerArray, index, objectToRead, key);
                return;
            }
        }
    }

    @Override
    public void read(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONArray jsonArray, String key) throws JSONException {
        read(owner, ownerKey, outerObject, parentObject, outerArray, index, jsonArray, getPathList(key));
    }

    public void read(Object owner, String ownerKey, JSONObject outerObject, JSONObject parentObject, JSONArray outerArray, int index, JSONArray jsonArray, ArrayList<String> keysList) throws JSONException {
        // Each element must be an object, or getJSONObject throws. Each element walks a fresh copy
        // of the remaining segments, so every element follows the same path.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // onJsonObject is asked with the caller's owner, and a false return skips only that
            // element.
            if (onJsonObject(owner, jsonObject, ownerKey)) {
                read(jsonArray, Util.asString(Integer.valueOf(i)), outerObject, parentObject, jsonArray, i, jsonObject, new ArrayList<String>(keysList));
            }
        }
    }
}
