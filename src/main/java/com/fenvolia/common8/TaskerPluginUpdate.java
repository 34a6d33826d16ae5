/*
 * Base for a value handed to a Tasker plugin, carrying the value, its creation time, a message id
 * and the last query time. The main constructor stamps the time and may log through the subclass.
 * When the subclass names a config activity, it requests a query through IntentTaskerPlugin,
 * keeping the returned id, and then calls init. Equality and hash code depend only on that id.
 * Subclasses supply the log sink, type name and config class, and may override the empty-value,
 * passthrough and string hooks.
 */
package com.fenvolia.common8;

import android.content.Context;

import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.Date;
import java.util.HashMap;

public abstract class TaskerPluginUpdate<T> {
    private T update;
    protected Context context;
    private long time;
    private int messageId;
    private long lastQueriedTime;

    /**
     * Same as the four-argument constructor with a query request enabled.
     */
    protected TaskerPluginUpdate(Context context, T update, boolean insertLog) {
        this(context, update, insertLog, true);
    }

    /**
     * Merges the plugin's local variables for an arbitrary object under prefix into vars; a null
     * object adds nothing.
     */
    public void addVariables(HashMap<String, String> vars, String prefix, Object update) {
        if (update == null)
            return;
        vars.putAll(IntentTaskerPlugin.getLocalVarAndValues(this.context, prefix, update));
    }

    protected boolean addPassthroughData() {
        return false;
    }

    /**
     * Uses getUpdate(), so a null value is first replaced by getEmptyUpdate(); nothing is added
     * only if that result is also null.
     */
    public void addVariables(HashMap<String, String> vars, String prefix) {
        if (getUpdate() == null)
            return;
        vars.putAll(IntentTaskerPlugin.getLocalVarAndValues(this.context, prefix, getUpdate()));
    }

    @Override
    public boolean equals(Object obj) {
        // Only message ids are compared, which matches hashCode, so two updates with the same id
        // are equal whatever their values.
        return ((TaskerPluginUpdate) obj).getMessageId() == getMessageId();
    }

    public Context getContext() {
        return this.context;
    }

    public long getLastQueriedTime() {
        return this.lastQueriedTime;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public long getTime() {
        return this.time;
    }

    /**
     * Fills a null value from getEmptyUpdate() and caches it; with the default hook the result
     * stays null and is looked up again on each call.
     */
    public T getUpdate() {
        if (this.update == null)
            this.update = getEmptyUpdate();
        return this.update;
    }

    protected T getEmptyUpdate() {
        return null;
    }

    /**
     * Text for the creation log line; a null value becomes an empty string.
     */
    protected String getUpdateString(T update) {
        if (update == null)
            return "";
        else
            return update.toString();
    }

    @Override
    public int hashCode() {
        return getMessageId();
    }

    protected TaskerPluginUpdate(Context context, T update, boolean insertLog, boolean requestQuerySetOk) {
        this.context = context;
        this.update = update;
        // Creation time in epoch milliseconds, later read by wasLessThanMilissecondsAgo.
        this.time = new Date().getTime();
        // These overridable calls, like init() below, run inside the superclass constructor before
        // a subclass's own field initializers, so overrides must not depend on those fields. The
        // log text reads "New <type name>: <value>;".
        if (insertLog)
            insertLog(String.format("New %s: %s;", getUpdateTypeName(), getUpdateString(update)));
        if (requestQuerySetOk) {
            // Only a subclass that names a config activity requests a query; otherwise messageId
            // and lastQueriedTime stay 0.
            if (getActivityConfigClass() != null)
                requestQuerySetOk(context);
        }
        init();
    }

    protected void init() {
    }

    protected abstract Class<?> getActivityConfigClass();

    protected abstract void insertLog(String str);

    protected abstract String getUpdateTypeName();

    protected void requestQuerySetOk(Context context) {
        // Picks a plain request or one that carries getUpdate() as passthrough data; either way
        // the returned id becomes messageId, which equals and hashCode rely on.
        if (!addPassthroughData()) {
            this.messageId = IntentTaskerPlugin.RequestQuerySetOk(context, getActivityConfigClass());
        } else {
            this.messageId = IntentTaskerPlugin.RequestQuerySetOkWithPassthroughData(context,
                    getActivityConfigClass(), getUpdate());
        }
        // Records when the query was last requested.
        setLastQueriedNow();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLastQueriedNow() {
        setLastQueriedTime(new Date().getTime());
    }

    public void setLastQueriedTime(long value) {
        this.lastQueriedTime = value;
    }

    public void setMessageId(int value) {
        this.messageId = value;
    }

    public void setTime(long value) {
        this.time = value;
    }

    public void setUpdate(T value) {
        this.update = value;
    }

    @Override
    public String toString() {
        // Falls back to Object's text when no value is set and, unlike getUpdate, never asks for
        // an empty value.
        if (this.update != null)
            return this.update.toString();
        else
            return super.toString();
    }

    /**
     * Measures elapsed time from the creation stamp: created at 10,000 ms and checked at 12,500 ms
     * gives 2,500; a limit of 3,000 returns true and a limit of 2,500 returns false.
     */
    public boolean wasLessThanMilissecondsAgo(long milliseconds) {
        long timeThen = getTime();
        long milisPassed = new Date().getTime() - timeThen;
        if (milisPassed < milliseconds)
            return true;
        else
            return false;
    }
}
