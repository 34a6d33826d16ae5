package com.fenvolia.common.tasker.dynamic.editor;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedCheckbox;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedNoInput;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedOptions;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedText;

import java.util.ArrayList;

/**
 * The field editors of a dynamic config screen, and the choice of editor for each input: the
 * first editor in the lists below that takes the input's type and flags.
 */
public class TaskerFieldEditors extends ArrayList<TaskerFieldEditorBase> {

	/**
	 * Groups first (category, screen), then buttons for methods without a value, then options,
	 * texts and booleans. Null when no editor takes the input.
	 */
	public static TaskerFieldEditorBase getFieldEditor(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, TaskerDynamicInput input) {
		if (inputMethod.getTaskerInput() == null) return null;
		TaskerFieldEditorCategory category = new TaskerFieldEditorCategory(context, inputMethod, input);
		if (category.isRightType(inputMethod)) return category;
		TaskerFieldEditorScreen screen = new TaskerFieldEditorScreen(context, inputMethod, input);
		if (screen.isRightType(inputMethod)) return screen;
		TaskerFieldEditorNoInput noInput = new TaskerFieldEditorNoInput(context, inputMethod, input);
		if (noInput.isRightType(inputMethod)) return noInput;
		TaskerFieldEditorMultiOptions multiOptions = new TaskerFieldEditorMultiOptions(context, inputMethod, input);
		if (multiOptions.isRightType(inputMethod)) return multiOptions;
		TaskerFieldEditorText text = new TaskerFieldEditorText(context, inputMethod, input);
		if (text.isRightType(inputMethod)) return text;
		TaskerFieldEditorOptions options = new TaskerFieldEditorOptions(context, inputMethod, input);
		if (options.isRightType(inputMethod)) return options;
		TaskerFieldEditorTexts texts = new TaskerFieldEditorTexts(context, inputMethod, input);
		if (texts.isRightType(inputMethod)) return texts;
		TaskerFieldEditorCheckbox checkbox = new TaskerFieldEditorCheckbox(context, inputMethod, input);
		if (checkbox.isRightType(inputMethod)) return checkbox;
		return null;
	}

	/**
	 * The same choice for inputs generated at run time: texts, options, booleans and buttons.
	 */
	public static TaskerFieldEditorBase getFieldEditor(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, TaskerDynamicInput input) {
		if (inputMethod.getTaskerInput() == null) return null;
		TaskerFieldEditorGeneratedText text = new TaskerFieldEditorGeneratedText(context, inputMethod, input);
		if (text.isRightType(inputMethod)) return text;
		TaskerFieldEditorGeneratedOptions options = new TaskerFieldEditorGeneratedOptions(context, inputMethod, input);
		if (options.isRightType(inputMethod)) return options;
		TaskerFieldEditorGeneratedCheckbox checkbox = new TaskerFieldEditorGeneratedCheckbox(context, inputMethod, input);
		if (checkbox.isRightType(inputMethod)) return checkbox;
		TaskerFieldEditorGeneratedNoInput noInput = new TaskerFieldEditorGeneratedNoInput(context, inputMethod, input);
		if (noInput.isRightType(inputMethod)) return noInput;
		return null;
	}

	/**
	 * Text to a value of the class: booleans, text lists split on the separator, numbers; other
	 * classes get the text itself.
	 */
	public static Object convert(Class<?> clss, String value, String separator) {
		if (value == null) return null;
		if (clss == Boolean.class || clss == boolean.class) return new StringConverterBoolean().convert(value, separator);
		if (clss == String[].class) return new StringConverterStringArray().convert(value, separator);
		try {
			if (clss == Integer.class || clss == int.class) return Integer.valueOf(value.trim());
			if (clss == Long.class || clss == long.class) return Long.valueOf(value.trim());
			if (clss == Double.class || clss == double.class) return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		return value;
	}
}
