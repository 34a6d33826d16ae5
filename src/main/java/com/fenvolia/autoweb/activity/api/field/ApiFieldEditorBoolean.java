/*
 * Edits a boolean field with a checkbox that starts at the current value and sends each check
 * change to the setter callback.
 */
package com.fenvolia.autoweb.activity.api.field;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.fenvolia.autoweb.api.ApiEditing;

import com.fenvolia.common.callbacks.IntentCallback;

public class ApiFieldEditorBoolean extends ApiFieldEditor<Boolean> {
    public ApiFieldEditorBoolean() {
        super(Boolean.class);
    }

    @Override
    protected View getEditViewSpecific(Activity context, ApiEditing.EditField editField, Object parentObject, Boolean getValue, IntentCallback setValue) {
        CheckBox checkBoxEnabled = new CheckBox(context);
        // Unboxing means a null Boolean value throws here; the base class catches it and shows no
        // row.
        checkBoxEnabled.setChecked(getValue);
        checkBoxEnabled.setOnCheckedChangeListener((buttonView, isChecked) -> setValue.run(isChecked));
        return checkBoxEnabled;
    }
}
