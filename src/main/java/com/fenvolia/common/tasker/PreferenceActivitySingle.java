/*
 * Provides the base settings screen for a plugin configuration. It inflates preferences from a
 * layout, copies the values of the launch intent into the preference widgets and into stored
 * preferences, and on Back builds a new plugin intent from the stored values and returns it as the
 * activity result. One traversal, doForAllPrefs, walks the plugin intent's key list and hands each
 * found preference, chosen by exact class, to a DoDependendingOnPrefType callback; loading, saving
 * and resetting are separate callbacks. The cached taskerIntent is created lazily by whichever
 * getTaskerIntent overload runs first, so the call made in onCreate fixes its contents. Subclasses
 * supply the layout, the intent construction and the validity check, and can override hooks for
 * warnings, permissions, timeouts and variable lists.
 */
package com.fenvolia.common.tasker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvolia.common.AndroidHelpers;
import com.fenvolia.common.AdManager;
import com.fenvolia.common.DrawableIds;
import com.fenvolia.common.FileTarget;
import com.fenvolia.common.InstalledApps;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.PreferenceClickChain;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.control.ItemControl;
import com.fenvolia.common.entities.Entity;
import com.fenvolia.common8.SdkVersion;

import com.fenvolia.common.callbacks.IntentCallback;
import com.fenvolia.common.callbacks.ResultCallback;

import com.fenvolia.common.callbacks.PreferenceValueSource;
import com.fenvolia.common.callbacks.PreferenceValueSource.ValueGetter;

import dialogs.AdDialogs;
import dialogs.AlertHelper;
import dialogs.ConfirmDialog;
import dialogs.InfoDialog;
import dialogs.MessageDialog;
import dialogs.UnlockDialog;

