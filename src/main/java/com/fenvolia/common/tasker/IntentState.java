/*
 * Per-instance state kept between condition checks, identified only by the plugin instance id read
 * from the intent. equals and hashCode both use that id, so a hash-based collection holds at most
 * one state per instance. isConditionSatisfied delegates to the subclass check and stores the
 * result, so callers can compare the new result with the previous one.
 */
package com.fenvolia.common.tasker;

public abstract class IntentState<TIntent extends IntentTaskerPlugin, TUpdate> {
    private String pluginInstanceId;
    private boolean lastConditionSatisfied = false;

    public IntentState(TIntent intent) {
        setPluginInstanceId(intent.getPluginInstanceID());
    }

    public abstract void update(TIntent intent);


    @Override
    public boolean equals(Object arg) {
        if (!(arg instanceof IntentState)) return false;
        @SuppressWarnings("unchecked")
        IntentState<TIntent, TUpdate> scanState = (IntentState<TIntent, TUpdate>) arg;
        String scanFilterId = scanState.getPluginInstanceId();
        // Compares ids only; the generic type arguments are not checked at run time.
        return scanFilterId.equals(getPluginInstanceId());
    }

    public String getPluginInstanceId() {
        return pluginInstanceId;
    }

    public void setPluginInstanceId(String scanFilterId) {
        this.pluginInstanceId = scanFilterId;
    }

    @Override
    public int hashCode() {
        return getPluginInstanceId().hashCode();
    }

    protected abstract boolean isConditionSatisfiedSpecific(TUpdate update);

    public boolean isConditionSatisfied(TUpdate update) {
        boolean condition = isConditionSatisfiedSpecific(update);
        setLastConditionSatisfied(condition);
        return condition;
    }

    public boolean isLastConditionSatisfied() {
        return lastConditionSatisfied;
    }

    public void setLastConditionSatisfied(boolean lastConditionSatisified) {
        this.lastConditionSatisfied = lastConditionSatisified;
    }
}
