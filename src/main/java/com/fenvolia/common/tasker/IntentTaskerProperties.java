/*
 * Holds a Tasker plugin object and a Context, and forwards key, value and summary-text calls to
 * that plugin. Each public member except the accessors goes through getTaskerIntent(), so
 * whichever plugin was last passed to setTaskerIntent receives every later call. The context is
 * only used to look up string resources. Subclasses must implement the two abstract hooks, which
 * this class never calls itself.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import java.util.ArrayList;

public abstract class IntentTaskerProperties {
    /**
     * Target of every delegating method; a null here makes those methods throw
     * NullPointerException.
     */
    private IntentTaskerPlugin taskerIntent;
    protected Context context;

    /**
     * The plugin is stored through the public setter rather than by direct assignment.
     */
    public IntentTaskerProperties(IntentTaskerPlugin intent, Context context) {
        setTaskerIntent(intent);
        this.context = context;
    }

    public void addBooleanKey(int keyId) {
        getTaskerIntent().addBooleanKey(keyId);
    }

    public void addIntKey(int keyId) {
        getTaskerIntent().addIntKey(keyId);
    }

    public void addSetKey(int keyId) {
        getTaskerIntent().addSetKey(keyId);
    }

    public void addStringKey(int keyId) {
        getTaskerIntent().addStringKey(keyId);
    }

    /**
     * Summary-text helpers: every appendIfNotNull overload passes its arguments unchanged to the
     * plugin overload with the same parameter list.
     */
    public void appendIfNotNull(StringBuilder sb, String title, String bundleValue) {
        getTaskerIntent().appendIfNotNull(sb, title, bundleValue);
    }

    /**
     * Looks up a display entry for a stored value; how list and key ids map to entries is up to
     * the plugin.
     */
    public String getEntryFromListValue(int listId, int keyId, String keyValue) {
        return getTaskerIntent().getEntryFromListValue(listId, keyId, keyValue);
    }

    /**
     * Returns whatever list the plugin holds, with no copy made here.
     */
    public ArrayList<String> getFieldsToGet() {
        return getTaskerIntent().getFieldsToGet();
    }

    /**
     * Throws NullPointerException if the constructor was given a null context.
     */
    protected String getString(int resId) {
        return this.context.getString(resId);
    }

    public IntentTaskerPlugin getTaskerIntent() {
        return this.taskerIntent;
    }

    public String getTaskerValue(int keyId) {
        return getTaskerIntent().getTaskerValue(keyId);
    }

    /**
     * Replacing the plugin redirects all later key and value calls; keys already added to the old
     * plugin stay with it.
     */
    public void setTaskerIntent(IntentTaskerPlugin taskerIntent) {
        this.taskerIntent = taskerIntent;
    }

    public void setTaskerValue(int keyId, String value) {
        getTaskerIntent().setTaskerValue(keyId, value);
    }

    public void addBooleanKey(String key) {
        getTaskerIntent().addBooleanKey(key);
    }

    public void addIntKey(String key) {
        getTaskerIntent().addIntKey(key);
    }

    public void addSetKey(String keyId) {
        getTaskerIntent().addSetKey(keyId);
    }

    public void addStringKey(String key) {
        getTaskerIntent().addStringKey(key);
    }

    public void appendIfNotNull(StringBuilder sb, String title, String bundleValue, boolean comma) {
        getTaskerIntent().appendIfNotNull(sb, title, bundleValue, comma);
    }

    public boolean getTaskerValue(int keyId, boolean defaultValue) {
        return getTaskerIntent().getTaskerValue(keyId, defaultValue);
    }

    public void setTaskerValue(int keyId, boolean value) {
        getTaskerIntent().setTaskerValue(keyId, value);
    }

    /**
     * Subclass hook with no caller in this class.
     */
    protected abstract void addKeysToList();

    /**
     * Subclass hook that receives the builder to append its own text to; not called in this class.
     */
    protected abstract void appendToStringBlurb(StringBuilder stringBuilder);

    public void appendIfNotNull(StringBuilder sb, String title, String bundleValue, String unit, boolean comma) {
        getTaskerIntent().appendIfNotNull(sb, title, bundleValue, unit, comma);
    }

    public void appendIfNotNull(StringBuilder sb, String title, String bundleValue, String unit) {
        getTaskerIntent().appendIfNotNull(sb, title, bundleValue, unit);
    }

    public void appendIfNotNull(StringBuilder sb, String title, boolean bundleValue, boolean comma) {
        getTaskerIntent().appendIfNotNull(sb, title, bundleValue, comma);
    }

    public void appendIfNotNull(StringBuilder sb, String title, boolean bundleValue) {
        getTaskerIntent().appendIfNotNull(sb, title, bundleValue);
    }
}
