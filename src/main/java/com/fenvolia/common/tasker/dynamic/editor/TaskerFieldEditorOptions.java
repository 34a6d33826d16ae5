/*
 * Single-choice drop-down editor for string inputs with static or dynamic options. The options
 * load on a background thread while the row is disabled. The chosen entry value becomes the
 * input's string value.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import app.rx.BackgroundRunner;

import android.preference.ListPreference;

import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.reactive.rx.util.DialogRx;

public class TaskerFieldEditorOptions extends TaskerFieldEditorOptionsBase<ListPreference> {
	@Override
	protected ListPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		ListPreference listPreference = new ListPreference(context);
		// Kept disabled until the background load fills the entries; if loading fails, the error
		// goes to DialogRx's consumer and the row stays disabled.
		listPreference.setEnabled(false);
		BackgroundRunner.start()
		.map((t) -> {
			return getOptions(taskerInput, inputMethod);
		})
		.observeOn(BackgroundRunner.mainThread())
		.subscribe( (result) -> {
			listPreference.setEnabled(true);
			PreferenceActivitySingle.setListPreferenceValues(listPreference, result, o -> o.value, o -> o.key);
		}, DialogRx.errorConsumer());
		return listPreference;
	}

	@Override
	protected String getPreferenceValueSpecific() {
		// ListPreference returns null when nothing has been selected.
		return preference.getValue();
	}

	@Override
	protected void setPreferenceValue(String value) {
		preference.setValue(value);
	}

	public TaskerFieldEditorOptions(ActivityConfigDynamic context,
			TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		super(context, inputMethod, parentObject);
	}
}
