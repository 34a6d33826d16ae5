/*
 * Base for per-type field editors, plus a registry that picks an editor by the value's type.
 * getEditView builds a horizontal row with three parts: a 100dp label holding the field name, the
 * subclass's widget, and a 40dp info icon that opens the field's description. The widget gets the
 * getter's current value and a callback that writes new values through the setter. Writes to
 * fields marked as depended on post a DependedOnFieldChanged event on the default EventBus. The
 * registry is a static map, built lazily and shared by all callers.
 */
package com.fenvolia.autoweb.activity.api.field;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.autotools.common.api.ParameterOptions;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.ApiEditing;
import com.fenvolia.autoweb.api.DependedOnFieldChanged;
import com.fenvolia.common.Util;
import com.fenvolia.common.ViewUtils;

import com.fenvolia.common.callbacks.IntentCallback;

import java.util.HashMap;
import java.util.Set;

import dialogs.MessageDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class  ApiFieldEditor<T> {
    /**
     * Keys are the types an editor handles; lookups match by assignability, not by exact class.
     */
    private static HashMap<Class<?>, ApiFieldEditor> editors;
    private Class<T> clss;

    public static HashMap<Class<?>, ApiFieldEditor> getEditors() {
        if (editors == null){
            editors = new HashMap<>();
            editors.put(String.class, new ApiFieldEditorString());
            editors.put(String[].class, new ApiFieldEditorStringArray());
            // This key matches every enum type, since each enum class extends Enum.
            editors.put(Enum.class, new ApiFieldEditorEnum());
            editors.put(Boolean.class, new ApiFieldEditorBoolean());
            // The primitive type needs its own key because boolean.class is not assignable from
            // Boolean.class or the other way round.
            editors.put(boolean.class, new ApiFieldEditorBoolean());
            editors.put(ParameterOptions.class, new ApiFieldEditorParameterOptions());
        }
        return editors;
    }

    public static ApiFieldEditor getFieldEditor(Class<?> clss){
        HashMap<Class<?>, ApiFieldEditor> editors = ApiFieldEditor.getEditors();
        Set<Class<?>> classes = editors.keySet();
        // Returns the editor of the first key that is the same as, or a supertype of, the given
        // class. For example, a getter returning an enum type Mode matches the Enum.class key.
        // HashMap iteration order is unspecified.
        for (Class<?> classInfo : classes) {
            if (classInfo.isAssignableFrom(clss)){
                return editors.get(classInfo);
            }
        }
        // A null result means the type has no editor; DialogEditApi then skips the field.
        return null;
    }

    public ApiFieldEditor(Class<T> clss) {
        this.clss = clss;
    }

    protected abstract View getEditViewSpecific(Activity context, ApiEditing.EditField editField , Object parentObject, T getValue, IntentCallback setValue);

    public View getEditView(Activity context, ApiEditing.EditField editField ,  Object parentObject){
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, Integer.valueOf(100)).intValue(), LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);

        textView.setText(editField.getName());
        layout.addView(textView);
        try {
            // The current value is read by invoking the getter on the parent with no arguments.
            T getValue = (T) editField.getGetMethod().invoke(parentObject, (Object[]) null);
            // Each time the widget reports a value, the callback runs the setter on the same
            // parent object, so the edit lands in the object right away.
            View editViewSpecific = getEditViewSpecific(context, editField, parentObject, getValue, newValue -> {
                try {
                    editField.getSetMethod().invoke(parentObject, newValue);
                    if (editField.isDependedOn()){
                        EventBus.getDefault().post(new DependedOnFieldChanged());
                    }
                } catch (Exception e) {
                    Util.handleException(context, e);
                }
            });
            // If the subclass returns no widget, the row is discarded and null is returned, so the
            // caller adds nothing.
            if (editViewSpecific != null) {
                // Weight 1 lets the widget take whatever width is left between the fixed label and
                // the icon.
                editViewSpecific.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout.addView(editViewSpecific);
                ImageView imageViewDescription = new ImageView(context);
                imageViewDescription.setImageResource(R.drawable.info);

                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewUtils.dpToPx(context, Integer.valueOf(40)).intValue(), ViewUtils.dpToPx(context, Integer.valueOf(40)).intValue());
                layoutParams2.gravity = Gravity.CENTER_VERTICAL;
                imageViewDescription.setLayoutParams(layoutParams2);

                imageViewDescription.setOnClickListener(view -> {
                    MessageDialog.show(context, context.getString(R.string.description), editField.getDescription());
                });

                layout.addView(imageViewDescription);
                return layout;
            }
        } catch (Exception e) {
            Util.handleException(context, e);
        }
        return null;
    }

}
