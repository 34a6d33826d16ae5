/*
 * Writes an already formatted color to a preference later: run passes the stored preference, color
 * string, callback and append flag unchanged to ColorPreference.setColor. ColorPreference gives it
 * to the transparency seek bar next to AlphaColorCallback, so when it runs the color is stored
 * without an alpha prefix.
 */
package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

import com.fenvolia.common.callbacks.IntentCallback;

class SetColorRunnable implements Runnable {
    final EditTextPreference finalPreference;
    final String finalColorHex;
    final IntentCallback callback;
    final Boolean appendEnabled;

    SetColorRunnable(EditTextPreference preference, String finalColorHex, IntentCallback callback, Boolean appendEnabled) {
        this.finalPreference = preference;
        this.finalColorHex = finalColorHex;
        this.callback = callback;
        this.appendEnabled = appendEnabled;
    }

    @Override
    public void run() {
        ColorPreference.setColor(this.finalPreference, this.finalColorHex, this.callback, this.appendEnabled);
    }

}
