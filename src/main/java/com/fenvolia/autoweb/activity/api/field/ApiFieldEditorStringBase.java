/*
 * Shared text-box editor. Each subclass converts its field value to text for display, and converts
 * text back to a value. Every text change runs that conversion and writes the result through the
 * setter callback. The field therefore changes with each keystroke, not when the dialog is saved.
 */
package com.fenvolia.autoweb.activity.api.field;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fenvolia.autotools.common.api.ApiField;
import com.fenvolia.autoweb.api.ApiEditing;

import com.fenvolia.common.callbacks.IntentCallback;

public abstract class ApiFieldEditorStringBase<T> extends ApiFieldEditor<T> {
    protected abstract String getValueToSetOnEditText(T value);
    protected abstract T getValueToSetOnObject(String value);

    public ApiFieldEditorStringBase(Class<T> clss) {
        super(clss);
    }

    @Override
    protected View getEditViewSpecific(Activity context, ApiEditing.EditField editField, Object parentObject, T getValue, IntentCallback setValue) {
        {
            EditText editText = new EditText(context);
            // The text is set before the watcher is attached, so filling in the current value does
            // not write it back to the object.
            editText.setText(getValueToSetOnEditText(getValue));
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The whole current text is converted on every change, not just the edited
                    // span.
                    setValue.run(getValueToSetOnObject(s.toString()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            editText.addTextChangedListener(watcher);

            // The password flag is read from the ApiField annotation on the setter, not the
            // getter; when it is set, the typed text is masked.
            ApiField fieldAnnotation = editField.getSetMethod().getAnnotation(ApiField.class);
            if (fieldAnnotation != null && fieldAnnotation.IsPassword()) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            return editText;
        }
    }
}
