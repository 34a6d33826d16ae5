/*
 * Keeps a text filter's option checkboxes consistent with the filter text and with each other, in
 * both enabled and checked state. Each constructor finds the six preferences (text, exact, regex,
 * case-insensitive, contains-all, invert) in its own way and passes them to init. init stores
 * them, attaches listeners and applies the rules once. After that, every text edit or checkbox
 * click re-runs manageEnabledPrefs with the current text. The options can only be used while the
 * text is non-empty, and options that conflict disable each other.
 */
package com.fenvolia.common.tasker;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;

import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;

public class FilterManager {
    /**
     * Key suffixes that the ActivityConfigDynamic constructor appends to a prefix: for example,
     * prefix "filter" gives the keys "filterExact", "filterRegex", "filterCaseInsensitive",
     * "filterMatchesAll" and "filterInvert".
     */
    public static final String EXACT = "Exact";
    //Text filtering
    public static final String REGEX = "Regex";
    public static final String CASE_INSENSITIVE = "CaseInsensitive";
    public static final String MATCHES_ALL = "MatchesAll";
    public static final String INVERT = "Invert";
    EditTextPreference filtertextPref;
    TwoStatePreference filtertextexactPref;
    TwoStatePreference filtertextregexPref;
    TwoStatePreference filtertextcaseinsensitivePref;
    TwoStatePreference filtertextcontainsallPref;
    TwoStatePreference filtertextinvertPref;
    private PreferenceActivitySingleInAppFullVersion activity;

    /**
     * Each id is a string resource whose text is used as the preference key. The text preference
     * is looked up directly, while each checkbox goes through getCheckbox, so an id of 0 gives a
     * null checkbox.
     */
    public FilterManager(PreferenceActivitySingleInAppFullVersion activity, int filtertextId, int filtertextexactId, int filtertextregexId, int filtertextcaseinsensitiveId, int filtertextcontainsallId, int filtertextinvert) {
        this(activity,
                (EditTextPreference) activity.findPreference(activity.getString(filtertextId)),
                FilterManager.getCheckbox(activity, filtertextexactId),
                FilterManager.getCheckbox(activity, filtertextregexId),
                FilterManager.getCheckbox(activity, filtertextcaseinsensitiveId),
                FilterManager.getCheckbox(activity, filtertextcontainsallId),
                FilterManager.getCheckbox(activity, filtertextinvert));
    }

    /**
     * An id of 0 means the option is absent, so null is returned without a lookup. init uses the
     * exact, regex and case-insensitive checkboxes directly, so only contains-all and invert may
     * be passed as 0.
     */
    private static CheckBoxPreference getCheckbox(PreferenceActivitySingleInAppFullVersion activity, int matchregexId) {
        if (matchregexId == 0)
            return null;
        return (CheckBoxPreference) activity.findPreference(activity.getString(matchregexId));
    }

    public FilterManager(PreferenceActivitySingleInAppFullVersion activity, EditTextPreference filtertextPref, CheckBoxPreference filtertextexactPref, CheckBoxPreference filtertextregexPref, CheckBoxPreference filtertextcaseinsensitivePref, CheckBoxPreference filtertextcontainsallPref, CheckBoxPreference filtertextinvert) {
        init(activity, filtertextPref, filtertextexactPref, filtertextregexPref, filtertextcaseinsensitivePref, filtertextcontainsallPref, filtertextinvert);
    }

    /**
     * Searches a nested group whose key is the normalised field name followed by "Settings", and
     * finds the filter preferences inside it.
     */
    public FilterManager(ActivityConfigDynamic activity, String fieldName, String prefix) {
        this(activity, (PreferenceGroup) activity.findPreference(ActivityConfigDynamic.fixInputFieldName(fieldName) + "Settings"), prefix);
    }

    /**
     * Searches the whole preference screen instead of a nested group.
     */
    public FilterManager(ActivityConfigDynamic activity, String prefix) {
        this(activity, activity.getPreferenceScreen(), prefix);
    }

    /**
     * Finds each preference by key inside parent: the text preference under the bare prefix, and
     * each option under the prefix plus its suffix constant.
     */
    public FilterManager(ActivityConfigDynamic activity, PreferenceGroup parent, String prefix) {
        init(activity,
                (EditTextPreference) activity.getInputPreference(parent, prefix, EditTextPreference.class),
                (TwoStatePreference) activity.getInputPreference(parent, prefix + EXACT, CheckBoxPreference.class),
                (TwoStatePreference) activity.getInputPreference(parent, prefix + REGEX, CheckBoxPreference.class),
                (TwoStatePreference) activity.getInputPreference(parent, prefix + CASE_INSENSITIVE, CheckBoxPreference.class),
                (TwoStatePreference) activity.getInputPreference(parent, prefix + MATCHES_ALL, CheckBoxPreference.class),
                (TwoStatePreference) activity.getInputPreference(parent, prefix + INVERT, CheckBoxPreference.class));
    }

