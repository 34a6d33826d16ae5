/*
 * Finishes a color choice once the user picks a transparency level. The opacity percentage becomes
 * a two-digit hex alpha and is put in front of the stored RGB hex. The resulting #AARRGGBB string
 * goes to ColorPreference.setColor together with the stored preference, callback and append flag.
 */
package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

import com.fenvolia.common.callbacks.IntentCallback;

class AlphaColorCallback implements IntentCallback {
    final String finalColorHex;
    final EditTextPreference finalPreference;
    final IntentCallback callback;
    final Boolean appendEnabled;

    AlphaColorCallback(String finalColorHex, EditTextPreference preference, IntentCallback callback, Boolean appendEnabled) {
        this.finalColorHex = finalColorHex;
        this.finalPreference = preference;
        this.callback = callback;
        this.appendEnabled = appendEnabled;
    }

    public void onTransparencyChosen(final Integer opacity) {
        // Opacity percentage (0-100) becomes a two-digit hex alpha prefix
        String alpha = Integer.toString(opacity * 255 / 100, 16).toUpperCase();
        //noinspection RedundantArrayCreation
        alpha = String.format("#%s", new Object[]{alpha.length() == 1 ? "0" + alpha : alpha});
        alpha += finalColorHex.replace("#", "");
        ColorPreference.setColor(finalPreference, alpha, callback, appendEnabled);
    }

    @Override
    public void run(Object object) {
        onTransparencyChosen((Integer) object);
    }
}
