/*
 * Generated boolean editor that shows its value as a CheckBoxPreference. Reading the checked state
 * and storing the boolean are inherited from TaskerFieldEditorGeneratedBoolean, and this class
 * only creates a new checkbox on the context when a preference is requested.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.CheckBoxPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public class TaskerFieldEditorGeneratedCheckbox extends TaskerFieldEditorGeneratedBoolean<CheckBoxPreference> {
    public TaskerFieldEditorGeneratedCheckbox(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, Object indent) {
        super(activityConfig, inputMethod, indent);
    }

    @Override
    protected CheckBoxPreference getPreferenceSpecific(TaskerInputGenerated taskerInput, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod) {
        return new CheckBoxPreference(context);
    }
}
