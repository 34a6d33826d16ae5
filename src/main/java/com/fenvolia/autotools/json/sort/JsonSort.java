/*
 * Sorts a JSONArray by choosing a comparator subclass from the runtime type of its first item,
 * copying the items into a list, sorting that list and copying it into a new JSONArray. The chosen
 * instance keeps the reverse flag as state between sortJsonObjectArray and the comparisons
 * Collections.sort makes, so one instance serves one sort at a time.
 */
package com.fenvolia.autotools.json.sort;

import org.json.JSONArray;
import org.json.JSONException;

import tasker.helper.TaskerActionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class JsonSort<T> implements Comparator<T> {
    /**
     * The checks run in order and a later match replaces an earlier one. If none matches, or the
     * array is empty, the same array is returned unsorted. sortFields must hold at least one
     * entry, since compare reads its first element.
     */
    public static JSONArray sort(JSONArray items, ArrayList<String> sortFields, boolean reverse) throws JSONException {
        if (items.length()>0){
            JsonSort sort = null;
            Object firstItem = items.get(0);
            if (TaskerActionHelper.isTaskerInputObject(firstItem)){
                sort = new JsonSortJsonObject(sortFields);
            }
            if (String.class.isAssignableFrom(firstItem.getClass())){
                sort = new JsonSortString(sortFields);
            }
            // The Integer sorter is chosen only when every item is an Integer, so a mix such as
            // [3, 2.5] does not get it.
            if (Integer.class.isAssignableFrom(firstItem.getClass()) && allItemsOfType(items, Integer.class)){
                sort = new JsonSortInteger(sortFields);
            }
            if (Float.class.isAssignableFrom(firstItem.getClass())){
                sort = new JsonSortFloat(sortFields);
            }
            if (sort!=null){
                items = sort.sortJsonObjectArray(items,reverse);
            }
        }
        return items;
    }
    private static boolean allItemsOfType(JSONArray items, Class<?> type) throws JSONException {
        for (int i = 0; i<items.length(); i++){
            if (!type.isInstance(items.get(i))){
                return false;
            }
        }
        return true;
    }
    private ArrayList<String> sortFields = null;
    private boolean reverse = false;
    public JsonSort(ArrayList<String> sortFields){
        this.sortFields = sortFields;
    }
    @Override
    public int compare(T json1, T json2) {
        // Only the first sort field is used. Null items go after non-null ones, so [null, x]
        // orders x first, and reverse then flips every result, nulls included.
        String key = sortFields.get(0);
        int result = 0;
        if (json1 != null) {
            if (json2 != null) {
                result = compare(json1, json2, key);
            } else {
                result = -1;
            }
        }else {
            if (json2 !=null ){
                result = 1;
            }
        }
        return reverse?result*-1:result;
    }

    protected abstract int compare(T json1, T json2, String key);
    public JSONArray sortJsonObjectArray(JSONArray items, boolean reverse) throws JSONException {
        this.reverse = reverse;
        ArrayList<T> itemsArray = new ArrayList<T>();
        for (int i = 0; i<items.length(); i++){
            // The cast to T is unchecked, so every item must be a T; another type fails with
            // ClassCastException once compared.
            T json = (T) items.get(i);
            itemsArray.add(json);
        }
        // Collections.sort is stable, so items that compare equal keep their input order.
        Collections.sort(itemsArray, this);
        JSONArray jsonResultArray = new JSONArray();
        for (T item: itemsArray){
            jsonResultArray.put(item);
        }
        return jsonResultArray;
    }
}
