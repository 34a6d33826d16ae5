/*
 * Concrete boolean editor that shows the input as a CheckBoxPreference; value reading, writing and
 * storage come from TaskerFieldEditorBoolean.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.CheckBoxPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorCheckbox extends TaskerFieldEditorBoolean<CheckBoxPreference> {
	public TaskerFieldEditorCheckbox(ActivityConfigDynamic context,
			TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		super(context, inputMethod, parentObject);
	}

	@Override
	protected CheckBoxPreference getPreferenceSpecific(TaskerInput obj, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		return new CheckBoxPreference(context);
	}
}
