/*
 * String editor backed by an EditTextPreference for free-text inputs. It reads and writes the
 * preference's text directly. It accepts an input only when the string base accepts it and the
 * input has neither static nor dynamic options.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.EditTextPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorText extends TaskerFieldEditorString<EditTextPreference> {
    public TaskerFieldEditorText(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object indent) {
        super(activityConfig, inputMethod, indent);
    }

    @Override
    protected EditTextPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return new EditTextPreference(context);
    }

    @Override
    protected String getPreferenceValueSpecific() {
        return preference.getText();
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        // Both option sources must be null by TaskerDynamicInput.isNull. For example, Options()
        // returning an array while OptionsDynamic() is null fails this check.
        return super.isRightType(inputMethod) && TaskerDynamicInput.isNull(inputMethod.getTaskerInput().Options()) && TaskerDynamicInput.isNull(inputMethod.getTaskerInput().OptionsDynamic());
    }

    @Override
    protected void setPreferenceValue(String value) {
        preference.setText(value);
    }
}
