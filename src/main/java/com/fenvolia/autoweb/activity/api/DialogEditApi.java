/*
 * Builds edit forms by reflection. Each editable field of an object gets a row from the editor
 * registered for its getter's return type. Each nested editable object gets an underlined large
 * title, followed by its own fields, added recursively to the same layout. show puts such a form
 * in a dialog. The row editors write edits onto the object as the user changes them, so the save
 * button does not collect values: it hands the same object to the callback and dismisses the
 * dialog.
 */
package com.fenvolia.autoweb.activity.api;

import android.app.Activity;
import android.app.Dialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.activity.api.field.ApiFieldEditor;
import com.fenvolia.autoweb.api.ApiEditing;
import com.fenvolia.common.Util;
import com.fenvolia.common.ViewUtils;

import com.fenvolia.common.callbacks.IntentCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DialogEditApi {
    public static <T> void  addFields(Activity context, T apiObject, LinearLayout layout){
        // The object being edited also serves as the root object passed to the ApiEditing lookups.
        addFields(context, apiObject, apiObject, layout);
    }

    public static<T> void show(Activity context, T apiObject, String title, IntentCallback callback){
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_edit_api);

        LinearLayout layout = dialog.findViewById(R.id.layout);
        addFields( context, apiObject,layout);

        dialog.setTitle(title);

        Button buttonSave = dialog.findViewById(R.id.buttonsave);
        buttonSave.setOnClickListener(v -> {
            callback.run(apiObject);
            Util.dismissDialog(dialog);
        });
        dialog.show();

    }

    private static <T> void addFields(Activity context, Object rootApiObject, T apiObject, LinearLayout layout){
        // A null object or layout adds nothing, which also ends the recursion on an empty branch.
        if (apiObject == null || layout == null) return;
        for (ApiEditing.EditField editField: ApiEditing.EditFields.getForObject(rootApiObject, apiObject)) {
            // A field is skipped without a row when no editor is registered for its getter's type,
            // or when its editor returns no view.
            ApiFieldEditor fieldEditor = ApiFieldEditor.getFieldEditor(editField.getGetMethod().getReturnType());
            if (fieldEditor == null) continue;
            View fieldEditView = fieldEditor.getEditView(context, editField, apiObject);
            if (fieldEditView==null) continue;
            layout.addView(fieldEditView);
        }
        for (ApiEditing.EditObject editObject: ApiEditing.EditObjects.getForObject(rootApiObject, apiObject)) {
            try {
                Method getMethod = editObject.getGetMethod();
                // The getter is invoked with no arguments to read the nested object currently held
                // by the parent.
                Object innerynamicObject = getMethod.invoke(apiObject, (Object[]) null);
                // A null nested object is replaced by a fresh instance from its public no-arg
                // constructor and set on its parent, so its fields can be shown and edits kept.
                if (innerynamicObject == null){
                    Constructor<?> constructor = getMethod.getReturnType().getConstructor();
                    innerynamicObject = constructor.newInstance((Object[]) null);
                    editObject.getSetMethod().invoke(apiObject, innerynamicObject);
                }
                TextView textViewTitle = new TextView(context);
                SpannableString content = new SpannableString(editObject.getName());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                textViewTitle.setText(content);
                textViewTitle.setTextAppearance(context, android.R.style.TextAppearance_Large);
                textViewTitle.setPadding(0,ViewUtils.dpToPx(context, 20),0,0);
                layout.addView(textViewTitle);
                // The recursion keeps the same root and moves to the nested object, so deeper
                // levels are laid out below this title in one flat list.
                addFields(context, rootApiObject, innerynamicObject, layout);
            } catch (Exception e) {
               // A failure is reported and the loop continues with the next nested object; any
               // rows already added for the failed one stay in the layout.
               Util.handleException(context, e);
            }

        }
    }


}
