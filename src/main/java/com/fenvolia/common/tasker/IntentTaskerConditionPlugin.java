/*
 * Base class for condition and event plugins built on IntentTaskerPlugin. Event plugins get a
 * boolean extra from the host's plugin protocol when they are constructed. The update used to fill
 * output variables is resolved lazily and cached, trying getUpdateSpecific() first and then the
 * last received TaskerPluginUpdate. Callers check the condition through isConditionSatisfiedBase,
 * which blocks unlicensed alpha plugins before calling isConditionSatisfied().
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.ResourceIds;
import com.fenvolia.common8.TaskerPluginUpdate;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class IntentTaskerConditionPlugin extends IntentTaskerPlugin {

    /**
     * Filled lazily by getTaskerVariables and kept for the life of the instance.
     */
    private ArrayList<TaskerVariableClass> taskerVariables;
    /**
     * Cached result of getUpdateFromLastReceivedUpdate.
     */
    private Object update;
    private int messageId;
    private Bundle passThroughData;

    public IntentTaskerConditionPlugin(Context context) {
        super(context);
        addNotRestoreSettingsExtra();
    }

    /**
     * Unlike the other constructors, this one does not call addNotRestoreSettingsExtra.
     */
    public IntentTaskerConditionPlugin(Context context, Intent intent, boolean mPlugin) {
        super(context, intent, mPlugin);
    }

    public IntentTaskerConditionPlugin(Context context, String url) {
        super(context, url);
        addNotRestoreSettingsExtra();
    }

    public IntentTaskerConditionPlugin(Intent intent) {
        super(intent);
        addNotRestoreSettingsExtra();
    }

    public IntentTaskerConditionPlugin(Context context, Intent intent) {
        super(context, intent);
        addNotRestoreSettingsExtra();
    }

    protected abstract boolean isEvent();

    protected boolean isTaskerEvent() {
        return false;
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        // Unlike the action base, this always registers the fields_to_get key.
        addSetKey(ResourceIds.fields_to_get);
    }

    public void addNotRestoreSettingsExtra() {
        // isEvent is called from constructors, so a subclass implementation runs before that
        // subclass's own fields are initialized and must not depend on them.
        if (isEvent())
            putExtra("net.dinglisch.android.tasker.EXTRA_NSR_DEPRECATED", true);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBuilder) {
        super.appendToStringBlurb(stringBuilder);
        appendIfNotNull(stringBuilder, "Fields To Get", getFieldsToGetEntry());
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues) {
        super.fillLocalVarsAndValues(localVarsAndValues);
        // Uses the cached update, not getLastReceivedUpdate() directly.
        Object update = getUpdateFromLastReceivedUpdate();
        if (update == null) return;
        // Called without the selected-fields list that the action base passes.
        localVarsAndValues.putAll(getLocalVarAndValues(context, getVarNamePrefix(), update));
        IntentTaskerProperties properties = getProperties();
        if (properties != null) {
            if (IntentTaskerPropertiesWithUpdate.class.isAssignableFrom(properties.getClass())) {
                ((IntentTaskerPropertiesWithUpdate) properties).fillLocalVarsAndValues(localVarsAndValues, update);
            }
        }
    }

    @Override
    public ArrayList<String> getFieldsToGet() {
        // No fallback to defaults: returns whatever is stored for fields_to_get.
        return getTaskerValueArrayList(ResourceIds.fields_to_get);
    }

    @Override
    public String getFieldsToGetEntry() {
        StringBuilder stringBuilder = new StringBuilder();
        for (TaskerVariableClass taskerVariableClass : getSelectedTaskerVariables()) {
            if (stringBuilder.length() > 0)
                stringBuilder.append(", ");
            stringBuilder.append(taskerVariableClass.getLabel());
        }
        return stringBuilder.toString();
    }

    public int getMessageId() {
        return messageId;
    }

    @Override
    protected ArrayList<String> getOnlyAddTheseTaskerVariables() {
        ArrayList<String> fieldsToGet = getFieldsToGet();
        return fieldsToGet.size() == 0 ? null : fieldsToGet;
    }

    public Bundle getPassThroughData() {
        return passThroughData;
    }

    @Override
    public ArrayList<TaskerVariableClass> getSelectedTaskerVariables() {
        ArrayList<TaskerVariableClass> selectedTaskerVariables = new ArrayList<>();
        ArrayList<TaskerVariableClass> allTaskerVars = getTaskerVariables();
        for (TaskerVariableClass taskerVariableClass : allTaskerVars) {
            // getFieldsToGet() is read again for each variable.
            if (getFieldsToGet().contains(taskerVariableClass.getName()))
                selectedTaskerVariables.add(taskerVariableClass);
        }
        return selectedTaskerVariables;
    }

    @Override
    public ArrayList<TaskerVariableClass> getTaskerVariables() {
        if (taskerVariables == null)
            taskerVariables = BroadcastReceiverQuery.getTaskerVariableClasses(context, getVarNamePrefix(), getLastReceivedUpdate(), true);
        return taskerVariables;
    }

    public Object getUpdateFromLastReceivedUpdate() {
        // Once a non-null update is found it is never looked up again. While both sources return
        // null, each call tries them again.
        if (update == null) {
            if ((update = getUpdateSpecific()) == null) {
                TaskerPluginUpdate lastReceivedUpdate = getLastReceivedUpdate();
                if (lastReceivedUpdate != null)
                    update = lastReceivedUpdate.getUpdate();
            }
        }
        return update;
    }

    protected Object getUpdateSpecific() {
        return null;
    }

    protected TaskerPluginUpdate getLastReceivedUpdate() {
        return null;
    }

    @Override
    protected void initFromIntent(Intent originalIntent) {
        super.initFromIntent(originalIntent);
        // Pass-through data is taken from the originating intent each time the plugin is
        // initialized from one.
        passThroughData = TaskerPlugin.Event.retrievePassThroughData(originalIntent);

    }

    public abstract boolean isConditionSatisfied();

    public boolean isConditionSatisfiedBase() {
        // An unlicensed alpha plugin always reports the condition as not satisfied.
        if (isAlpha() && !isLicensedAlpha()) {
            notifyAlphaNotSubscribed();
            return false;
        }
        return isConditionSatisfied();
    }

    public boolean onCalledByBroadcastReceiverQuery(Intent broadcastIntent) {
        return false;
    }

    public boolean isMultiSelectOptionMatch(int settingId, String optionToCheck) {
        return isMultiSelectOptionMatch(getTaskerValueArrayList(settingId), optionToCheck);
    }

    public boolean isMultiSelectOptionMatch(ArrayList<String> multiselectSetting, String optionToCheck) {
        // A null option matches anything, and a null setting matches no other option. For example,
        // setting [a, b] with option b is true, and with option c it is false.
        if (optionToCheck == null) return true;
        if (multiselectSetting != null) {
            return multiselectSetting.contains(optionToCheck);
        } else {
            return false;
        }
    }

    @Override
    public void setFieldsToGet(ArrayList<String> fieldsToGet) {
        setTaskerValue(ResourceIds.fields_to_get, fieldsToGet);
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setPassThroughData(Bundle passThroughData) {
        this.passThroughData = passThroughData;
    }

    public boolean wasRequested() {
        // True unless the pass-through message ID read from the original intent is -1.
        return TaskerPlugin.Event.retrievePassThroughMessageID(originalIntent) != -1;
    }
}
