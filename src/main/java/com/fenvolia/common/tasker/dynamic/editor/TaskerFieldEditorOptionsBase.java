/*
 * Shared base for drop-down editors. It builds a list of key/value options from either the
 * annotation's static Options array or the input's dynamic options method. It accepts a string
 * input only when one of the two option sources is set.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.common.tasker.dynamic.TaskerInputOption;

import com.fenvolia.common.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskerFieldEditorOptionsBase<TPreference extends Preference> extends TaskerFieldEditorString<TPreference> {
	public TaskerFieldEditorOptionsBase(com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic context,
			TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
		super(context, inputMethod, parentObject);
	}

	protected static class Option {
		/**
		 * Identifier of the option.
		 */
		public String key;
		/**
		 * Text of the option.
		 */
		public String value;

		public Option(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}

		/**
		 * Creates an option from a "key:value" string.
		 */
		public Option(String generated) {
			// For example, "red:Red" gives key "red" and value "Red"; text after a second colon is
			// dropped, and a string with no colon throws ArrayIndexOutOfBoundsException.
			String[] split = generated.split(":");
			this.key = split[0];
			this.value = split[1];
		}
	}

	protected static class Options extends ArrayList<Option> {
		public Options() {
			super();
		}
	}

	public static Options getOptions(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
		Object optionsArrayObject;
		// The dynamic method is used only when OptionsDynamic names one; otherwise the static
		// array from the annotation applies.
		if (TaskerDynamicInput.isNull(taskerInput.OptionsDynamic())) {
			optionsArrayObject = taskerInput.Options();
		} else {
			optionsArrayObject = inputMethod.getOptionsDynamic();
		}
		List<Option> optionList = null;
		// Only String arrays and TaskerInputOption arrays are mapped; any other result, including
		// null, leaves the list empty.
		if (optionsArrayObject instanceof String[]) {
			optionList = UtilList.mapArraySafe(CommonApplication.getInstance(), (String[]) optionsArrayObject,
					new ResultCallback<String, Option>() {
						@Override
						public Option call(String input) throws Exception {
							return new Option(input);
						}
					});
		} else if (optionsArrayObject instanceof TaskerInputOption[]) {
			optionList = UtilList.mapArraySafe(CommonApplication.getInstance(), (TaskerInputOption[]) optionsArrayObject,
					obj -> new TaskerFieldEditorOptionsBase.Option(obj.getId(), obj.getName()));
		}
		Options options = new Options();
		// The result is never null, so callers always get a list, possibly empty.
		if (optionList != null)
			options.addAll(optionList);
		return options;
	}

	@Override
	public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod method) {
		// Options() defaults to the sentinel, so a string input without options or OptionsDynamic
		// falls through to another editor.
		return super.isRightType(method) && (
			TaskerDynamicInput.isNotNull(method.getTaskerInput().Options()) || 
			TaskerDynamicInput.isNotNull(method.getTaskerInput().OptionsDynamic()));
	}

}
