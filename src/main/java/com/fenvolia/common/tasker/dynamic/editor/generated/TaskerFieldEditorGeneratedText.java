/*
 * Generated string editor backed by an EditTextPreference for free-text inputs. It reads and
 * writes the preference's text directly. It accepts an input only when the generated string base
 * accepts it and the input has neither static nor dynamic options.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.EditTextPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public class TaskerFieldEditorGeneratedText extends TaskerFieldEditorGeneratedString<EditTextPreference> {
    public TaskerFieldEditorGeneratedText(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, Object indent) {
        super(activityConfig, inputMethod, indent);
    }

    @Override
    protected EditTextPreference getPreferenceSpecific(TaskerInputGenerated taskerInput, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod) {
        return new EditTextPreference(context);
    }

    @Override
    protected String getPreferenceValueSpecific() {
        return preference.getText();
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod) {
        // This is the opposite of the options editors' check: both sources must be null by
        // TaskerDynamicInput.isNull. For example, a non-null OptionsDynamic() alone is enough to
        // reject the input.
        return super.isRightType(inputMethod) && TaskerDynamicInput.isNull(inputMethod.getTaskerInput().Options()) && TaskerDynamicInput.isNull(inputMethod.getTaskerInput().OptionsDynamic());
    }

    @Override
    protected void setPreferenceValue(String value) {
        preference.setText(value);
    }
}
