/*
 * Editor for an input that is a nested preference screen rather than a value. It builds an empty
 * PreferenceScreen from the context's preference manager and holds no value, so reading returns
 * null and both value writes do nothing. It matches an input only when that input's TaskerInput
 * reports IsScreen().
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.PreferenceScreen;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorScreen extends TaskerFieldEditor<Object, PreferenceScreen> {
     public TaskerFieldEditorScreen(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object indent) {

        super(Object.class, activityConfig, inputMethod, indent);
    }

    @Override
    protected PreferenceScreen getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        // The screen is created through the preference manager so that it can take child
        // preferences, and a new one is made on each call.
        return context.getPreferenceManager().createPreferenceScreen(context);
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return inputMethod.getTaskerInput().IsScreen();
    }

    @Override
    protected Object getPreferenceValueSpecific() {
        return null;
    }

    @Override
    protected void setPreferenceValue(Object value) {

    }

    @Override
    protected void setScreenPreference(Object value) {

    }
}