import analytics.Analytics;
import preferences.SystemIconPreference;
import setup.SetupHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PreferenceActivitySingle<TIntent extends IntentTaskerPlugin> extends PreferenceActivity {

    private static final String MULTI_SELECT_SEPARATOR = "|";
    /**
     * Key passed to UnlockDialog when onCreate shows the notice that suggests the event condition
     * instead of this state condition.
     */
    public static final String REDIRECTTOEVENT = "redirecttoevent";
    protected final static int EMPTY_RES = -1;
    /**
     * Description attached to the err and errmsg variables that getSupportedVariables adds for
     * action plugins.
     */
    public static final String HTML_LABEL_ERROR = "Only available if you select <b>Continue Task After Error</b> and the action ends in error";
    /**
     * Matches a parenthesised group at the very end of the text whose content starts with '%',
     * optionally ending in "()". "Level (%batt)" gives group 1 "%batt", and "Items (%items())"
     * gives "%items()" after backtracking lets the optional "()" take the inner pair.
     */
    private static final Pattern patternTagWithInfo = Pattern.compile("\\((%[^\\)]+(\\(\\))?)\\)$");
    /**
     * Used with matches(), so the whole name must consist of lowercase ASCII letters.
     */
    private static Pattern patternVar = Pattern.compile("[a-z]+");
    /**
     * Assigned to this at the start of onCreate and used as the Context by the callbacks and
     * helpers below, so it is null before onCreate runs.
     */
    protected PreferenceActivitySingle<TIntent> context;
    /**
     * Variable names offered by the tag picker, copied in onCreate from the launch intent's
     * extras; createTagIcon adds no button while this is null or empty.
     */
    ArrayList<String> taskerVars;
    /**
     * One click chain per preference key, so repeated registrations for the same key add listeners
     * to one chain instead of replacing the preference's click listener.
     */
    private HashMap<String, PreferenceClickChain> editTextPrefsListeners = new HashMap<String, PreferenceClickChain>();
    /**
     * Set in onCreate only on API 11 and above; while it is null, getOnlyAddTheseTaskerVariables
     * returns null.
     */
    MultiSelectListPreference fieldstogetPref;
    /**
     * Lazily created plugin intent shared by the load path, the permission path and the field list
     * setup; see the getTaskerIntent overloads.
     */
    private TIntent taskerIntent;
    /**
     * A negative selStart means no caret, so the tag is appended; equal ends insert at the caret;
     * otherwise the range is replaced. With "ab" and tag "%x": (-1,-1) gives "ab%x", (1,1) gives
     * "a%xb", (0,2) gives "%x". The replace branch needs selStart <= selEnd, or StringBuilder
     * throws.
     */
    public static String appendTag(String tag, String existingText, int selStart, int selEnd) {
        if (existingText == null)
            existingText = "";

        boolean hasSelection = (selStart > -1);
        boolean hasRange = (selStart != selEnd);
        StringBuilder sb = new StringBuilder(existingText);

        if (!hasSelection)
            sb.append(tag);
        else if (!hasRange)
            sb.insert(selStart, tag);
        else
            sb.replace(selStart, selEnd, tag);

        return sb.toString();
    }

    /**
     * Helper that counts how often the screen was started; onCreate calls countTimesStarted as its
     * last step.
     */
    private HelperPreferenceActivitySingle helper = new HelperPreferenceActivitySingle(this);
    /**
     * Created in onCreate after the preferences are filled; onPause and onResume pause and resume
     * its banner.
     */
    private AdManager ads;
    protected AdDialogs dialogAds;
    /**
     * setTimeout treats any isSynchronous result at or below this value as "no timeout" and
     * requests 0 ms.
     */
    protected final static int NOT_SYNCHRONOUS_TIMEOUT = -1000;

    /**
     * One callback per supported preference class; doForPref picks the method by the exact runtime
     * class of the preference, and the load, save and reset paths each implement all six.
     */
    protected interface DoDependendingOnPrefType<TIntent extends IntentTaskerPlugin> {
        void doForListPreference(TIntent result, String key, ListPreference preference);

        void doForMultiSelectListPreference(TIntent result, String key, MultiSelectListPreference preference);

        void doForCheckBoxPreference(TIntent result, String key, CheckBoxPreference preference);

        void doForRingtonePreference(TIntent result, String key, RingtonePreference preference);

        void doForSystemIconPreference(TIntent result, String key, Preference preference);

        void doForEditTextPreference(TIntent result, String key, EditTextPreference preference);
    }

    /**
     * When createNewInstance is false it fills the cached intent in place; when true it fills a
     * fresh instance that copies the cached instance and type ids. In both cases the timeout is
     * applied before return. The Intent argument only matters when no intent is cached yet.
     */
    private TIntent doForAllPrefs(boolean createNewInstance, DoDependendingOnPrefType<TIntent> doForPref) {

        Intent intent = getIntent();
        IntentTaskerPlugin pluginIntentRetrieved = getTaskerIntent(intent);
        TIntent pluginIntentToSend = (TIntent) pluginIntentRetrieved;
        if (createNewInstance) {
            pluginIntentToSend = instantiateTaskerIntent();
            pluginIntentToSend.setPluginInstanceId(pluginIntentRetrieved.getPluginInstanceID());
            pluginIntentToSend.setPluginTypeId(pluginIntentRetrieved.getPluginTypeID());
        }

        // Keys come from the intent being filled; a key with no matching preference on the screen
        // is skipped inside doForPref.
        for (String key : pluginIntentToSend.getKeyCodeList()) {
            doForPref(doForPref, pluginIntentToSend, key);
        }

        setTimeout(pluginIntentToSend);
        return pluginIntentToSend;
    }

    /**
     * Returns the "%name" part of a picker label, or the text unchanged when it is empty or has no
     * trailing group. "Battery level (%batt)" yields "%batt"; the loop breaks after the first
     * match.
     */
    public static String extractTag(String text) {
        String newTag = text;
        if (!com.fenvolia.common.Util.isEmpty(newTag)) {
            Matcher matcher = patternTagWithInfo.matcher(newTag);
            while (matcher.find()) {
                newTag = matcher.group(1);
                break;
            }
        }
        return newTag;
    }

    /**
     * When regex is true, each name from getRegexGroupNames becomes a variable with that name
     * passed for all three constructor arguments, and a "regexgroups" variable marked multiple is
     * added last. When it is false the list is left as is.
     */
    protected void fillRegexGroupNames(boolean regex, String event, ArrayList<TaskerVariableClass> taskerVars) {
        if (regex) {
            List<String> names = com.fenvolia.common.Util.getRegexGroupNames(event);
            for (String name : names) {
                taskerVars.add(new TaskerVariableClass(name, name, name));
            }
            taskerVars.add(new TaskerVariableClass("regexgroups", "Regex Groups").setMultiple(true));
        }
    }

    /**
     * Only the last variable is marked multiple when setMultiple is true: ["a","b"] with true
     * gives a plain "a" and a multiple "b". A null setMultiple throws on unboxing once the list
     * has an element.
     */
    public static void fillVarNamesFromNamesAndValues(ArrayList<TaskerVariableClass> vars, ArrayList<String> triggerVars, Boolean setMultiple) {
        int size = triggerVars.size();
        int count = 0;
        for (String var : triggerVars) {
            TaskerVariableClass taskerVariable = new TaskerVariableClass(Util.getVariableCompatibleName(var));
            if (setMultiple && count == size - 1)
                taskerVariable.setMultiple(true);
            vars.add(taskerVariable);
            count++;
        }
    }

    /**
     * Merges manual names with names from the last update class, filtered by the selected fields.
     * It removes duplicates, sorts the rest, and then appends err and errmsg for action plugins,
     * so those two always come after the sorted names.
     */
    private ArrayList<String> getSupportedVariables(TIntent pluginIntent) {
        ArrayList<String> taskerVariables = getManualVarNames(pluginIntent);

        Class<?> varsClass = getLastUpdateClass();
        boolean varsMultiple = isVariablesMultiple();
        if (varsClass != null)
            taskerVariables.addAll(BroadcastReceiverQuery.getVarNames(this, getVarNamePrefix(), varsClass, getOnlyAddTheseTaskerVariables(pluginIntent), varsMultiple));

        // Duplicates are found by comparing the strings from TaskerVariableClass.toString, and the
        // HashSet drops their order, which the sort below restores.
        ArrayList<String> taskerVarsUnique = new ArrayList<String>(new HashSet<String>(taskerVariables));
        Collections.sort(taskerVarsUnique);

        // isAssignableFrom also holds for subclasses of IntentTaskerActionPlugin, so they get the
        // error variables too.
        if (IntentTaskerActionPlugin.class.isAssignableFrom(pluginIntent.getClass())) {
            taskerVarsUnique.add(new TaskerVariableClass("err", "Error Code", HTML_LABEL_ERROR).toString());
            taskerVarsUnique.add(new TaskerVariableClass("errmsg", "Error Message", HTML_LABEL_ERROR).toString());
        }

        return taskerVarsUnique;
    }

    protected void manageEnabledPrefs(String res, int key1, int key2) {
        manageEnabledPrefs(res, key1, key2, -1);
    }

    protected void manageEnabledPrefs(String res, int key1, int key2, int key3) {
        manageEnabledPrefs(res, key1, key2, key3, -1);
    }

    /**
     * A key of -1 leaves that slot unused. The states are read from stored preferences by id, not
     * from the checkbox widgets. A null or empty res unchecks and disables every checkbox that was
     * found; otherwise each checkbox is enabled only while the ones that conflict with it are
     * unset.
     */
    public void manageEnabledPrefs(String res, int key1, int key2, int key3, int key4) {
        CheckBoxPreference c1 = null;
        boolean setEnabled1 = false;
        CheckBoxPreference c2 = null;
        boolean setEnabled2 = false;
        CheckBoxPreference c3 = null;
        boolean setEnabled3 = false;
        CheckBoxPreference c4 = null;
        boolean setEnabled4 = false;
        if (key1 != -1) {
            setEnabled1 = PrefsUtil.getBooleanById(this, key1);
            c1 = checkPreference(key1);
        }
        if (key2 != -1) {
            setEnabled2 = PrefsUtil.getBooleanById(this, key2);
            c2 = checkPreference(key2);
        }
        if (key3 != -1) {
            setEnabled3 = PrefsUtil.getBooleanById(this, key3);
            c3 = checkPreference(key3);
        }
        if (key4 != -1) {
            setEnabled4 = PrefsUtil.getBooleanById(this, key4);
            c4 = checkPreference(key4);
        }

        // Without a value in res none of the options apply, so each found checkbox is both
        // unchecked and disabled.
        if (res == null || res.equals("")) {
            if (c2 != null) {
                c2.setChecked(false);
                c2.setEnabled(false);
            }
            if (c3 != null) {
                c3.setChecked(false);
                c3.setEnabled(false);
            }
            if (c1 != null) {
                c1.setChecked(false);
                c1.setEnabled(false);
            }
            if (c4 != null) {
                c4.setChecked(false);
                c4.setEnabled(false);
            }

        } else {
            // Conflict rules: box 2 needs 1 and 4 unset, box 3 needs 1 unset, box 1 needs 2, 3 and
            // 4 unset, and box 4 needs 1 and 2 unset. With only key1 stored true, boxes 2, 3 and 4
            // are disabled and box 1 stays enabled.
            if (c2 != null)
                c2.setEnabled(!setEnabled1 && !setEnabled4);
            if (c3 != null)
                c3.setEnabled(!setEnabled1);
            if (c1 != null)
                c1.setEnabled(!setEnabled2 && !setEnabled3 && !setEnabled4);
            if (c4 != null)
                c4.setEnabled(!setEnabled2 && !setEnabled1);
        }
    }

    /**
     * Subclasses append variables they describe by hand; the default adds nothing.
     */
    protected void fillManualVarNames(TIntent pluginIntent, ArrayList<TaskerVariableClass> taskerVariables) {
        //override
    }

    /**
     * Turns the variables from fillManualVarNames into the strings that getSupportedVariables
     * merges and sorts.
     */
    protected ArrayList<String> getManualVarNames(TIntent pluginIntent) {
        ArrayList<TaskerVariableClass> values = new ArrayList<TaskerVariableClass>();
        fillManualVarNames(pluginIntent, values);
        ArrayList<String> valuesString = new ArrayList<String>();
        for (TaskerVariableClass value : values) {
            valuesString.add(value.toString());
        }
        return valuesString;
    }

    /**
     * Delegates to a Kotlin helper; onCreate calls this when the plugin intent reports that it
     * needs the overlay permission.
     */
    public void askForOverlayPermissionBecauseOfAndroid10() {
        PreferenceActivitySingleKt.askForOverlayPermissionBecauseOfAndroid10KtAndSubscribe(this);
    }

    /**
     * Returns RESULT_CANCELED, so the caller receives no settings from this screen.
     */
    protected void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Resolves the string resource to a preference key; a preference of another type under that
     * key throws ClassCastException here.
     */
    protected CheckBoxPreference checkPreference(int key) {
        return (CheckBoxPreference) findPreference(getStringSpecific(key));
    }

    /**
     * prefClass only fixes T; the cast is unchecked, so a type mismatch only shows up where the
     * caller uses the result.
     */
    protected <T extends Preference> T findPreference(Class<T> prefClass, int key) {
        return (T) findPreference(getStringSpecific(key));
    }

    protected <T extends Preference> T findPreference(Class<T> prefClass, String key) {
        return (T) findPreference(key);
    }

    /**
     * Returning true makes setTimeout send the isSynchronous value even when it would otherwise
     * send 0.
     */
    protected boolean alwaysSetRequestTimeout(TIntent intentTasker) {
        return false;
    }

    /**
     * Only when there are variables to pick, it wraps the dialog's EditText in a horizontal row
     * with a 35 dp tag button at its right edge. The EditText gets weight 1 so it fills the width
     * the button leaves.
     */
    public void createTagIcon(final EditTextPreference editTextPreference) {
        if (taskerVars != null && taskerVars.size() > 0) {
            ImageButton icon = new ImageButton(context);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.RIGHT;
            // Converts 35 dp to pixels for the current screen; at density 2.0 this is 70 px, used
            // as both width and height.
            int _35dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
            param.width = param.height = _35dp;
            icon.setLayoutParams(param);

            EditText editText = editTextPreference.getEditText();

            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            param1.weight = 1;
            editText.setLayoutParams(param1);

            LinearLayout ll = new LinearLayout(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(params);

            icon.setId(695823973);
            icon.setBackgroundResource(DrawableIds.tagIconBackground);
            // Each button gets its own listener bound to this activity and to the preference it
            // edits.
            icon.setOnClickListener(new TagIconClickListener(this, editTextPreference));

            // The row is attached only when the preference already has a dialog; otherwise the
            // button and row are built and then dropped.
            Dialog dialog = editTextPreference.getDialog();
            if (dialog != null) {
                // A View may have only one parent, so the EditText must be removed before it is
                // added to the row, or addView would throw IllegalStateException.
                ViewGroup dialogParent = ((ViewGroup) editText.getParent());
                dialogParent.removeView(editText);
                ll.addView(editText);
                ll.addView(icon);
                dialogParent.addView(ll);
            }
        }
    }


    /**
     * The first call for a key creates a chain holding the listener. Later calls rebind the chain
     * to the given preference instance and append the listener, so they add up until
     * resetEditTextPrefListeners or resetOnClickListeners.
     */
    public PreferenceClickChain addEditTextPrefListener(EditTextPreference editTextPreference, Preference.OnPreferenceClickListener preferenceClickListener) {
        PreferenceClickChain clickChain = editTextPrefsListeners.get(editTextPreference.getKey());
        if (clickChain == null) {
            clickChain = PreferenceClickChain.create(editTextPreference, preferenceClickListener);
            editTextPrefsListeners.put(editTextPreference.getKey(), clickChain);
            return clickChain;
        } else {
            clickChain.setPreference(editTextPreference);
            clickChain.addListener(preferenceClickListener);
            return clickChain;
        }
    }

    /**
     * By default it reduces a picker label to its "%name" part via extractTag; subclasses can
     * rewrite it per preference.
     */
    protected String modifyTagText(EditTextPreference editTextPreference, String tag) {
        return extractTag(tag);
    }

    /**
     * Hook that the tag button calls with the raw picked label before modifyTagText runs; the
     * default does nothing.
     */
    protected void onTagTextSelected(String tagText) {
        return;
    }

    /**
     * Each call adds one more listener that builds the tag button on click; fillPrefsFromIntent
     * calls it for every edit text preference it loads.
     */
    public void addTagIconToPreferenceDialog(final EditTextPreference editTextPreference) {
        addEditTextPrefListener(editTextPreference, new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                createTagIcon(editTextPreference);
                return true;
            }
        });
    }

    public <T> void addVars(Class<T> classT, ArrayList<TaskerVariableClass> taskerVariables) {
        addVars(classT, taskerVariables, false);
    }

    public <T> void addVars(Class<T> classT, ArrayList<TaskerVariableClass> taskerVariables, boolean forceMultiple) {
        addVars(classT, taskerVariables, forceMultiple, null);
    }

    /**
     * Appends the variables read from classT through getVars with the default name prefix.
     */
    public <T> void addVars(Class<T> classT, ArrayList<TaskerVariableClass> taskerVariables, boolean forceMultiple, ArrayList<String> onlyAddTheseVars) {
        taskerVariables.addAll(getVars(classT, forceMultiple, onlyAddTheseVars));
    }

    public <T> void addVars(String varNamePrefix, Class<T> classT, ArrayList<TaskerVariableClass> taskerVariables, boolean forceMultiple, ArrayList<String> onlyAddTheseVars) {
        taskerVariables.addAll(getVars(varNamePrefix, classT, forceMultiple, onlyAddTheseVars));
    }

    /**
     * Variant that passes an explicit prefix and an object through to
     * BroadcastReceiverQuery.getVars.
     */
    public <T> void addVars(String varNamePrefix, Class<T> classT, ArrayList<TaskerVariableClass> taskerVariables, boolean forceMultiple, ArrayList<String> onlyAddTheseVars, Object object) {
        taskerVariables.addAll(getVars(varNamePrefix, classT, forceMultiple, onlyAddTheseVars, object));
    }

    /**
     * Runs when the ad dialog closes, before any finish that shouldCloseAfterAds asks for.
     */
    protected void doAfterClosingAds() {
        //override
    }

    /**
     * Runs near the end of onCreate, after the preferences are filled and the minimum API notice
     * is shown.
     */
    protected void doAfterOnCreated() {
        //override
    }

    /**
     * Receives the freshly built intent just before its blurb is set and the result is chosen.
     */
    protected void doBeforeExit(TIntent intentTasker) {
        // override
    }

    /**
     * The default builds and caches the plugin intent from the launch intent, so onCreate's field
     * list setup sees it; an override that skips this leaves the cache to the later
     * getTaskerIntent call in onCreate.
     */
    protected void doBeforeSettingPrefValues() {
        // override
        getTaskerIntent(getIntent());
    }

    /**
     * Uses exact class equality, so subclasses of these preference types are not dispatched
     * (SystemIconPreference is matched as its own class). Multi-select lists are handled only on
     * API 11 and above. Returns the preference found, or null when the key has none.
     */
    @SuppressLint("NewApi")
    protected Preference doForPref(DoDependendingOnPrefType<TIntent> doRoutine, TIntent taskerIntent, String key) {
        Preference preference = findPreference(key);
        if (preference != null) {
            Class<?> prefClass = preference.getClass();
            if (prefClass.equals(ListPreference.class)) {
                doRoutine.doForListPreference(taskerIntent, key, (ListPreference) preference);
            } else if (prefClass.equals(EditTextPreference.class)) {
                doRoutine.doForEditTextPreference(taskerIntent, key, (EditTextPreference) preference);
            } else if (preference.getClass().equals(CheckBoxPreference.class)) {
                doRoutine.doForCheckBoxPreference(taskerIntent, key, (CheckBoxPreference) preference);
            } else if (preference.getClass().equals(RingtonePreference.class)) {
                doRoutine.doForRingtonePreference(taskerIntent, key, (RingtonePreference) preference);
            } else if (preference.getClass().equals(SystemIconPreference.class)) {
                doRoutine.doForSystemIconPreference(taskerIntent, key, preference);
            } else if (SdkVersion.isSdkAtLeast(11) && preference.getClass().equals(MultiSelectListPreference.class)) {
                doRoutine.doForMultiSelectListPreference(taskerIntent, key, (MultiSelectListPreference) preference);
            }
        }
        return preference;
    }

    /**
     * Resolves the resource id to its key string first; a null Integer throws on unboxing.
     */
    protected Preference doForPref(DoDependendingOnPrefType<TIntent> doRoutine, TIntent taskerIntent, Integer key) {
        return doForPref(doRoutine, taskerIntent, getStringSpecific(key));
    }

    /**
     * For each key of the cached plugin intent it reads the value from the given intent, stores it
     * on the cached intent, writes it to stored preferences and, for list, multi-select, checkbox
     * and edit text, to the widget. Ringtone and system icon values are only stored, not shown on
     * a widget.
     */
    public void fillPrefsFromIntent(final Intent intent) {
        doForAllPrefs(false, new DoDependendingOnPrefType<TIntent>() {

            @SuppressLint("NewApi")
            @Override
            public void doForListPreference(TIntent result, String key, ListPreference preference) {
                String value = IntentTaskerPlugin.getTaskerValue(context, intent, key);
                result.setTaskerValue(key, value);
                preference.setValue(value);
                PrefsUtil.putString(context, key, value);
            }

            @SuppressLint("NewApi")
            @Override
            public void doForMultiSelectListPreference(TIntent result, String key, MultiSelectListPreference preference) {
                // The list is turned into a set, so duplicate entries collapse and the order is
                // lost.
                ArrayList<String> values = IntentTaskerPlugin.getTaskerValueArrayList(context, intent, key);

                HashSet<String> valuesSet = new HashSet<String>();
                for (String value : values) {
                    valuesSet.add(value);
                }
                preference.setValues(valuesSet);
                result.setTaskerValue(key, valuesSet);
                PrefsUtil.putStringSet(context, key, valuesSet);
            }

            @Override
            public void doForCheckBoxPreference(TIntent result, String key, CheckBoxPreference preference) {
                // A missing key reads as false, so an absent checkbox value becomes unchecked.
                Boolean value = result.getTaskerValue(intent, key, false);
                result.setTaskerValue(key, value);
                preference.setChecked(value);
                PrefsUtil.putBoolean(context, key, value);
            }

            @SuppressLint("NewApi")
			@Override
            public void doForEditTextPreference(TIntent result, String key, EditTextPreference preference) {
                String editText = IntentTaskerPlugin.getTaskerValue(context, intent, key);
                result.setTaskerValue(key, editText);
                PrefsUtil.putString(context, key, editText);
                preference.setText(editText);

				// Registers the tag button listener again on every load, adding to any chain
				// already kept for this key.
				addTagIconToPreferenceDialog(preference);

            }

            @Override
            public void doForRingtonePreference(TIntent result, String key, RingtonePreference preference) {
                String value = IntentTaskerPlugin.getTaskerValue(context, intent, key);
                result.setTaskerValue(key, value);
                PrefsUtil.putString(context, key, value);
            }


            @Override
            public void doForSystemIconPreference(TIntent result, String key, Preference preference) {
                String value = IntentTaskerPlugin.getTaskerValue(context, intent, key);
                result.setTaskerValue(key, value);
                PrefsUtil.putString(context, key, value);
            }
        });

    }

    /**
     * Builds a new intent from stored values, runs the exit hook and sets the blurb. A valid
     * result either finishes at once or after a warning the user accepts, possibly after a
     * permission request; an invalid one asks before cancelling. It always returns true, so the
     * Back key counts as handled even while a dialog keeps the screen open.
     */
    public boolean finishWithTaskerIntent() {
        final TIntent taskerIntentCompletePreFire = getTaskerIntentFromValues();
        final IntentTaskerPlugin taskerIntent = getTaskerIntent();
        taskerIntent.createPluginInstanceIDIfDoesntExist();
        doBeforeExit(taskerIntentCompletePreFire);
        setExtraStringBlurb(taskerIntentCompletePreFire);
        Runnable setAndExit = new Runnable() {
            @Override
            public void run() {
                // Below API 23 there are no runtime permissions to request, so the result is
                // returned directly.
                if (SdkVersion.isSdkBelow(23)) {
                    setResultOkAndFinish(taskerIntentCompletePreFire);
                } else {
                    String[] permissions = permissionsToRequest();
                    if (permissions.length == 0 || com.fenvolia.common.Util.hasPermissions(context, permissions)) {
                        setResultOkAndFinish(taskerIntentCompletePreFire);
                    } else {
                        // Keeps the result so that onRequestPermissionsResult can finish with it;
                        // 123 is the request code passed along.
                        taskerIntentAfterPermissionRequestToFinishOk = taskerIntentCompletePreFire;
                        requestPermissions(permissions, 123);
                        // Records each permission as asked through AndroidHelpers once the request
                        // is made.
                        for (String permission : permissions) {
                            AndroidHelpers.markUserAskedPermission(permission);
                        }
                    }
                }
            }
        };
        if (isResultValid(taskerIntentCompletePreFire)) {
            final ActionFireResult shouldShowWarning = shouldShowWarning(taskerIntentCompletePreFire);
            // success means the settings are accepted without a prompt; otherwise the dialog
            // offers to accept anyway (setAndExit) or runs the second action, which opens
            // resolveIntent when one is given.
            if (shouldShowWarning.success) {
                setAndExit.run();
            } else {
                ConfirmDialog.show(context, "Warning", shouldShowWarning.errorMessage + "\n\nAre you sure you want to accept these settings?", setAndExit, new Runnable() {
                    @Override
                    public void run() {
                        Intent resolveIntent = shouldShowWarning.resolveIntent;
                        if (resolveIntent != null) {
                            startActivity(resolveIntent);
                        }
                    }
                });
            }
        } else {
            // Invalid settings are never returned; confirming this dialog cancels, and declining
            // leaves the user on the screen.
            AlertHelper.show(context, "Warning", "These settings are not valid. If you exit now settings will be lost.\n\nAre you sure you want to exit?", new Runnable() {
                @Override
                public void run() {
                    cancelAndFinish();
                }
            });
        }

        return true;
    }

    protected ActionFireResult shouldShowWarning(TIntent taskerIntentCompletePreFire) {
        return new ActionFireResult();
    }

    /**
     * The plugin intent itself is the result data handed back to the caller.
     */
    private void setResultOkAndFinish(TIntent taskerIntentCompletePreFire) {
        setResult(Activity.RESULT_OK, taskerIntentCompletePreFire);
        finish();
    }

    protected AdManager getAds() {
        return ads;
    }

    /**
     * Only when pref is the same instance as the preference for other1, it appends "()" unless the
     * text already ends with it, followed by the text of the other2 preference. "%arr" with ","
     * there gives "%arr(),"; for any other preference the text comes back unchanged.
     */
    protected String getArraySeparatorTag(EditTextPreference pref, int other1, int other2, String text) {
        String resultWebpage = text;
        if (pref == textPreference(other1)) {
            String origWebPage = resultWebpage;
            EditTextPreference otherTextPref = textPreference(other2);
            if (!origWebPage.endsWith("()"))
                    origWebPage += "()";
            origWebPage += otherTextPref.getText();
            resultWebpage = origWebPage;
        }
        return resultWebpage;
    }

    /**
     * Clears widget values only: lists to no value, multi-selects to an empty set, checkboxes
     * unchecked and edit texts to null. Ringtone and system icon preferences are left alone, and
     * the intent argument is ignored.
     */
    public DoDependendingOnPrefType<TIntent> getDoDependingOnPrefTypeForReset() {
        return new DoDependendingOnPrefType<TIntent>() {

            @Override
            public void doForListPreference(TIntent result, String key, ListPreference preference) {
                preference.setValue(null);
            }

            @SuppressLint("NewApi")
            @Override
            public void doForMultiSelectListPreference(TIntent result, String key, MultiSelectListPreference preference) {
                preference.setValues(new HashSet<String>());
            }

            @Override
            public void doForCheckBoxPreference(TIntent result, String key, CheckBoxPreference preference) {
                preference.setChecked(false);
            }

            @Override
            public void doForRingtonePreference(TIntent result, String key, RingtonePreference preference) {
                //intentionally empty
            }

            @Override
            public void doForSystemIconPreference(TIntent result, String key, Preference preference) {
                //intentionally empty
            }

            @Override
            public void doForEditTextPreference(TIntent result, String key, EditTextPreference preference) {
                preference.setText(null);
            }
        };
    }

    protected String getMinimumApiName() {
        return com.fenvolia.common.Util.getAndroidVersionName(getMinimumApi());
    }

    /**
     * Returns null while no fields preference exists. Otherwise it returns the fields selected in
     * the plugin intent and, when alwaysAddLastUpdateClassFields is true, adds every variable name
     * from the last update class to that list.
     */
    protected ArrayList<String> getOnlyAddTheseTaskerVariables(TIntent pluginIntent) {
        if (fieldstogetPref == null)
            return null;
        ArrayList<String> fields = pluginIntent.getFieldsToGet();
        if (alwaysAddLastUpdateClassFields()) {
            ArrayList<TaskerVariableClass> varsFromSelectionList = BroadcastReceiverQuery.getVars(this, getVarNamePrefix(), getLastUpdateClass());
            for (TaskerVariableClass var : varsFromSelectionList) {
                fields.add(var.getName());
            }
        }
        return fields;
    }

    /**
     * Read from the launch intent's extras; onCreate copies the result into taskerVars for the tag
     * picker.
     */
    public String[] getRelevantVariableListToShowInTag() {
        return TaskerPlugin.getRelevantVariableList(getIntent().getExtras());
    }

    protected boolean alwaysAddLastUpdateClassFields() {
        return false;
    }

    /**
     * Goes through the context field, which is set in onCreate.
     */
    protected String getStringSpecific(int res) {
        return context.getString(res);
    }


    /**
     * The first call creates and caches an intent; later calls return the same instance.
     */
    protected TIntent getTaskerIntent() {
        if (taskerIntent == null)
            taskerIntent = instantiateTaskerIntent();
        return taskerIntent;
    }

    /**
     * The intent argument is used only when nothing is cached yet; after that the cached instance
     * is returned whatever is passed.
     */
    protected TIntent getTaskerIntent(Intent intent) {
        if (taskerIntent == null)
            taskerIntent = instantiateTaskerIntent(intent);
        return taskerIntent;
    }

    /**
     * Produces a fresh intent from stored preference values, lets it derive variables to replace
     * from its keys unless that is turned off, attaches the supported variable list when it is
     * non-empty, and applies the timeout.
     */
    protected TIntent getTaskerIntentFromValues() {
        TIntent pluginIntent = doForAllPrefs(true, new DoDependendingOnPrefType<TIntent>() {

            @Override
            public void doForListPreference(TIntent result, String key, ListPreference preference) {
                result.setTaskerValue(key, PrefsUtil.getString2(context, key));
            }

            @Override
            public void doForMultiSelectListPreference(TIntent result, String key, MultiSelectListPreference preference) {
                Set<String> defaultValue = new HashSet<String>();
                // A key never stored yields an empty set instead of null.
                Set<String> value = PrefsUtil.getStringSet2(context, key, defaultValue);
                result.setTaskerValue(key, value);
            }

            @Override
            public void doForCheckBoxPreference(TIntent result, String key, CheckBoxPreference preference) {
                boolean value = PrefsUtil.getBoolean2(context, key);
                result.setTaskerValue(key, value);
            }

            @Override
            public void doForRingtonePreference(TIntent result, String key, RingtonePreference preference) {
                String value = PrefsUtil.getString2(context, key);
                result.setTaskerValue(key, value);
            }

            @Override
            public void doForSystemIconPreference(TIntent result, String key, Preference preference) {
                String value = PrefsUtil.getString2(context, key);
                result.setTaskerValue(key, value);
            }

            @Override
            public void doForEditTextPreference(TIntent result, String key, EditTextPreference preference) {
                String value = PrefsUtil.getString2(context, key);
                result.setTaskerValue(key, value);
            }
        });
        if (getAutoVariablesToReplaceFromKeys()) {
            pluginIntent.setVariablesToReplaceFromKeys();
        }
        ArrayList<String> taskerVariables = getSupportedVariables(pluginIntent);
        // An empty list adds no relevant variable list to the intent at all.
        if (taskerVariables.size() > 0)
            TaskerPlugin.addRelevantVariableList(pluginIntent, taskerVariables.toArray(new String[taskerVariables.size()]));
        setTimeout(pluginIntent);

        return pluginIntent;
    }

    protected boolean getAutoVariablesToReplaceFromKeys() {
        return true;
    }

    /**
     * Returning false from the listener rejects the change, so the preference keeps its previous
     * value when validateLocalVar fails.
     */
    protected Preference.OnPreferenceChangeListener getValidateLocalVarChangeListener() {
        return new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(final Preference preference, final Object newValue) {
                boolean valid = false;
                valid = validateLocalVar((String) newValue);
                return valid;
            }
        };
    }

    public boolean shouldRequestTaskerCommandsPermission() {
        return true;
    }

    protected String getVarNamePrefix() {
        return "";
    }

    /**
     * Class whose fields supply variable names and field choices; null leaves those sources out.
     */
    protected Class<?> getLastUpdateClass() {
        return null;
    }

    protected String getVariableCompatibleName(String name) {
        return Util.getVariableCompatibleName(name);
    }

    protected ArrayList<String> getVariableCompatibleNames(String name) {
        return Util.getVariableCompatibleNames(name);
    }

    public <T> ArrayList<TaskerVariableClass> getVars(Class<T> classT) {
        return getVars(classT, false);
    }

    public <T> ArrayList<TaskerVariableClass> getVars(Class<T> classT, boolean forceValidity) {
        return getVars(classT, forceValidity, null);
    }

    public <T> ArrayList<TaskerVariableClass> getVars(Class<T> classT, boolean forceValidity, ArrayList<String> includeVars) {
        return getVars(getVarNamePrefix(), classT, forceValidity, includeVars);
    }

    public <T> ArrayList<TaskerVariableClass> getVars(String varNamePrefix, Class<T> classT, boolean forceValidity, ArrayList<String> includeVars) {
        return getVars(varNamePrefix, classT, forceValidity, includeVars, null);
    }

    /**
     * Reads variables from classT through BroadcastReceiverQuery; when forceValidity is true every
     * returned variable is marked multiple.
     */
    public <T> ArrayList<TaskerVariableClass> getVars(String varNamePrefix, Class<T> classT, boolean forceValidity, ArrayList<String> includeVars, Object object) {
        ArrayList<TaskerVariableClass> vars = BroadcastReceiverQuery.getVars(this, varNamePrefix, classT, includeVars, true, object);
        if (forceValidity)
            for (TaskerVariableClass var : vars) {
                var.setMultiple(true);
            }
        return vars;
    }

    protected abstract int getLayoutId();

    protected ListPreference listPreference(int key) {
        return (ListPreference) findPreference(getStringSpecific(key));
    }

    /**
     * null turns off the minimum API notice in onCreate.
     */
    protected Integer getMinimumApi() {
        return null;
    }

    protected int getMinAndroidVersion() {
        return 0;
    }

    protected boolean shouldShowRedirectToEvent() {
        return false;
    }

    /**
     * Used for the fresh intent that getTaskerIntentFromValues fills, and for the cache when no
     * launch intent is given.
     */
    protected abstract TIntent instantiateTaskerIntent();

    /**
     * Builds the cached intent from the launch intent, so its keys and values drive
     * fillPrefsFromIntent.
     */
    protected abstract TIntent instantiateTaskerIntent(Intent intent);

    /**
     * false makes Back show the cancel confirmation instead of returning a result.
     */
    protected abstract boolean isResultValid(TIntent pluginIntent);

    /**
     * Returns the request timeout in milliseconds; the default is 10000, and a value at or below
     * NOT_SYNCHRONOUS_TIMEOUT requests 0.
     */
    protected int isSynchronous(TIntent pluginIntent) {
        return 10000;
    }


    protected boolean isVariablesMultiple() {
        return false;
    }

    protected abstract void notifyException(Throwable ex);

    /**
     * Forwards every result to the overlay permission handler after the platform's handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PreferenceActivitySingleKt.handleOverlayPermissionResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        super.onBuildHeaders(target);
        Log.d("PreferenceActingle", "onBuildHeaders");
    }

    /**
     * The order matters: context is set first because helpers use it, the layout is inflated
     * before any findPreference, taskerVars is filled before the fields list, and the cached
     * intent is built before fillPrefsFromIntent reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        int layoutId = getLayoutId();
        addPreferencesFromResource(layoutId);
        AndroidHelpers.applyToActivityScreen(this);
        showAds();
        SetupHelper.init(context);
        taskerVars = new ArrayList<String>();
        // Copies the variable names offered in the launch extras into the picker list.
        for (String taskerVar : getRelevantVariableListToShowInTag()) {
            taskerVars.add(taskerVar);
        }
        doBeforeSettingPrefValues();
        // MultiSelectListPreference exists only from API 11, so the fields list is looked up only
        // there.
        if (SdkVersion.isSdkAtLeast(11)) {
            MultiSelectListPreference fieldsToGetPref = (MultiSelectListPreference) findPreference(getString(ResourceIds.fieldsToGetPref));
            fieldstogetPref = fieldsToGetPref;
            if (fieldsToGetPref != null) {
                setFieldsToGetPref(fieldsToGetPref, getVarNamePrefix(), getLastUpdateClass());
            }
        }
        TIntent intentTasker = getTaskerIntent(getIntent());
        // The cached plugin intent is passed as the Intent to read from, so the values come from
        // the intent the screen was launched with.
        fillPrefsFromIntent(intentTasker);
        ads = new AdManager(this, shouldShowAdsAdmob(), false);
        Integer minimumApi = getMinimumApi();
        // The notice uses the readable version name when one exists, or "API " plus the number: a
        // minimum of 29 with no name reads "API 29". Settings can still be edited afterwards.
        if (minimumApi != null && SdkVersion.isSdkBelow(minimumApi)) {
            String minimumApiName = getMinimumApiName();
            if (minimumApiName == null)
                    minimumApiName = "API " + Integer.toString(minimumApi);
            new UnlockDialog(context, "minapisettings", "Not available", "These settings can only run on Android " + minimumApiName + " or above.\n\nYou can still configure it but it won't be able to run").show();
        }
        doAfterOnCreated();

        // Subclasses that return true show an UnlockDialog keyed by REDIRECTTOEVENT.
        if (shouldShowRedirectToEvent()) {
            new UnlockDialog(context, REDIRECTTOEVENT, "Use Event", "You should avoid using this State condition, and instead use the Event condition.\n\nThis state condition mainly exists for backwards compatibility purposes.\n\nTo use the Event condition create a new profile and select Event -> Plugins").show();
        }
        int minandroidversion = getMinAndroidVersion();
        // With the default 0 from getMinAndroidVersion this check targets no real device version.
        if (SdkVersion.isSdkBelow(minandroidversion)) {
            String apiName = com.fenvolia.common.Util.getAndroidVersionName(minandroidversion);
            MessageDialog.show(context, "Warning", "This feature is only available on Android " + apiName + " or above.\n\nYou can still look around, but you cannot then use it.");
        }
        if (intentTasker.needsOverlayPermission()) {
            askForOverlayPermissionBecauseOfAndroid10();
        }
        // Counted last, after every dialog for this start has been shown.
        helper.countTimesStarted();
    }

    protected void setExtraStringBlurb(TIntent pluginIntent) {
        pluginIntent.setExtraStringBlurb();
    }

    @Override
    public Header onGetNewHeader() {
        Header header = super.onGetNewHeader();
        Log.d("PreferenceActingle", "onGetNewHeader");
        return header;
    }

    @Override
    public void onHeaderClick(Header header, int position) {
        super.onHeaderClick(header, position);
        Log.d("PreferenceActingle", "onHeaderClick");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press event saves and returns; key repeats while the key is held go
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return finishWithTaskerIntent();

        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Log.d("PreferenceActingle", "onListItemClick");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        Log.d("PreferenceActingle", "onOptionsItemSelected");
        return onOptionsItemSelected;
    }

    @Override
    protected void onPause() {
        ads.pauseBanner();
        super.onPause();
    }

    /**
     * Rejecting every fragment name means no fragment can be started from a header.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return false;
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        boolean resultPref = super.onPreferenceStartFragment(caller, pref);
        Log.d("PreferenceActingle", "onBuildHeaders");

        return resultPref;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen , final Preference preference) {
        // The click is handled by super first, then the preference is passed to
        // applyFitsSystemWindows with false.
        boolean onPreferenceTreeClick = super.onPreferenceTreeClick(preferenceScreen, preference);
        AndroidHelpers.applyFitsSystemWindows(preference, false);
        return onPreferenceTreeClick;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ads.resumeBanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackStart(this);
    }

    protected Preference preference(int res) {
        return findPreference(getStringSpecific(res));
    }

    /**
     * Keeps the chain for the key but empties its listeners and rebinds it to the given
     * preference; an unknown key does nothing.
     */
    public void resetEditTextPrefListeners(EditTextPreference editTextPreference) {
        PreferenceClickChain clickChain = editTextPrefsListeners.get(editTextPreference.getKey());
        if (clickChain == null)
            return;
        clickChain.setPreference(editTextPreference);
        clickChain.setListeners(new ArrayList<Preference.OnPreferenceClickListener>());
    }

    /**
     * Drops the chain, so the next addEditTextPrefListener for this key creates a new one.
     */
    protected void resetOnClickListeners(String key) {
        editTextPrefsListeners.remove(key);
    }

    protected void resetOnClickListeners() {
        editTextPrefsListeners.clear();
    }

    /**
     * Passes a null intent because the reset callbacks never use it; returns the preference, or
     * null if the key has none.
     */
    protected Preference resetPrefValues(String key) {
        return doForPref(getDoDependingOnPrefTypeForReset(), null, key);
    }

    protected Preference resetPrefValues(Integer key) {
        return doForPref(getDoDependingOnPrefTypeForReset(), null, key);
    }

    public PreferenceScreen screenPreference(int other) {
        return (PreferenceScreen) findPreference(getStringSpecific(other));
    }

    public void setAppsMultiListPreference(MultiSelectListPreference appsPref) {
        setAppsMultiListPreference(appsPref, "Choose which apps' notifications you want to intercept.");
    }

    /**
     * Array overload that wraps items with Arrays.asList and adds no default entry.
     */
    public static <T> void setListPreferenceValues(ListPreference preference, T[] items, ValueGetter<String, T> name, ValueGetter<String, T> value) {
        setListPreferenceValues(preference, Arrays.asList(items), name, value, null);
    }


    public static <T, TList extends ArrayList<T>> void setListPreferenceValues(ListPreference preference, TList items, ValueGetter<String, T> name, ValueGetter<String, T> value) {
        setListPreferenceValues(preference, items, name, value, null);
    }

    /**
     * Builds parallel entry and value arrays in item order. A defaultEntry goes first with the
     * value "": items A and B with default "None" give entries [None, A, B] and values ["", idA,
     * idB]. A null preference is ignored.
     */
    public static <T, TList extends List<T>> void setListPreferenceValues(ListPreference preference, TList items
            , ValueGetter<String, T> name, ValueGetter<String, T> value, String defaultEntry) {
        if (preference == null)
            return;
        List<String> names = PreferenceValueSource.mapValues(items, name);
        List<String> values = PreferenceValueSource.mapValues(items, value);
        if (defaultEntry != null) {
            names.add(0, defaultEntry);
            values.add(0, "");
        }
        CharSequence[] namesArray = names.toArray(new CharSequence[names.size()]);
        preference.setEntryValues(values.toArray(new CharSequence[values.size()]));
        preference.setEntries(namesArray);
    }

    public static void setMultiListApps(Context context, MultiSelectListPreference appsPref, String failureMessage) {
        setMultiListApps(context, appsPref, failureMessage, null);
    }

    public static void setMultiListAppsNotifications(Context context, MultiSelectListPreference appsPref) {
        setMultiListApps(context, appsPref, "Choose which apps' notifications you want to intercept.");
    }

    public static void setMultiListApps(Context context, MultiSelectListPreference appsPref, String failureMessage, ResultCallback appsFilter) {
        setMultiListApps(context, appsPref, failureMessage, appsFilter, false);
    }

    /**
     * The preference is disabled until the installed apps arrive. On a non-empty list it filters
     * it when appsFilter is given, enables the preference, sets the summary, and shows app names
     * as entries with paths as values. A null or empty result leaves it disabled.
     */
    public static void setMultiListApps(final Context context, final MultiSelectListPreference appsPref, final String failureMessage, final ResultCallback appsFilter, boolean canUsePermissonDialog) {
        if (appsPref == null)
            return;
        appsPref.setEnabled(false);
        IntentCallback<InstalledApps> callback = new IntentCallback<InstalledApps>() {

            @Override
            public void run(InstalledApps installedApps) {
                if (installedApps != null && installedApps.size() > 0) {
                    // Keeps only the apps that appsFilter accepts, in a new InstalledApps.
                    InstalledApps resultApps = (appsFilter != null) ? new InstalledApps(UtilList.filterSafeDefault(installedApps, appsFilter)) : installedApps;
                    appsPref.setEnabled(true);
                    appsPref.setSummary(failureMessage);
                    setListPreferenceValues(appsPref, resultApps,
                            new ValueGetter<String, FileTarget>() {

                                @Override
                                public String run(FileTarget result) {
                                    return result.getName();
                                }
                            },
                            new ValueGetter<String, FileTarget>() {

                                @Override
                                public String run(FileTarget result) {
                                    return result.getPath();
                                }
                            });
                }
            }
        };
        com.fenvolia.common.Util.getInstalledAppsWithPermissionDialog(context, callback, true, canUsePermissonDialog);
    }

    /**
     * Instance variant with no filter and no permission dialog flag; appsPref must be non-null
     * because it is used at once.
     */
    @TargetApi(11)
    public void setAppsMultiListPreference(final MultiSelectListPreference appsPref, final String failureMessage) {
        appsPref.setEnabled(false);
        IntentCallback<InstalledApps> callback = new IntentCallback<InstalledApps>() {

            @Override
            public void run(InstalledApps installedApps) {
                if (installedApps != null && installedApps.size() > 0) {
                    appsPref.setEnabled(true);
                    appsPref.setSummary(failureMessage);
                    setListPreferenceValues(appsPref, installedApps,
                            new ValueGetter<String, FileTarget>() {

                                @Override
                                public String run(FileTarget result) {
                                    return result.getName();
                                }
                            },
                            new ValueGetter<String, FileTarget>() {

                                @Override
                                public String run(FileTarget result) {
                                    return result.getPath();
                                }
                            });
                }
            }
        };
        com.fenvolia.common.Util.getInstalledApps(context, callback, true);
    }

    /**
     * Fills the edit text only when the value stored under keyForCheck is null or empty, using the
     * value stored under keyForDefault.
     */
    protected void setDefaultPref(Context context, int keyForCheck, int keyForDefault, EditTextPreference editTextPreferenceToSetDefault) {
        String defaultTemplate = PrefsUtil.getStringById(context, keyForCheck);
        if (defaultTemplate == null || defaultTemplate.equals("")) {
            defaultTemplate = PrefsUtil.getStringById(context, keyForDefault);
            editTextPreferenceToSetDefault.setText(defaultTemplate);
        }
    }

    /**
     * Like the overload above, but the default text is given directly.
     */
    protected void setDefaultPref(Context context, int keyForCheck, String defaultTemplate, EditTextPreference editTextPreferenceToSetDefault) {
        String currentDefaultTemplate = PrefsUtil.getStringById(context, keyForCheck);
        if (currentDefaultTemplate == null || currentDefaultTemplate.equals("")) {
            editTextPreferenceToSetDefault.setText(defaultTemplate);
        }
    }

    protected void setFieldsToGetPref(int preferenceId, String varNamePrefix, Class<?> lastUpdateClass) {
        MultiSelectListPreference fieldstogetPref = (MultiSelectListPreference) findPreference(getString(preferenceId));
        setFieldsToGetPref(fieldstogetPref, varNamePrefix, lastUpdateClass);
    }

    /**
     * Lists the variables of lastUpdateClass plus the manual ones as choices, with labels as
     * entries and names as values.
     */
    protected void setFieldsToGetPref(MultiSelectListPreference fieldstogetPref, String varNamePrefix, Class<?> lastUpdateClass) {
        ArrayList<TaskerVariableClass> varsFromSelectionList = BroadcastReceiverQuery.getTaskerVariableClassesFromClass(this, varNamePrefix, lastUpdateClass, true);
        fillManualVarNames(taskerIntent, varsFromSelectionList);
        setListPreferenceValuesFromTaskerVariables(fieldstogetPref, varsFromSelectionList);
    }

    protected void setListPreferenceValuesFromTaskerVariables(MultiSelectListPreference fieldstogetPref, ArrayList<TaskerVariableClass> taskerVariables) {
        setListPreferenceValues(fieldstogetPref, taskerVariables, new ValueGetter<String, TaskerVariableClass>() {
            @Override
            public String run(TaskerVariableClass result) {
                return result.getLabel();
            }
        }, new ValueGetter<String, TaskerVariableClass>() {
            @Override
            public String run(TaskerVariableClass result) {
                return result.getName();
            }
        });
    }

    protected <TArrayList extends ArrayList<TItem>, TItem extends Entity<TArrayList, TItem, TControl>, TControl extends ItemControl> void setListPreferenceValues(ListPreference preference, TArrayList items) {
        setListPreferenceValues(preference, items, new ValueGetter<String, TItem>() {
            @Override
            public String run(TItem result) {
                return result.getName();
            }
        }, new ValueGetter<String, TItem>() {
            @Override
            public String run(TItem result) {
                return result.getId();
            }
        });
    }

    /**
     * true makes the ad close callback finish the screen, with or without a result depending on
     * shouldFinishWithTaskerIntentAfterAds.
     */
    protected boolean shouldCloseAfterAds() {
        return false;
    }

    protected boolean shouldFinishWithTaskerIntentAfterAds() {
        return true;
    }

    /**
     * Shows the info dialog. When showDontForgetDialog is true, dismissing it shows a reminder at
     * most once, as tracked by Util.doOnce under its key.
     */
    protected void showDialogInfo(boolean showDontForgetDialog) {
        InfoDialog infoDialog = new InfoDialog(this);
        infoDialog.show();
        if (showDontForgetDialog) {
            infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    final Context context = PreferenceActivitySingle.this.context;
                    com.fenvolia.common.Util.doOnce(context, "reminduserthathecancheckdialoginfo", new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.show(context, "Info Always Available", "You can always click the (i) icon on the top right over there to find out more about the particular condition/action you're configuring.\n\nJust FYI ;)");
                        }
                    });
                }
            });
        }
    }

    protected boolean shouldShowAdsAdmob() {
        return shouldShowAds();
    }

    protected boolean shouldShowAds() {
        return false;
    }

    /**
     * Builds the ad dialog. Its close callback runs doAfterClosingAds, then finishes only if
     * shouldCloseAfterAds is true: by returning the settings or by plain finish.
     */
    protected void showAds() {
        dialogAds = AdDialogs.create(this, shouldShowAds(), new Runnable() {
            @Override
            public void run() {
                doAfterClosingAds();
                if (shouldCloseAfterAds()) {
                    boolean shouldFinishWithTaskerIntentAfterAds = shouldFinishWithTaskerIntentAfterAds();
                    if (shouldFinishWithTaskerIntentAfterAds) {
                        finishWithTaskerIntent();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    public EditTextPreference textPreference(int key) {
        return (EditTextPreference) findPreference(getStringSpecific(key));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Log.d("PreferenceActingle", "onContentChanged");
    }

    /**
     * Posted to the main thread, so the text changes after this method returns. With append and an
     * old text "a", adding "b" gives "a,b"; an empty old text is simply replaced.
     */
    protected void setText(final EditTextPreference pref, final String text, final Boolean append) {
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                String oldText = pref.getText();
                if (append && com.fenvolia.common.Util.isNotEmpty(oldText)) {
                    pref.setText(oldText + "," + text);
                } else {
                    pref.setText(text);
                }
            }
        });
    }

    /**
     * Empty or null names are accepted; otherwise only lowercase ASCII letters pass. "myvar" is
     * valid, while "my_var" or "MyVar" is rejected with a toast.
     */
    private boolean validateLocalVar(String name) {
        if (name == null || "".equals(name))
            return true;
        boolean valid = patternVar.matcher(name).matches();
        if (!valid) {
            Toast.makeText(getBaseContext(), "Variable Name must be only lowercase letters", Toast.LENGTH_LONG).show();
        }
        return valid;
    }

    /**
     * Sets the entries and entry values of a multi select list preference.
     */
    @SuppressLint("NewApi")
	public static <T, TList extends List<T>> void setListPreferenceValues(MultiSelectListPreference preferenceT, TList items, ValueGetter<String, T> name, ValueGetter<String, T> value) {
		// A null preference leaves nothing to fill; entry values are set before entries, from
		// lists in the same item order.
		if (preferenceT != null) {
			List<String> namesList = PreferenceValueSource.mapValues(items, name);
			List<String> valuesList = PreferenceValueSource.mapValues(items, value);
			CharSequence[] names = namesList.toArray(new CharSequence[namesList.size()]);
			preferenceT.setEntryValues(valuesList.toArray(new CharSequence[valuesList.size()]));
			preferenceT.setEntries(names);
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes with the stored result whenever one is pending, whatever grantResults contains.
        if (taskerIntentAfterPermissionRequestToFinishOk != null) {
            setResultOkAndFinish(taskerIntentAfterPermissionRequestToFinishOk);
        }
    }

    /**
     * Result held while runtime permissions are requested; null means no request from
     * finishWithTaskerIntent is pending.
     */
    TIntent taskerIntentAfterPermissionRequestToFinishOk = null;
    /**
     * Hook for subclasses to add required permissions; the default adds none.
     */
    public void addPermissionsToRequest(ArrayList<String> permissionsRequired) {
        // intentionally empty
    }

    /**
     * Delegates to a Kotlin helper; an empty array skips the permission request in
     * finishWithTaskerIntent.
     */
    private String[] permissionsToRequest() {
        return PreferenceActivitySingleKt.getPermissionsToRequest(this);
    }

    /**
     * Sends 0 unless alwaysSetRequestTimeout is true, when the timeout is at or below -1000 or
     * when IntentTaskerPlugin.isNew is false for the launch intent. With the default 10000 and
     * isNew true it sends 10000; with isNew false it sends 0.
     */
    private void setTimeout(TIntent pluginIntent) {
        int timeout = isSynchronous(pluginIntent);
        if (!alwaysSetRequestTimeout(pluginIntent) && (timeout <= NOT_SYNCHRONOUS_TIMEOUT || !IntentTaskerPlugin.isNew(getIntent())))
            TaskerPlugin.Setting.requestTimeoutMS(pluginIntent, 0);
        else {
            TaskerPlugin.Setting.requestTimeoutMS(pluginIntent, timeout);
        }
    }
}
