/*
 * Lets the user fill a text preference with a color from an external picker app. Clicking the
 * registered preference asks for confirmation, then launchPicker starts the picker for a result,
 * seeded with the color parsed from the current text. The host forwards onActivityResult, and the
 * picked color passes through a worker thread and then a main-thread post. There it is formatted
 * as #RRGGBB and either written at once or, when transparency is on, first given an alpha through
 * a seek bar. setPreferenceColor writes the text and offers to append to existing colors when
 * append is enabled.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.Util;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

import com.fenvolia.common.callbacks.BooleanCallable;
import com.fenvolia.common.callbacks.IntentCallback;

import java.util.ArrayList;

import dialogs.ConfirmDialog;
import dialogs.MessageDialog;
import dialogs.SeekBarDialog;

public class ColorPreference {
    private int requestCode;
    private Activity activity;
    private EditTextPreference preference;
    /**
     * Null is treated as enabled when a picked color is applied.
     */
    private Boolean transparencyEnabled;
    /**
     * Never null after the public constructor, which turns null into false.
     */
    private Boolean appendEnabled;

    private ColorPreference(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * These static accessors let the anonymous callback in onColorPicked read this instance's
     * state.
     */
    static Boolean getAppendEnabled(ColorPreference colorPreference) {
        return colorPreference.appendEnabled;
    }

    static EditTextPreference getPreference(ColorPreference colorPreference) {
        return colorPreference.preference;
    }

    static Activity getActivity(ColorPreference colorPreference) {
        return colorPreference.activity;
    }

    static Boolean getTransparencyEnabled(ColorPreference colorPreference) {
        return colorPreference.transparencyEnabled;
    }

    static void applyColor(Activity activity, EditTextPreference preference, Integer pickedColor, boolean transparencyEnabled, IntentCallback callback, Boolean appendEnabled) {
        applyColorOrAskTransparency(activity, preference, pickedColor, transparencyEnabled, callback, appendEnabled);
    }

    static void setColor(EditTextPreference preference, String colorAsRGB, IntentCallback callback, Boolean appendEnabled) {
        setPreferenceColor(preference, colorAsRGB, callback, appendEnabled);
    }

    /**
     * Any result other than RESULT_OK gives null, which makes deliverColorResult drop it; a
     * missing color extra yields -1, which later formats as #FFFFFF.
     */
    private static Integer getPickedColor(Intent data, int resultCode) {
        if (resultCode != Activity.RESULT_OK) return null;
        new ArrayList<String>();
        return data.getIntExtra("org.openintents.extra.COLOR", -1);
    }

    private static void applyColorOrAskTransparency(Activity activity, EditTextPreference preference, Integer pickedColor, boolean transparencyEnabled, IntentCallback callback, Boolean appendEnabled) {
        // The mask drops the alpha byte and %06X zero-pads, so 0x800000FF becomes "#0000FF"; any
        // alpha is added only through the seek bar.
        final String colorAsRGB = String.format("#%06X", (0xFFFFFF & pickedColor));
        MainThreadPoster poster = new MainThreadPoster();
        // The result arrives on the worker thread started in deliverColorResult, so the dialogs
        // and preference writes are posted to the main thread.
        poster.post(() -> {
            if (!transparencyEnabled) {
                setPreferenceColor(preference, colorAsRGB, callback, appendEnabled);
                return;
            }
            // Choosing a level runs AlphaColorCallback, while SetColorRunnable stores the plain
            // #RRGGBB without alpha.
            SeekBarDialog.showSeekBar(activity, "Tranparency", "Set transparency level.\nLeft is totally transparent, right is totally opaque.\nCancel to not set transparency.", 100, new AlphaColorCallback(colorAsRGB, preference, callback, appendEnabled), new SetColorRunnable(preference, colorAsRGB, callback, appendEnabled));

        });
    }

    /**
     * The initial color extra is added only when a color is known, so a null seed sends the action
     * with no extra.
     */
    public static Intent createColorIntent(Integer initialColor) {
        Intent intent = new Intent("org.openintents.action.PICK_COLOR");
        if (initialColor != null) {
            intent.putExtra("org.openintents.extra.COLOR", initialColor);
        }
        return intent;
    }

    private void deliverColorResult(int requestCode, int resultCode, Intent data, final IntentCallback callback) {
        // Results for other request codes are ignored, so several pickers can share one activity's
        // onActivityResult.
        if (requestCode != getRequestCode()) return;
        final Integer pickedColor = getPickedColor(data, resultCode);
        if (pickedColor == null) return;
        // The callback runs on a fresh thread, not the caller's; applyColorOrAskTransparency then
        // posts back to the main thread.
        new Thread() {
            @Override
            public void run() {
                callback.run(pickedColor);
            }
        }.start();
    }

    private void onColorPicked(int requestCode, int resultCode, Intent data, IntentCallback callback) {
        deliverColorResult(requestCode, resultCode, data, new IntentCallback() {
            public void accept(final Integer pickedColor) {
                // Without a preference there is nothing to write, so the color is dropped.
                if (!ColorPreference.this.hasPreference()) return;
                // A null transparencyEnabled defaults to true, so the seek bar is shown unless
                // transparency was explicitly turned off.
                applyColor(getActivity(ColorPreference.this), getPreference(ColorPreference.this), pickedColor, getTransparencyEnabled(ColorPreference.this) != null ? getTransparencyEnabled(ColorPreference.this) : true, callback, getAppendEnabled(ColorPreference.this));
            }

            @Override
            public void run(Object object) {
                accept((Integer) object);
            }
        });
    }

    private boolean handlePreferenceClick(BooleanCallable beforePick, PreferenceActivitySingle prefActivity, Preference preference) {
        try {
            // A null beforePick lets the pick go ahead; otherwise the pick runs only when
            // beforePick returns true, and any exception from it or the dialog goes to
            // Util.handleException.
            if (beforePick == null || beforePick.call()) {
                ColorPreference.this.askToPickColor();
            }
        } catch (Exception ex) {
            Util.handleException(prefActivity, ex);
        }
        // The click is always reported as handled, even after an exception.
        return true;
    }

    private static void setPreferenceColor(EditTextPreference preference, String colorAsRGB, IntentCallback callback, Boolean appendEnabled) {
        if (preference != null) {
            // Any open edit dialog of the preference is closed before its text changes.
            Util.dismissDialog(preference.getDialog());
            String currentText = preference.getText();
            // With existing text and append on, the user chooses: Add gives e.g.
            // "#FF0000,#00FF00", Replace leaves only the new color; in every other case the text
            // is simply overwritten.
            if (Util.isNotEmpty(currentText) && appendEnabled) {
                Context context = preference.getContext();
                ConfirmDialog.show(context, context.getString(ResourceIds.addOrReplaceTitle), "Add to colors or replace existing colors?", context.getString(ResourceIds.addLabel), context.getString(ResourceIds.replaceLabel), () -> {
                    String newText = currentText + "," + colorAsRGB;
                    preference.setText(newText);
                }, () -> preference.setText(colorAsRGB));
            } else {
                preference.setText(colorAsRGB);
            }

        }
        // The callback gets only the new color string, not the appended text, and it also runs
        // when the preference is null.
        if (callback != null) {
            callback.run(colorAsRGB);
        }
    }

    public static void showNoPickerDialog(Activity activity) {
        final Activity finalActivity = activity;
        // Offers to open the store page of the OpenIntents color picker; if no app can view that
        // link, an error message is shown instead.
        MessageDialog.showWithAction(activity, "Can't Pick color", "You don't have a supported color picker installed.\n\nDownload one now?", new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=org.openintents.colorpicker"));
                    finalActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MessageDialog.show(finalActivity, "Error", "Can't open Google Play");
                }
            }
        });
    }

    public static void startColorPicker(Activity activity, int requestCode, Integer inittialColor) {
        try {
            // If no installed app handles the pick-color action, the user is offered the download
            // instead.
            activity.startActivityForResult(createColorIntent(inittialColor), requestCode);
        } catch (ActivityNotFoundException e) {
            showNoPickerDialog(activity);
        }

    }

    public void askToPickColor() {
        Runnable whatToDoOnPositiveResponse = this::launchPicker;
        ConfirmDialog.show(this.activity, "Color", "Pick color?", "Yes", "No", whatToDoOnPositiveResponse, null);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No extra callback is passed, so only the preference is updated.
        onColorPicked(requestCode, resultCode, data, null);
    }

    public boolean hasPreference() {
        return preference != null;
    }

    public void launchPicker() {
        // Requires a non-null preference; its current text is parsed for an initial color, and a
        // null result starts the picker with no seed.
        startColorPicker(this.activity, this.requestCode, Util.parseColor(this.preference.getText(), null));
    }

    /**
     * Defaults to no beforePick check and, through the last constructor, append turned off.
     */
    public ColorPreference(PreferenceActivitySingle prefActivity, int requestCode, EditTextPreference preference, Boolean transparencyEnabled) {
        this(prefActivity, requestCode, preference, transparencyEnabled, null);
    }

    public ColorPreference(PreferenceActivitySingle prefActivity, int requestCode, EditTextPreference preference, Boolean transparencyEnabled, BooleanCallable beforePick) {
        this(prefActivity, requestCode, preference, transparencyEnabled, beforePick, null);
    }

    public ColorPreference(PreferenceActivitySingle prefActivity, int requestCode, EditTextPreference preference, Boolean transparencyEnabled, BooleanCallable beforePick, Boolean appendEnabled) {
        this(prefActivity, requestCode);
        this.preference = preference;
        this.transparencyEnabled = transparencyEnabled;
        this.appendEnabled = appendEnabled;
        if (appendEnabled == null) {
            this.appendEnabled = false;
        }
        // Click handling is registered only when both the preference and the activity are given;
        // without them, results can still be forwarded but no click listener is installed.
        if (preference == null || prefActivity == null) return;
        prefActivity.addEditTextPrefListener(preference, preference1 -> ColorPreference.this.handlePreferenceClick(beforePick, prefActivity, preference1));
    }
}
