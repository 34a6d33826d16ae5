/*
 * Editor for a generated input that carries no value. It shows a plain Preference and uses Void as
 * its value type, so reading returns null and both value writes do nothing. The title,
 * description, hint and icon still come from the generated base.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.Preference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public class TaskerFieldEditorGeneratedNoInput extends TaskerFieldEditorGenerated<Void, Preference> {
     public TaskerFieldEditorGeneratedNoInput(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, Object indent) {

        super(Void.class, activityConfig, inputMethod, indent);
    }

    @Override
    protected Void getPreferenceValueSpecific() {
        return null;
    }

    @Override
    protected void setPreferenceValue(Void value) {

    }

    @Override
    protected void setScreenPreference(Void value) {

    }

    @Override
    protected Preference getPreferenceSpecific(TaskerInputGenerated taskerInput, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod) {
        return new Preference(context);
    }
}
