/*
 * Handles clicks on the tag button that is added beside an edit-text preference's field. It opens
 * a filterable picker over the activity's variable names, lets the activity see and rewrite the
 * chosen label, and puts the result into the dialog's EditText at the caret or over the selection.
 */
package com.fenvolia.common.tasker;

import android.preference.EditTextPreference;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.fenvolia.reactive.rx.util.DialogRx;

import items.TagItem;

class TagIconClickListener implements View.OnClickListener {
    final PreferenceActivitySingle activity;
    final EditTextPreference editTextPreference;

    public TagIconClickListener(PreferenceActivitySingle activity, EditTextPreference editTextPreference) {
        this.activity = activity;
        this.editTextPreference = editTextPreference;
    }

    @Override
    public void onClick(View v) {
        // The picked item arrives asynchronously through the subscription, and picker errors go to
        // DialogRx.errorConsumer.
        DialogRx.pickItemFiltered(activity.context, "Select Tag", false, activity.taskerVars,
                tag -> new TagItem((String) tag), true).subscribe(selectedTagObject -> {
            String selectedTag = (String) selectedTagObject;
            activity.onTagTextSelected(selectedTag);
            String modifiedTag = activity.modifyTagText(editTextPreference, selectedTag);

            EditText editText = editTextPreference.getEditText();
            Editable existingText = editText.getText();
            String newText = PreferenceActivitySingle.appendTag(modifiedTag, existingText.toString(), editText.getSelectionStart(), editText.getSelectionEnd());

            // Taken before setText, which resets the selection; with no caret, the search starts
            // at the old text length.
            int insertStart = editText.getSelectionStart() > -1 ? Math.min(editText.getSelectionStart(), editText.getSelectionEnd()) : existingText.length();
            editText.setText(newText);
            // Puts the caret after the inserted tag, the first occurrence at or after the old selection.
            // Inserting "%a" at the end of "x" gives "x%a" with the caret at 3.
            int indexOfSelected = newText.indexOf(modifiedTag, insertStart);
            editText.setSelection(indexOfSelected + modifiedTag.length());
        }, DialogRx.errorConsumer());
    }
}
