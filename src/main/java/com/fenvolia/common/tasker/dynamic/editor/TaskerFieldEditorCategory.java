/*
 * Produces a PreferenceCategory title row that groups other inputs. It holds no value, so reading
 * returns null and writing does nothing.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.PreferenceCategory;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorCategory extends TaskerFieldEditor<Object, PreferenceCategory> {
	

	@Override
	protected PreferenceCategory getPreferenceSpecific(TaskerInput obj, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		return new PreferenceCategory(context);
	}

	@Override
	public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod method) {
		// Selection depends only on the IsCategory flag, not on the method's return type.
		return method.getTaskerInput().IsCategory(); 
	}
	
	@Override
	protected Object getPreferenceValueSpecific() {
		return null;
	}
	
	@Override
	protected void setPreferenceValue(Object value) {
	}
	
	public TaskerFieldEditorCategory(ActivityConfigDynamic context,
			TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		// Object.class as the value type means the base's type check would accept any reference
		// type.
		super(Object.class, context, inputMethod, parentObject);
	}

	@Override
	protected void setScreenPreference(Object value) {
		
	}
}
