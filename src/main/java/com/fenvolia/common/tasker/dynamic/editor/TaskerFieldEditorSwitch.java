/*
 * Boolean editor that shows its value as a SwitchPreference. Value handling is inherited from
 * TaskerFieldEditorBoolean, and this class only supplies a new switch bound to the context each
 * time a preference is requested.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.SwitchPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorSwitch extends TaskerFieldEditorBoolean<SwitchPreference> {
    public TaskerFieldEditorSwitch(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object indent) {
        super(activityConfig, inputMethod, indent);
    }

    @Override
    protected SwitchPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return new SwitchPreference(context);
    }
}
