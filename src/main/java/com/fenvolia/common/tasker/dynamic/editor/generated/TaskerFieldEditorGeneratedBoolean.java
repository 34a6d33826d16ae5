/*
 * Base for generated boolean editors shown through any two-state preference. It reads and writes
 * the checked state and stores the value as a boolean under the editor's key.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.TwoStatePreference;

import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

abstract public class TaskerFieldEditorGeneratedBoolean<TPreference extends TwoStatePreference> extends
        TaskerFieldEditorGenerated<Boolean, TPreference> {
    public TaskerFieldEditorGeneratedBoolean(ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, Object indent) {
        super(Boolean.class, activityConfig, inputMethod, indent);
    }

    @Override
    protected Boolean getPreferenceValueSpecific() {
        return preference.isChecked();
    }

    @Override
    protected void setPreferenceValue(Boolean value) {
        // A null value leaves the checked state unchanged, since setChecked takes a primitive and
        // unboxing null would throw.
        if (value == null) {
            return;
        }
        preference.setChecked(value);
    }

    @Override
    protected void setScreenPreference(Boolean value) {
        // Null is stored as false, so the key always receives a boolean.
        if (value == null) {
            value = false;
        }
        PrefsUtil.putBoolean(context, getKey(), value);
    }
}
