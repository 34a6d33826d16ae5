/*
 * Base for boolean editors backed by a TwoStatePreference. It maps the checked state to a Boolean,
 * accepts both Boolean and primitive boolean inputs, and stores the value in app preferences under
 * the row's key.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.TwoStatePreference;

import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class TaskerFieldEditorBoolean<TPreference extends TwoStatePreference> extends TaskerFieldEditor<Boolean, TPreference> {
	public TaskerFieldEditorBoolean(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		super(Boolean.class, context, inputMethod, parentObject);
	}

	@Override
	protected void setPreferenceValue(Boolean value) {
		// A null value leaves the widget in its current checked state.
		if (value == null)
			return;

		preference.setChecked(value); 
	}
	
	@Override
	protected Boolean getPreferenceValueSpecific() {
		return preference.isChecked();
	}
	
	@Override
	public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod method) {
		// Primitive boolean.class is not assignable to Boolean.class, so it needs its own check.
		return super.isRightType(method) || method.getType().equals(boolean.class);
	}
	
	@Override
	protected void setScreenPreference(Boolean value) {
		// A missing value is stored as false, so the stored key always holds a boolean.
		if (value == null)
			value = false;
		PrefsUtil.putBoolean(context, getKey(), value);
	}

}
