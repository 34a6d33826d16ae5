/*
 * Lets the user pick a sound for a text preference. onValueSaved opens Android's ringtone picker,
 * and onActivityResult reads the URI the picker sends back and stores its string form with
 * setValue. The other overrides give the base class this picker's dialog texts, its replace prompt
 * and the extra key under which the reply carries its result.
 */
package com.fenvolia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.EditTextPreference;

import com.fenvolia.common.tasker.PreferenceActivitySingle;

/**
 * Fills a text preference with the URI of a sound picked in Android's ringtone picker.
 */
public class BrowseForSound extends TextPreferenceBase {
    public BrowseForSound(PreferenceActivitySingle prefActivity, int requestCode, EditTextPreference preference) {
        super(prefActivity, requestCode, preference);
    }

    @Override
    public void onValueSaved() {
        // Offers every ringtone type and titles the picker with getDialogTitle. The silent entry
        // is hidden, and the reply comes back to onActivityResult under this same requestCode.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getDialogTitle());
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picker answers with a URI, not text, so it is turned into text here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply that carries data for this preference's request code is used;
        // cancellations and other requests' results change nothing.
        if (data == null || resultCode != Activity.RESULT_OK || requestCode != getRequestCode()) return;
        // The picked URI sits under getExtraKey; when it is null, no value is set.
        Uri uri = data.getParcelableExtra(getExtraKey());
        if (uri != null) setValue(uri.toString());
    }

    @Override
    public String getReplaceMessage() {
        return "Add the sound to the ones already set or replace them?";
    }

    @Override
    protected String getExtraKey() {
        return RingtoneManager.EXTRA_RINGTONE_PICKED_URI;
    }

    @Override
    public String getDialogMessage() {
        return "Do you want to pick a sound?";
    }

    @Override
    public String getDialogTitle() {
        return "Sound";
    }
}
