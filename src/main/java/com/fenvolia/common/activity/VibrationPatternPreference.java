/*
 * Attaches a helper to a text preference that stores a vibration pattern. A click asks whether the
 * user wants help building the pattern, and agreeing starts the pattern-picker activity for a
 * result. The host forwards onActivityResult, and the returned pattern string is delivered on a
 * new thread. applyPattern posts it back to the main thread, where showPattern writes it and
 * closes the edit dialog.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.Util;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import com.fenvolia.common.callbacks.IntentCallback;

import java.util.ArrayList;

import dialogs.ConfirmDialog;

public class VibrationPatternPreference {
    private int requestCode;
    private Activity activity;
    private EditTextPreference preference;
    private String patternPrefix;

    private VibrationPatternPreference(Activity activity, int requestCode, String patternPrefix) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.patternPrefix = patternPrefix;
    }

    private void deliverPatternResult(int requestCode, int resultCode, Intent data, final IntentCallback callback) {
        // Only RESULT_OK results carrying this object's request code are used; the pattern comes
        // from the EXTRA_PATTERN string extra.
        if (resultCode != Activity.RESULT_OK) return;
        new ArrayList<String>();
        if (requestCode == getRequestCode()) {
            final String pattern = data.getStringExtra("com.fenvolia.common.EXTRA_PATTERN");
            new Thread() {
                @Override
                public void run() {
                    callback.run(pattern);
                }
            }.start();
        }
    }

    private void showPattern(String pattern) {
        EditTextPreference preference = this.preference;
        preference.setText(pattern);
        Util.dismissDialog(preference.getDialog());
    }

    private void applyPattern(final String pattern) {
        MainThreadPoster poster = new MainThreadPoster();
        // Nothing is posted without a preference, since showPattern writes to it.
        if (!hasPreference()) return;
        poster.post(() -> showPattern(pattern));
    }

    private boolean onPreferenceClick(Preference preference) {
        askForHelp();
        // The click is always reported as handled.
        return true;
    }

    public static void startPatternPicker(Activity activity, int requestCode) {
        // Sends the library's own pick-vibration-pattern action with no extras.
        activity.startActivityForResult(new Intent("com.fenvolia.common.ACTION_PICK_VIBRATION_PATTERN"), requestCode);
    }

    public void askForHelp() {
        Runnable whatToDoOnPositiveResponse = this::launchPicker;
        // With the default prefix the title reads "Vibration Pattern".
        String patternTitleText = patternPrefix + " Pattern";
        ConfirmDialog.show(activity, patternTitleText, "Need help creating the pattern?", "Yes", "No", whatToDoOnPositiveResponse, null);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback hands the returned string to applyPattern, which moves the write onto the
        // main thread.
        deliverPatternResult(requestCode, resultCode, data, o -> applyPattern((String) o));
    }

    public boolean hasPreference() {
        return preference != null;
    }

    public void launchPicker() {
        startPatternPicker(this.activity, this.requestCode);
    }

    public VibrationPatternPreference(PreferenceActivitySingle prefActivity, int requestCode, EditTextPreference preference) {
        this(prefActivity, requestCode, preference, "Vibration");
    }

    public VibrationPatternPreference(PreferenceActivitySingle prefActivity, int requestCode, EditTextPreference preference, String patternPrefix) {
        this(prefActivity, requestCode, patternPrefix);
        this.preference = preference;
        // The click listener is registered only for a non-null preference.
        if (preference != null) {
            prefActivity.addEditTextPrefListener(preference, this::onPreferenceClick);
        }
    }
}
