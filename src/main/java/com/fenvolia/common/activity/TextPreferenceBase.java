/*
 * Base class for an EditTextPreference whose text is filled from another activity's result or from
 * a serialized object. A click asks the subclass's confirm question. When text exists and append
 * is enabled, it then asks Add or Replace, and finally calls the subclass hook onValueSaved.
 * Values come back through handleResult or setValue, are handed to BackgroundRunner, posted to the
 * main thread and written by applyText, which appends or replaces according to the replaceExisting
 * choice.
 */
package com.fenvolia.common.activity;

import app.rx.BackgroundRunner;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import com.fenvolia.common.callbacks.IntentCallback;

import dialogs.ConfirmDialog;

public abstract class TextPreferenceBase {
    protected Activity activity;
    protected int requestCode;
    private EditTextPreference preference;
    /**
     * Set by the Add/Replace dialog; when it is false and append is enabled, applyText appends to
     * the old text.
     */
    private boolean replaceExisting;
    private boolean appendEnabled;

    static void setReplaceExisting(TextPreferenceBase textPreferenceBase, boolean replaceExisting) {
        textPreferenceBase.replaceExisting = replaceExisting;
    }

    private boolean onPreferenceClicked(Preference preference) {
        // Subclasses can veto the click by overriding canUsePreference; the click is still
        // reported as handled.
        if (!canUsePreference()) return true;
        this.showAddOrReplaceDialog();
        return true;
    }

    private void applyText(String newText, EditTextPreference preference, IntentCallback callback) {
        // Empty text and the literal "null" are skipped, so setValueOf(null), which Gson
        // serializes as "null", leaves the preference unchanged.
        if (Util.isEmpty(newText) || "null".equals(newText)) return;
        if (hasPreference() && this.isAppendEnabled() && !replaceExisting) {
            EditTextPreference editTextPreference = preference;
            String oldText = editTextPreference.getText();
            if (oldText != null) {
                // With the default separator, old "a" and new "b" become "a,b"; a null old text
                // leaves just the new value.
                newText = oldText + this.getSeparator() + newText;
            }
        }
        EditTextPreference editTextPreference = preference;
        editTextPreference.setText(newText);
        if (callback != null) {
            // The callback receives the final stored text, including any appended part.
            callback.run(newText);
        }
        Util.dismissDialog(editTextPreference.getDialog());
    }

    private void postApplyText(final String newText, final EditTextPreference preference, final IntentCallback callback) {
        MainThreadPoster poster = new MainThreadPoster();
        // Nothing is posted when no preference is attached.
        if (!hasPreference()) return;
        poster.post(() -> applyText(newText, preference, callback));
    }

    protected void setValue(String newText) {
        saveValueWithCallback(newText, null);
    }

    protected void saveValueWithCallback(String newText, IntentCallback callback) {
        saveValueAsync(getPreference(), newText, callback);
    }

    protected boolean canUsePreference() {
        return true;
    }

    public abstract void onValueSaved();

    public abstract String getReplaceMessage();

    protected abstract String getExtraKey();

    public abstract String getDialogMessage();

    public abstract String getDialogTitle();

    public void showAddOrReplaceDialog() {
        Runnable runWhenChoiceIsMade = new Runnable() {
            @Override
            public void run() {
                if (TextPreferenceBase.this.hasPreference()) {
                    // Without existing text, or with append off, there is nothing to add to, so
                    // onValueSaved runs straight away and replaceExisting keeps its previous
                    // value.
                    if (TextPreferenceBase.this.hasText() && TextPreferenceBase.this.isAppendEnabled()) {
                        ConfirmDialog.show(TextPreferenceBase.this.activity, "Add or Replace", TextPreferenceBase.this.getReplaceMessage(), "Add", "Replace", new Runnable() {
                            @Override
                            public void run() {
                                setReplaceExisting(TextPreferenceBase.this, false);
                                TextPreferenceBase.this.onValueSaved();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                setReplaceExisting(TextPreferenceBase.this, true);
                                TextPreferenceBase.this.onValueSaved();
                            }
                        });
                    } else {
                        TextPreferenceBase.this.onValueSaved();
                    }
                } else {
                    TextPreferenceBase.this.onValueSaved();
                }
            }
        };
        String dialogTitle = this.getDialogTitle();
        String dialogMessage = this.getDialogMessage();
        String positiveButton = this.getPositiveLabel();
        String negativeButton = this.getNegativeLabel();
        // runWhenChoiceIsMade is the positive action; no negative action is given.
        ConfirmDialog.show(this.activity, dialogTitle, dialogMessage, positiveButton, negativeButton, runWhenChoiceIsMade, null);
    }

    public String getPositiveLabel() {
        return "Yes";
    }

    public String getNegativeLabel() {
        return "No";
    }

    public Activity getActivity() {
        return activity;
    }

    public EditTextPreference getEditPreference() {
        return preference;
    }

    protected String getSeparator() {
        return ",";
    }

    public EditTextPreference getPreference() {
        return preference;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean hasPreference() {
        return preference != null;
    }

    public boolean hasText() {
        String currentText = getEditPreference().getText();
        return currentText != null && !currentText.equals("");
    }

    public boolean isAppendEnabled() {
        return appendEnabled;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleResult(requestCode, resultCode, data, null);
    }

    public void handleResult(int requestCode, int resultCode, Intent data, IntentCallback callback) {
        // A missing Intent, a non-OK result or another request code is ignored; the text is read
        // from the extra named by the subclass's getExtraKey.
        if (data == null || resultCode != Activity.RESULT_OK) return;
        if (requestCode == getRequestCode()) {
            saveValueWithCallback(data.getStringExtra(getExtraKey()), callback);
        }
    }

    protected void saveValueAsync(final EditTextPreference preference, final String data, final IntentCallback callback) {
        // BackgroundRunner moves the work off the caller's thread, and postApplyText hands it back
        // to the main thread, so the preference is written only there.
        BackgroundRunner.run(() -> postApplyText(data, preference, callback));
    }

    protected void setValueOf(Object object) {
        String newText = JsonProvider.getGson().toJson(object);
        setValue(newText);
    }

    private TextPreferenceBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * prefActivity is used only when a preference is given, to register the click listener.
     */
    public TextPreferenceBase(PreferenceActivitySingle prefActivity, int requestCode, EditTextPreference preference) {
        this(prefActivity, requestCode);
        this.preference = preference;
        if (preference != null) {
            prefActivity.addEditTextPrefListener(preference, this::onPreferenceClicked);
        }
    }
}
