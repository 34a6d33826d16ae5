/*
 * Reads and writes the app's default SharedPreferences by string key or by string-resource key,
 * committing each write synchronously. Numbers are stored as strings and parsed back, string
 * arrays as one joined string, objects as Gson JSON, and times as epoch milliseconds. The
 * elapsed-time checks compare a stored time plus an offset with now and can restamp the key.
 * StoredObject derives a key from a class name and a suffix, and reads or writes one object
 * through the application instance.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Time;

import java.util.Set;

public abstract class PrefsUtil {
    /**
     * Default joiner for putStringArray and getStringArray; a round trip needs the same separator
     * on both sides.
     */
    private static String defaultSeparator = "\u00a7\u00a7\u00a3\u00a3\u00a7";
    public static void putTime(Context context, String key, Time time) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor e = preferences.edit();
        // Stored as epoch milliseconds, which getTime reads back with getLong and which the
        // elapsed-time checks depend on.
        e.putLong(key, time.toMillis(false));
        e.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor e = preferences.edit();
        e.putString(key, value);
        e.commit();
    }

    public static void putStringSet(Context context, String key, Set values) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor e = preferences.edit();
        // Within one editor, removals are applied before puts on commit, so the key ends up
        // holding the new set.
        e.remove(key);
        e.putStringSet(key, values);
        e.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor e = preferences.edit();
        e.putBoolean(key, value);
        e.commit();
    }

    public static void putStringArray(Context context, String key, String[] values) {
        putStringArrayWithSeparator(context, key, values, defaultSeparator);
    }
    public static void putStringArrayWithSeparator(Context context, String key, String[] values, String separator) {
        // Util.join produces the stored text, and getStringArrayWithSeparator splits it with the
        // same separator.
        String joined = Util.join(values, separator);
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor e = preferences.edit();
        e.putString(key, joined);
        e.commit();
    }

    public static void putNow(Context context, String key) {
        Time now = new Time();
        now.setToNow();
        putTime(context, key, now);
    }

    public static void putObject(Context context, String key, Object value) {
        String json;
        // Values reaching the else branch are stored as Gson JSON text, which getObjectOrDefault
        // parses back with the caller's class.
        if (Util.isStringValue(value) && value == null) {
            String stringValue = (String) value;
            putString(context, key, stringValue);
        } else {
            json = JsonProvider.getGson().toJson(value);
            putString(context, key, json);
        }

    }

    public static boolean contains2(Context context, String key) {
        return getPreferences(context).contains(key);
    }

    public static String getStringById(Context context, int resId) {
        // The text of the string resource is used as the preference key.
        String key = context.getString(resId);
        return getString2(context, key);
    }

    public static String getString2(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        String defaultValue = null;
        // A missing key gives null. A key holding a non-string value makes getString throw
        // ClassCastException, which is not caught here.
        return preferences.getString(key, defaultValue);
    }

    public static boolean getBooleanById(Context context, int resId) {
        return getBooleanByIdOrDefault(context, resId, false);
    }

    public static boolean getBooleanByIdOrDefault(Context context, int resId, boolean defaultValue) {
        String key = context.getString(resId);
        return getBooleanOrDefault(context, key, defaultValue);
    }

    public static boolean getBoolean2(Context context, String key) {
        return getBooleanOrDefault(context, key, false);
    }

    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        try {
            // Any exception, such as a ClassCastException when the key holds a non-boolean value,
            // falls back to defaultValue.
            return getPreferences(context).getBoolean(key, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        // putFloat stores floats as text, so they are read with getString. Missing or empty text
        // gives the default, and non-numeric text makes parseFloat throw NumberFormatException.
        String preferredValue = preferences.getString(key, null);
        float result;
        if (preferredValue != null && !preferredValue.equals("")) {
            result = Float.parseFloat(preferredValue);
        } else {
            result = defaultValue;
        }

        return result;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        int result;
        // A null context skips the lookup and returns defaultValue. Otherwise the same text
        // parsing as getFloat applies, so stored "42" gives 42.
        if (context != null) {
            SharedPreferences preferences = getPreferences(context);
            String preferedValue = preferences.getString(key, null);
            if (preferedValue != null && !preferedValue.equals("")) {
                result = Integer.parseInt(preferedValue);
                return result;
            }
        }

        result = defaultValue;
        return result;
    }

    public static long getLong2(Context context, String key, long defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        String preferredValue = preferences.getString(key, null);
        long result;
        if (preferredValue != null && !preferredValue.equals("")) {
            result = Long.parseLong(preferredValue);
        } else {
            result = defaultValue;
        }

        return result;
    }

    public static Object getObject(Context context, String key, Class clazz) {
        return getObjectOrDefault(context, key, null, clazz);
    }
    public static Object getObjectOrDefault(Context context, String key, Object defaultValue, Class clazz) {
        String json = getString2(context, key);
        Object result;
        // When Util.isNullOrEmpty accepts the stored text, defaultValue is returned without
        // calling Gson.
        if (Util.isNullOrEmpty(json)) {
            result = defaultValue;
        } else {
            result = JsonProvider.getGson().fromJson(json, clazz);
        }

        return result;
    }

    public static Set getStringSet2(Context context, String k, Set defaultValue) {
        return getPreferences(context).getStringSet(k, defaultValue);
    }

    public static String[] getStringArray(Context context, String key) {
        return getStringArrayWithSeparator(context, key, defaultSeparator);
    }

    public static String[] getStringArrayWithSeparator(Context context, String key, String separator) {
        String stored = getString2(context, key);
        String[] result;
        if (stored != null && !stored.equals("")) {
            // String.split reads the separator as a regular expression and drops trailing empty
            // strings, so an array ending in empty items comes back shorter.
            result = stored.split(separator);
        } else {
            // Missing or empty text yields an empty array, never null.
            result = new String[0];
        }

        return result;
    }

    public static Time getTime(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        // Long.MIN_VALUE marks a missing key; in that case the Time is returned as the default
        // constructor left it.
        long millis = preferences.getLong(key, Long.MIN_VALUE);
        Time time = new Time();
        if (millis != Long.MIN_VALUE) {
            time.set(millis);
        }

        return time;
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean checkMonthsElapsed(Context context, String key, int days, boolean reset) {
        return checkMonthsElapsedReset(context, key, days, reset, false);
    }
    /**
     * Despite the name, days is added to the day of month. A stored 30 January plus 5 gives
     * monthDay 35, which normalize rolls over to 4 February.
     */
    public static boolean checkMonthsElapsedReset(Context context, String key, int days, boolean reset, boolean resetIfElapsed) {
        Time time = getTime(context, key);
        time.monthDay += days;
        time.normalize(false);
        Time now = new Time();
        now.setToNow();
        // reset restamps the key with now before the comparison. elapsed is still computed from
        // the time already loaded, so the result reflects the previous stamp.
        if (reset) {
            putNow(context, key);
        }

        // after is a strict comparison, so a deadline equal to now counts as not elapsed.
        boolean elapsed = now.after(time);
        if (resetIfElapsed && elapsed) {
            putNow(context, key);
        }

        return elapsed;
    }

    public static boolean checkSecondsElapsed(Context context, String key, int seconds) {
        // reset is true here, so each call restarts the interval. With seconds 60, a stamp at
        // 12:00:00 and a call at 12:00:45, the call returns false and moves the stamp to 12:00:45.
        return checkSecondsElapsedReset(context, key, seconds, true, false);
    }

    public static boolean checkSecondsElapsedReset(Context context, String key, int seconds, boolean reset, boolean resetIfElapsed) {
        Time time = getTime(context, key);
        // normalize carries overflow from second into minutes, hours and days, so 50 plus 30
        // seconds becomes 1 minute 20.
        time.second += seconds;
        time.normalize(false);
        Time now = new Time();
        now.setToNow();
        if (reset) {
            putNow(context, key);
        }

        boolean elapsed = now.after(time);
        if (resetIfElapsed && elapsed) {
            putNow(context, key);
        }

        return elapsed;
    }

    public static void remove(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void putBooleanById(Context context, int resId, boolean value) {
        String key = context.getString(resId);
        putBoolean(context, key, value);
    }

    public static void putFloat(Context context, String key, float value) {
        // Numbers are stored as text to match getFloat, getInt and getLong2, which parse strings.
        // The typed SharedPreferences getters would throw ClassCastException on these keys.
        String text = Float.toString(value);
        putString(context, key, text);
    }

    public static void putInt(Context context, String key, int value) {
        String text = Integer.toString(value);
        putString(context, key, text);
    }

    public static void putLong(Context context, String key, long value) {
        String text = Long.toString(value);
        putString(context, key, text);
    }

    /**
     * Subclasses supply a class and a key suffix; get and set go through the application instance
     * and the JSON helpers above.
     */
    public abstract static class StoredObject {
        private String buildKey() {
            // Example: object class com.example.Foo with suffix "last" gives the key
            // com.example.Foo_OBJECTTTlast. Overriding getTokenType or renaming the class changes
            // the key and leaves values stored under the older key unread.
            return this.getTokenType() + "_OBJECTTT" + this.getPrefKeySuffix();
        }

        public Object get() {
            CommonApplication context = CommonApplication.getInstance();
            String key = this.buildKey();
            Class objectClass = this.getObjectClass();
            // Returns null when nothing is stored, because getObject passes a null default.
            return PrefsUtil.getObject(context, key, objectClass);
        }

        protected String getTokenType() {
            Class objectClass = this.getObjectClass();
            return objectClass.getName();
        }

        public void set(Object value) {
            CommonApplication context = CommonApplication.getInstance();
            String key = this.buildKey();
            PrefsUtil.putObject(context, key, value);
        }

        protected abstract Class<?> getObjectClass();

        protected abstract String getPrefKeySuffix();
    }
}
