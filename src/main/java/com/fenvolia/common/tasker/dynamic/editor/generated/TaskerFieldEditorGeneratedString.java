/*
 * Base for generated editors whose value is a String, shown through a preference type chosen by
 * subclasses. It fixes the value class to String and stores the value with PrefsUtil.putString
 * under the editor's key, leaving creation and reading to subclasses.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.Preference;

import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

abstract public class TaskerFieldEditorGeneratedString<TPreference extends Preference> extends
        TaskerFieldEditorGenerated<String, TPreference> {
    public TaskerFieldEditorGeneratedString(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, Object indent) {
        super(String.class, activityConfig, inputMethod, indent);
    }

    @Override
    protected void setScreenPreference(String value) {
        PrefsUtil.putString(context, getKey(), value);
    }
}