    private void init(PreferenceActivitySingleInAppFullVersion activity, EditTextPreference filtertextPref, TwoStatePreference filtertextexactPref, TwoStatePreference filtertextregexPref, TwoStatePreference filtertextcaseinsensitivePref, TwoStatePreference filtertextcontainsallPref, TwoStatePreference filtertextinvert) {
        this.activity = activity;
        this.filtertextPref = filtertextPref;
        this.filtertextexactPref = filtertextexactPref;
        this.filtertextregexPref = filtertextregexPref;
        this.filtertextcaseinsensitivePref = filtertextcaseinsensitivePref;
        this.filtertextcontainsallPref = filtertextcontainsallPref;
        this.filtertextinvertPref = filtertextinvert;
        // A change listener runs before the new value is stored, so getText would still return the
        // old text; the new value is therefore passed in explicitly. Returning true lets the edit
        // be saved.
        filtertextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object arg1) {
                manageMatchPrefs((String) arg1);
                return true;
            }
        });
        // A checkbox has already toggled by the time its click listener runs, so re-reading
        // isChecked sees the new state. Each preference gets its own listener instance.
        filtertextexactPref.setOnPreferenceClickListener(getChangeListener());
        filtertextregexPref.setOnPreferenceClickListener(getChangeListener());
        filtertextcaseinsensitivePref.setOnPreferenceClickListener(getChangeListener());
        if (filtertextcontainsallPref != null)
            filtertextcontainsallPref.setOnPreferenceClickListener(getChangeListener());
        if (filtertextinvertPref != null)
            filtertextinvertPref.setOnPreferenceClickListener(getChangeListener());
        // Applies the rules once at setup so the first enabled states match the stored text and
        // checks.
        manageMatchPrefs();
    }

    private Preference.OnPreferenceClickListener getChangeListener() {
        return new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference arg0) {
                manageMatchPrefs();
                return true;
            }
        };
    }

    private void manageMatchPrefs(String newText) {
        manageEnabledPrefs(newText, filtertextregexPref, filtertextexactPref, filtertextcaseinsensitivePref, filtertextcontainsallPref, filtertextinvertPref);
    }

    /**
     * Reads every current check first, then takes one of two paths. With non-empty text it enables
     * options according to their conflicts; with null or empty text it clears and disables them
     * all. Null preferences are skipped throughout and count as unchecked. Example: text "abc"
     * with regex checked disables exact, case-insensitive and contains-all, and leaves invert
     * enabled. Regex itself stays enabled because none of its own conflicts is checked.
     */
    public void manageEnabledPrefs(String newText, TwoStatePreference matchregexPref, TwoStatePreference matchexactPref, TwoStatePreference matchcaseinsensitivePref, TwoStatePreference matchcontainsallPref, TwoStatePreference matchinvertPref) {
        boolean isRegex = false, isExact = false, isCaseInsensitive = false, isContainsAll = false, isInvert = false;
        if (matchregexPref != null)
            isRegex = matchregexPref.isChecked();
        if (matchexactPref != null)
            isExact = matchexactPref.isChecked();
        if (matchcaseinsensitivePref != null)
            isCaseInsensitive = matchcaseinsensitivePref.isChecked();
        if (matchcontainsallPref != null)
            isContainsAll = matchcontainsallPref.isChecked();
        if (matchinvertPref != null)
            isInvert = matchinvertPref.isChecked();

        // Conflicts: exact with regex and contains-all; case-insensitive with regex; contains-all
        // with exact and regex. Invert never conflicts. A checked option that gets disabled here
        // keeps its check.
        if (newText != null && !newText.equals("")) {
            if (matchexactPref != null)
                matchexactPref.setEnabled(!isRegex && !isContainsAll);
            if (matchcaseinsensitivePref != null)
                matchcaseinsensitivePref.setEnabled(!isRegex);
            if (matchregexPref != null)
                matchregexPref.setEnabled(!isExact && !isCaseInsensitive && !isContainsAll);
            if (matchcontainsallPref != null)
                matchcontainsallPref.setEnabled(!isExact && !isRegex);
            if (matchinvertPref != null)
                matchinvertPref.setEnabled(true);
        } else {
            // With no text, each option is unchecked as well as disabled, so no old choice remains
            // when text is entered again.
            if (matchexactPref != null) {
                matchexactPref.setChecked(false);
                matchexactPref.setEnabled(false);
            }
            if (matchcaseinsensitivePref != null) {
                matchcaseinsensitivePref.setChecked(false);
                matchcaseinsensitivePref.setEnabled(false);
            }
            if (matchregexPref != null) {
                matchregexPref.setChecked(false);
                matchregexPref.setEnabled(false);
            }
            if (matchcontainsallPref != null) {
                matchcontainsallPref.setChecked(false);
                matchcontainsallPref.setEnabled(false);
            }
            if (matchinvertPref != null) {
                matchinvertPref.setChecked(false);
                matchinvertPref.setEnabled(false);
            }
        }
    }

    /**
     * Used by init and the click listeners, where the stored text is already current.
     */
    private void manageMatchPrefs() {
        manageMatchPrefs(filtertextPref.getText());
    }


}
