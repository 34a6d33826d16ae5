/*
 * Multi-select drop-down editor for string inputs marked IsOptionsMultiple. Its options load on a
 * background thread while the row stays disabled, and they are filled in on the main thread. The
 * selection is joined into one comma-separated string for the input method. It is stored as a
 * string set in app preferences.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import app.rx.BackgroundRunner;

import android.annotation.TargetApi;
import android.preference.MultiSelectListPreference;

import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@TargetApi(11)
public class TaskerFieldEditorMultiOptions extends TaskerFieldEditorOptionsBase<MultiSelectListPreference> {
	public TaskerFieldEditorMultiOptions(com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic context,
			TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		super(context, inputMethod, parentObject);
	}

	@Override
	protected MultiSelectListPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		MultiSelectListPreference multiSelectListPreference = new MultiSelectListPreference(context);
		// Disabled so the user cannot open the list before its entries exist; it is re-enabled in
		// the subscriber on the main thread.
		multiSelectListPreference.setEnabled(false);
		BackgroundRunner.start()
				.map((t) -> {
					// getOptions may call the input's dynamic options method, which is why it runs
					// off the main thread.
					return getOptions(taskerInput, inputMethod);
				})
				.observeOn(BackgroundRunner.mainThread())
				.subscribe( (result) -> {
					multiSelectListPreference.setEnabled(true);
					PreferenceActivitySingle.setListPreferenceValues(multiSelectListPreference, result, o -> o.value, o -> o.key);
				}, DialogRx.errorConsumer());		
		return multiSelectListPreference;
	}

	@Override
	protected String getPreferenceValueSpecific() {
		// The selection comes from a Set, so the order of the joined string follows the set's
		// iteration order; for example, {"a","b"} gives "a,b" or "b,a".
		ArrayList<String> values = new ArrayList<String>(preference.getValues());
		return Util.joinList(values, ",");
	}

	@Override
	public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod method) {
		// Needs the string type and options accepted by the base check, and also the
		// IsOptionsMultiple flag.
		return super.isRightType(method) && method.getTaskerInput().IsOptionsMultiple();
	}

	@Override
	protected void setPreferenceValue(String value) {
		ArrayList<String> valueList = Util.splitToList(value);
		// Converting to a HashSet drops duplicate entries; for example, "a,a,b" becomes {"a","b"}.
		Set<String> valueSet = new HashSet<String>(valueList);
		preference.setValues(valueSet);
	}

	@Override
	protected void setScreenPreference(String value) {
		ArrayList<String> valueList = Util.splitToList(value);
		Set<String> valueSet = new HashSet<String>(valueList);
		// The same set is written under getKey() so the stored preference matches the widget.
		PrefsUtil.putStringSet(context, getKey(), valueSet);
	}
}
