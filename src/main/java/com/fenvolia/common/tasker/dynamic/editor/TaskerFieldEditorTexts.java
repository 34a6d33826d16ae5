/*
 * Editor for a String[] value kept in a single EditTextPreference. For display and storage, the
 * array is joined into one text using the input method's separator, and when read, the text is
 * split back with that same separator. StringConverterStringArray does both conversions, so they
 * agree only while the separator stays the same.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.EditTextPreference;

import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorTexts extends TaskerFieldEditor<String[], EditTextPreference> {
    public TaskerFieldEditorTexts(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object indent) {
        super(String[].class, activityConfig, inputMethod, indent);
    }

    private String convert(String[] value) {
        return new StringConverterStringArray().convert(value, inputMethod.getSeparator());
    }

    @Override
    protected EditTextPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return new EditTextPreference(context);
    }

    @Override
    protected String[] getPreferenceValueSpecific() {
        return new StringConverterStringArray().convert(preference.getText(), inputMethod.getSeparator());
    }

    @Override
    protected void setPreferenceValue(String[] value) {
        // A null array leaves the current text as it is instead of being joined.
        if (value == null) {
            return;
        }
        preference.setText(convert(value));
    }

    @Override
    protected void setScreenPreference(String[] value) {
        // The joined form is stored under the editor's key, so storage holds the same text that
        // the field shows.
        PrefsUtil.putString(context, getKey(), convert(value));
    }
}
