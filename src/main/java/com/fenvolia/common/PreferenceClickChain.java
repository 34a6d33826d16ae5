/*
 * Lets several click listeners share one Preference. The constructor collects the preference's
 * existing listener and a new one, then replaces the preference's listener with dispatchClick.
 * dispatchClick then calls every collected listener in insertion order.
 */
package com.fenvolia.common;

import android.preference.Preference;

import java.util.ArrayList;

public class PreferenceClickChain {
    private ArrayList listeners = new ArrayList();
    private Preference preference;

    private boolean dispatchClick(Preference preference) {
        ArrayList listeners = getListeners();

        for (Preference.OnPreferenceClickListener clickListener : (ArrayList<Preference.OnPreferenceClickListener>) listeners) {
            if (clickListener != null) {
                // Each listener receives the stored preference rather than the clicked argument,
                // and its return value is ignored. The chain always reports the click as handled.
                clickListener.onPreferenceClick(getPreference());
            }
        }

        return true;
    }

    public static PreferenceClickChain create(Preference preference, Preference.OnPreferenceClickListener onPreferenceClickListener) {
        return new PreferenceClickChain(preference, onPreferenceClickListener);
    }

    public PreferenceClickChain(Preference preference, Preference.OnPreferenceClickListener listener) {
        // The existing listener must be read before setPreference overwrites it; null listeners
        // are skipped by addListener.
        this.addListener(preference.getOnPreferenceClickListener());
        this.addListener(listener);
        this.setPreference(preference);
    }

    public void addListener(Preference.OnPreferenceClickListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public ArrayList getListeners() {
        return this.listeners;
    }

    public Preference getPreference() {
        return this.preference;
    }

    public void setListeners(ArrayList listeners) {
        this.listeners = listeners;
    }

    /**
     * Calling this later with another preference routes that preference's clicks here without
     * capturing its own listener.
     */
    public void setPreference(Preference preference) {
        this.preference = preference;
        preference.setOnPreferenceClickListener((clickedPreference) -> dispatchClick(clickedPreference));
    }
}
