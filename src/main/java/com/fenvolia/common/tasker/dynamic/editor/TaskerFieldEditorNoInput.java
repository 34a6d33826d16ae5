package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import kotlin.Unit;

/**
 * A row for methods returning void or Unit. The base class turns a click on it into a call
 * to the method, so it shows no value.
 */
public class TaskerFieldEditorNoInput extends TaskerFieldEditor<Void, Preference> {

	@Override
	public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod method) {
		Class<?> type = method.getType();
		return type == void.class || type == Unit.class;
	}
	
	@Override
	protected Void getPreferenceValueSpecific() {
		return null;
	}
	
	@Override
	protected void setPreferenceValue(Void value) {
	}
	
	public TaskerFieldEditorNoInput(ActivityConfigDynamic context,
			TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		super(Void.class, context, inputMethod, parentObject);
	}

	@Override
	protected void setScreenPreference(Void value) {
	}

	@Override
	protected Preference getPreferenceSpecific(TaskerInput obj, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		return new Preference(context);
	}
}
