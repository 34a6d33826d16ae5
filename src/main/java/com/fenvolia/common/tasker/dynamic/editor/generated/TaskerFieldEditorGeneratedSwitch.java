/*
 * Generated boolean editor that shows its value as a SwitchPreference. Reading the checked state
 * and storing the boolean are inherited from TaskerFieldEditorGeneratedBoolean, and this class
 * only creates a new switch on the context when a preference is requested.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.SwitchPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public class TaskerFieldEditorGeneratedSwitch extends TaskerFieldEditorGeneratedBoolean<SwitchPreference> {
    public TaskerFieldEditorGeneratedSwitch(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, Object indent) {
        super(activityConfig, inputMethod, indent);
    }

    @Override
    protected SwitchPreference getPreferenceSpecific(TaskerInputGenerated taskerInput, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod) {
        return new SwitchPreference(context);
    }
}
