/*
 * Base for editors whose value is a String, shown through a Preference subtype that subclasses
 * choose. It fixes the value class to String and stores the value with PrefsUtil.putString under
 * the editor's key, leaving creation and reading of the preference to subclasses.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

abstract public class TaskerFieldEditorString<TPreference extends Preference> extends
        TaskerFieldEditor<String, TPreference> {
    public TaskerFieldEditorString(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object indent) {
        super(String.class, activityConfig, inputMethod, indent);
    }

    @Override
    protected void setScreenPreference(String value) {
        PrefsUtil.putString(context, getKey(), value);
    }
}
