/*
 * Binds the generic editor base to the TaskerInput annotation. Titles, descriptions, hints, icons
 * and defaults come from the annotation's resource ids, read through the activity context. Change
 * callbacks go back to the input method by the method name given in OnPrefChanged. Subclasses
 * still supply the preference widget and the value conversions.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public abstract class TaskerFieldEditor<T, TPreference extends Preference> extends
		TaskerFieldEditorBase<T, TPreference, TaskerDynamicInput.TaskerDynamicInputMethod, TaskerInput> {
	@Override
	protected void addEditTextProperties(ActivityConfigDynamic context,
			EditTextPreference preference, TaskerInput taskerInput) {
		context.addEditTextProperties(preference, taskerInput);
	}

	@Override
	protected String doOnPrefChanged(TaskerInput input) {
		return input.OnPrefChanged();
	}

	@Override
	protected void doOnPreferenceChanged(Preference preference, Object newValue,
			String onPrefChanged) {
		// The base registers the listener that reaches this only when OnPrefChanged is set, and
		// only after it has stored newValue into the input method.
		inputMethod.callMethod(onPrefChanged, preference.getContext(), newValue);
	}

	@Override
	protected String getDefaultValue(TaskerInput input, String separator) {
		// An explicit DefaultValue resource wins; otherwise the default is computed from the input
		// method, using the same separator that later converts it.
		int defaultValue = input.DefaultValue();
		String defaultValueString;
		if (TaskerDynamicInput.isNotNull(defaultValue)) {
			defaultValueString = context.getString(defaultValue);
		} else {
			defaultValueString = IntentTaskerActionPluginDynamic.getDefaultValue(
					input, inputMethod, separator);
		}
		return defaultValueString;
	}

	@Override
	protected String getDescription(TaskerInput input) {
		return context.getString(input.Description());
	}

	@Override
	protected String getHint(TaskerInput input) {
		int hint = input.Hint();
		// An unset hint yields null, which the base's isNotEmpty check then skips.
		return TaskerDynamicInput.isNotNull(hint) ? context.getString(hint) : null;
	}

	@Override
	protected String getTitle(TaskerInput input) {
		return context.getString(input.Name());
	}

	@Override
	protected boolean isHidden(TaskerInput taskerInput) {
		return taskerInput.IsHidden();
	}

	@Override
	protected void setIcon(TaskerInput taskerInput) {
		int icon = taskerInput.Icon();
		// Icon defaults to the NULL_VALUE_TASKER_INPUT_INT sentinel, so this check keeps that
		// default from being passed to setIcon as a resource id.
		if (TaskerDynamicInput.isNotNull(icon)) {
			preference.setIcon(icon);
		}
	}

	public TaskerFieldEditor(Class<T> clss, ActivityConfigDynamic context,
			TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		super(clss, context, inputMethod, parentObject);
	}

}
