/*
 * Collection helpers driven by ResultCallback: match, find, filter, map, group, distinct and
 * minimum. Each throwing core method has wrappers that catch exceptions, pass them to
 * Util.handleException, and return false, null or an empty list instead, so callers must handle
 * those fallbacks. buildKeyValues turns delimited strings into key rows wrapped in a FireOutcome
 * that carries an ActionFireResult.
 */
package com.fenvolia.common;

import android.content.Context;

import androidx.annotation.Keep;

import com.fenvolia.common.callbacks.ResultCallback;

import com.fenvolia.common.tasker.ActionFireResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class UtilList {
    /**
     * A callback failure, including a null result that cannot be unboxed, is reported and treated
     * as no match.
     */
    public static boolean allMatchSafe(Context context, ResultCallback callback, List list) {
        try {
            return allMatch(context, callback, list);
        } catch (Exception e) {
            Util.handleException(context, e);
            return false;
        }
    }

    public static boolean allMatchInts(Context context, ResultCallback callback, int[] ints) {
        // Boxes each int so the callback receives Integer objects.
        ArrayList arrayList = new ArrayList();
        for (int i : ints) {
            arrayList.add(Integer.valueOf(i));
        }
        return allMatchSafe(context, callback, arrayList);
    }

    public static boolean allMatch(Context context, ResultCallback callback, List list) throws Exception {
        // A null list gives false, but an empty list gives true because no element fails.
        if (list == null) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // A null callback result throws NullPointerException on unboxing, unlike anyMatch,
            // which treats null as false.
            if (!((Boolean) callback.call(it.next())).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    public static <T> boolean anyMatchSafe(Context context, ResultCallback<T, Boolean> callback, Collection<T> collection) {
        try {
            return anyMatch(context, callback, collection);
        } catch (Exception e) {
            Util.handleException(context, e);
            return false;
        }
    }

    public static <T> boolean anyMatchVarargs(Context context, ResultCallback<T, Boolean> callback, T... objects) {
        try {
            // Arrays.asList wraps the varargs array without copying it. Passing no arguments
            // checks an empty list and returns false.
            return anyMatch(context, callback, Arrays.asList(objects));
        } catch (Exception e) {
            Util.handleException(context, e);
            return false;
        }
    }

    public static boolean anyMatch(Context context, ResultCallback callback, Collection collection) throws Exception {
        boolean matched = false;
        if (collection == null) {
            return false;
        }
        for (Object obj : collection) {
            Boolean matches = (Boolean) callback.call(obj);
            // A null result counts as no match, and the loop stops at the first true.
            if (matches != null && matches.booleanValue()) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * Tests whether mapping any element of list gives a value equal to obj; a null obj matches
     * only a null mapped value.
     */
    public static boolean containsMapped(List list, ResultCallback callback, Object obj) throws Exception {
        if (list == null) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Object call = callback.call(it.next());
            if (obj == null) {
                if (call == null) {
                    return true;
                }
            } else if (obj.equals(call)) {
                return true;
            }
        }
        return false;
    }

    public static <T> T findFirst(Context context, Collection<T> collection, ResultCallback<T, Boolean> callback) {
        try {
            // filterSafe runs the callback over the whole collection before the first hit is
            // taken, so a callback with side effects runs for every element. If filtering fails,
            // filterSafe reports the error and returns an empty list, which yields null here.
            ArrayList matching = filterSafe(context, collection, callback);
            if (matching == null || matching.size() == 0) {
                return null;
            }
            return (T) matching.get(0);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
            return null;
        }
    }

    public static class GroupedMap extends HashMap {
    }

    /**
     * Pairs an ActionFireResult with the parsed rows. The error constructor leaves keyValues null,
     * and the rows-only constructor marks the result successful with Boolean.TRUE.
     */
    public static class FireOutcome {
        public ActionFireResult result;
        public KeyValueList keyValues;

        public FireOutcome(ActionFireResult result, KeyValueList keyValues) {
            this.result = result;
            this.keyValues = keyValues;
        }

        public FireOutcome(KeyValueList keyValues) {
            this(new ActionFireResult(Boolean.TRUE), keyValues);
        }

        public FireOutcome(String error) {
            this(new ActionFireResult(error), null);
        }
    }

    public static class KeyValueList extends ArrayList<KeyValue> {
    }

    /**
     * Holds one key and its values, one entry per value string after the first, in input order.
     */
    @Keep
    public static class KeyValue {
        public ArrayList<String> values = new ArrayList<String>();
        public String key;

        public KeyValue(String key) {
            this.key = key;
        }
    }

    /**
     * Wraps the single separator in an array, so the keys and every value string share it.
     */
    public static UtilList.FireOutcome buildKeyValuesSeparated(Context context, String seperator, boolean strict, List valueModifiersNullable, String... values) {
        String[] seperators = new String[1];
        seperators[0] = seperator;
        return buildKeyValues(context, seperators, strict, valueModifiersNullable, values);
    }

    public static UtilList.FireOutcome buildKeyValuesDefault(Context context, String seperator, boolean strict, String... values) {
        return buildKeyValuesSeparated(context, seperator, strict, null, values);
    }

    public static UtilList.FireOutcome buildKeyValues(Context context, String[] seperatorsNullable, boolean strict, List valueModifiersNullable, String... values) {
        // values[0] holds the keys and each later string holds one value per key, so at least two
        // strings are needed.
        if (values.length < 2) {
            return new UtilList.FireOutcome("Too few values");
        } else {
            ArrayList splitValues = new ArrayList();
            String seperator;
            if (seperatorsNullable != null && seperatorsNullable.length != 0) {
                // Without separators, a comma is used throughout.
                seperator = seperatorsNullable[0];
            } else {
                seperator = ",";
            }

            String[] keys = Util.split(values[0], seperator);

            for (int i = 1; i < values.length; ++i) {
                String value = values[i];
                // seperatorsNullable[i] applies to values[i]; when the array is shorter, the last
                // separator chosen is kept. Example: separators {",", ";"} with "a,b", "1;2",
                // "x;y" split the third string by ";" as well.
                if (seperatorsNullable != null && i < seperatorsNullable.length) {
                    seperator = seperatorsNullable[i];
                }

                splitValues.add(Util.split(value, seperator));
            }

            UtilList.KeyValueList results = new UtilList.KeyValueList();

            // Continuing the example gives KeyValue a with [1, x] and KeyValue b with [2, y].
            for (int i = 0; i < keys.length; ++i) {
                String key = keys[i];
                KeyValue keyValue = new KeyValue(key);
                results.add(keyValue);

                for (int j = 0; j < splitValues.size(); ++j) {
                    String value;
                    String[] valuesInIntervalI = (String[]) splitValues.get(j);
                    if (i < valuesInIntervalI.length) {
                        value = valuesInIntervalI[i];
                    } else {
                        // In strict mode, a value string with fewer parts than there are keys
                        // aborts the whole build with an error outcome. Otherwise the key itself
                        // fills the gap, so keys "a,b" with the value string "1" give b the value
                        // b.
                        if (strict) {
                            return new UtilList.FireOutcome("Keys and Values lengths must match");
                        }

                        value = key;
                    }

                    // A non-null modifier at index j prefixes every value from values[j+1] with
                    // itself and "=:=", so modifier "m" turns 1 into m=:=1.
                    if (valueModifiersNullable != null && j < valueModifiersNullable.size()) {
                        String valueModifier = (String) valueModifiersNullable.get(j);
                        if (valueModifier != null) {
                            value = valueModifier + "=:=" + value;
                        }
                    }

                    keyValue.values.add(value);
                }
            }

            return new UtilList.FireOutcome(results);
        }
    }


    public static <T, K> UtilList.GroupedMap groupBySafe(Context context, Collection<T> collection, ResultCallback<T, K> callback) {
        try {
            return groupBy(collection, callback);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
            return null;
        }
    }

    public static UtilList.GroupedMap groupBy(Collection collection, ResultCallback callback) throws Exception {
        // Keys come from the callback and may be null, which HashMap allows, and each group lists
        // its items in encounter order. A null collection throws NullPointerException, which
        // groupBySafe reports before returning null.
        UtilList.GroupedMap groupedMap = new UtilList.GroupedMap();
        for (Object obj : collection) {
            Object call = callback.call(obj);
            ArrayList arrayList = (ArrayList) groupedMap.get(call);
            if (arrayList == null) {
                arrayList = new ArrayList();
                groupedMap.put(call, arrayList);
            }
            arrayList.add(obj);
        }
        return groupedMap;
    }

    public static <T> T findLast(Context context, List<T> list, ResultCallback<T, Boolean> callback) {
        try {
            // As in findFirst, every element is tested before the last match is taken.
            ArrayList filterSafe = filterSafe(context, list, callback);
            if (filterSafe == null || filterSafe.size() == 0) {
                return null;
            }
            return (T) filterSafe.get(filterSafe.size() - 1);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
            return null;
        }
    }

    public static <T> Integer minValue(List<T> list, ResultCallback<T, Integer> resultCallback) {
        try {
            // num stays null until a non-null value appears, so a list with no non-null values
            // returns null. Null results are skipped rather than treated as zero, so [5, null, 3]
            // gives 3.
            Integer num = null;
            for (T obj : list) {
                Integer current = resultCallback.call(obj);
                if (current != null) {
                    if (num == null) {
                        num = Integer.MAX_VALUE;
                    }
                    num = Integer.valueOf(Math.min(num.intValue(), current.intValue()));
                }
            }
            return num;
        } catch (Exception e) {
            e.printStackTrace();
            // Reports through the application instance because no Context is passed in.
            Util.handleException(CommonApplication.getInstance(), e);
            return null;
        }
    }

    public static <T, R> ArrayList<R> mapNonNull(Context context, Collection<T> collection, ResultCallback<T, R> callback) {
        return mapSafe(context, collection, callback, false);
    }

    public static <T, R> ArrayList<R> mapSafe(Context context, Collection<T> collection, ResultCallback<T, R> callback, boolean assignNull) {
        try {
            return mapCollection(collection, callback, assignNull);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
            return null;
        }
    }

    public static <T, R> ArrayList<R> mapArraySafe(Context context, T[] objects, ResultCallback<T, R> callback) {
        // A null array is mapped as an empty list, giving an empty result.
        Collection asList = objects != null ? Arrays.asList(objects) : new ArrayList();
        return mapSafe(context, asList, callback, false);
    }

    public static <T, R> ArrayList<R> mapNonNullSafe(Collection<T> collection, ResultCallback<T, R> callback) {
        return mapNonNull(CommonApplication.getInstance(), collection, callback);
    }

    public static ArrayList mapCollection(Collection collection, ResultCallback callback, boolean assignNull) throws Exception {
        Object result;
        ArrayList arrayList = new ArrayList();
        if (collection != null) {
            for (Object t : collection) {
                result = callback.call(t);
                // With assignNull false, null results are dropped, so the output can be shorter
                // than the input; a null collection gives an empty list.
                if (assignNull || result != null) {
                    arrayList.add(result);
                }
            }
        }
        return arrayList;
    }

    public static ArrayList distinctBySafe(Context context, Iterable iterable, ResultCallback resultCallback) {
        try {
            return distinctBy(iterable, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
            Util.handleException(context, e);
            return null;
        }
    }

    /**
     * Keeps the first element for each mapped key, in input order. containsMapped re-maps every
     * kept element on each check, so the callback must return the same key on every call and runs
     * roughly n squared over two times. Mapping "apple", "avocado", "banana" by first letter keeps
     * apple and banana.
     */
    public static ArrayList distinctBy(Iterable iterable, ResultCallback resultCallback) throws Exception {
        Object mapped;
        ArrayList arrayList = new ArrayList();
        if (iterable != null) {
            for (Object obj : iterable) {
                mapped = resultCallback.call(obj);
                if (!containsMapped(arrayList, resultCallback, mapped)) {
                    arrayList.add(obj);
                }
            }
        }
        return arrayList;
    }

    public static <T> ArrayList<T> filterSafe(Context context, Collection<T> collection, ResultCallback<T, Boolean> resultCallback) {
        try {
            return filter(collection, resultCallback);
        } catch (Exception e) {
            Util.handleException(context, e);
            e.printStackTrace();
            // On failure this returns an empty list rather than null.
            return new ArrayList();
        }
    }

    /**
     * Works like filterSafe but reports through the application instance.
     */
    public static <T> ArrayList<T> filterSafeDefault(Collection<T> collection, ResultCallback<T, Boolean> callback) {
        try {
            return filter(collection, callback);
        } catch (Exception e) {
            Util.handleException(CommonApplication.getInstance(), e);
            e.printStackTrace();
            return new ArrayList();
        }
    }

    public static ArrayList filter(Collection collection, ResultCallback callback) throws Exception {
        ArrayList arrayList = new ArrayList();
        for (Object obj : collection) {
            // A null callback result or a null collection throws NullPointerException, which the
            // wrappers turn into an empty list.
            Boolean bool = (Boolean) callback.call(obj);
            if (bool.booleanValue()) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }
}
