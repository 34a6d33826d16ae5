/*
 * Base for editors built from generated inputs, filling the TaskerFieldEditorBase hooks from the
 * TaskerInputGenerated object itself. The title, description, hint, default value and icon all
 * come from that input's getters, and edit-text setup is handed to the activity config. Generated
 * fields are never hidden, return null from doOnPrefChanged and do nothing extra in
 * doOnPreferenceChanged. Subclasses add the preference type and how the value is read and stored.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditorBase;

abstract public class TaskerFieldEditorGenerated<T, TPreference extends Preference> extends
        TaskerFieldEditorBase<T, TPreference, TaskerDynamicInput.TaskerDynamicGeneratedInput, TaskerInputGenerated> {
    public TaskerFieldEditorGenerated(Class<T> clazz, ActivityConfigDynamic activityConfig, TaskerDynamicInput.TaskerDynamicGeneratedInput inputMethod, Object indent) {
        super(clazz, activityConfig, inputMethod, indent);
    }

    @Override
    protected String doOnPrefChanged(TaskerInputGenerated taskerInput) {
        return null;
    }

    @Override
    protected boolean isHidden(TaskerInputGenerated taskerInput) {
        return false;
    }

    @Override
    protected void addEditTextProperties(ActivityConfigDynamic activityConfig, EditTextPreference editText, TaskerInputGenerated taskerInput) {
        activityConfig.addEditTextProperties(editText, taskerInput);
    }

    @Override
    protected String getDefaultValue(TaskerInputGenerated taskerInput, String defaultValue) {
        // The passed-in default is not consulted; whatever the input's own getDefaultValue()
        // returns is used.
        return taskerInput.getDefaultValue();
    }

    @Override
    protected String getDescription(TaskerInputGenerated taskerInput) {
        return taskerInput.getDescription();
    }

    @Override
    protected String getHint(TaskerInputGenerated taskerInput) {
        return taskerInput.getHint();
    }

    @Override
    protected String getTitle(TaskerInputGenerated taskerInput) {
        return taskerInput.getTile();
    }

    @Override
    protected void setIcon(TaskerInputGenerated taskerInput) {
        Bitmap icon = taskerInput.getIcon();
        // Only a non-null bitmap is wrapped, using the context's resources so that the drawable
        // takes their display density. With no icon, the preference keeps the icon it already had.
        if (Util.isNotNull(icon))
            preference.setIcon(new BitmapDrawable(context.getResources(), icon));
    }

    @Override
    protected void doOnPreferenceChanged(Preference preference, Object value, String description) {

    }
}
