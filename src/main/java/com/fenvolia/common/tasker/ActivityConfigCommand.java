/*
 * Preference screen for setting up a command plugin: the command text with case, exact and regex
 * switches, plus variable names to fill. onCreate looks up these preferences and reapplies the
 * enable rules through manageEnabledPrefs once at start and whenever the command text changes or a
 * switch is clicked. fillManualVarNames adds to the parent's variable list: regex group names from
 * the command, variables for the Command class and the configured variable names. Several parent
 * hooks are overridden with fixed answers.
 */
package com.fenvolia.common.tasker;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;

import com.fenvolia.common.LayoutIds;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;

import com.fenvolia.common.callbacks.IntentCallback;

import java.util.ArrayList;

public abstract class ActivityConfigCommand<TIntent extends IntentCommand> extends PreferenceActivitySingleInAppFullVersion {
    protected EditTextPreference commandPref;
    protected CheckBoxPreference commandcaseinsensitivePref;
    protected CheckBoxPreference commandexactPref;
    protected CheckBoxPreference commandregexPref;
    protected EditTextPreference variablenamesPref;
    protected CheckBoxPreference variablearrayPref;

    /**
     * Reports false to the callback at once, without any check.
     */
    @Override
    public void isLiteWithCheck(IntentCallback<Boolean> callback){
        callback.run(false);
    }

    protected int getLayoutId() {
    	return LayoutIds.configCommand;
    }

	@Override
	protected void fillManualVarNames(IntentTaskerPlugin taskerIntent, ArrayList<TaskerVariableClass> manualVarClasses) {
		// Forwards the erased-type call to the typed overload so that subclasses can override it
		// with their own intent type.
		fillManualVarNames((TIntent) taskerIntent, manualVarClasses);
	}

	/**
	 * Parent entries come first. When addCommandVariables allows it, regex group names from the
	 * stored command and the Command class's variables follow, and last come the names from the
	 * variable-name setting together with the variable-array flag.
	 */
	protected void fillManualVarNames(TIntent taskerIntent, ArrayList<TaskerVariableClass> manualVarClasses) {
		super.fillManualVarNames(taskerIntent, manualVarClasses);

		if (addCommandVariables(taskerIntent)) {
			Boolean regex = taskerIntent.getCommandRegex();
			String input = taskerIntent.getCommand();
			fillRegexGroupNames(regex, input, manualVarClasses);
			addVars(Command.class, manualVarClasses);
		}
		fillVarNamesFromNamesAndValues(manualVarClasses, taskerIntent.getVariableNameList(), taskerIntent.getVariableArray());
	}

	protected boolean addCommandVariables(TIntent taskerIntent) {
		return true;
	}
    
    protected void notifyException(Throwable e){
    	com.fenvolia.common.Util.notifyException(context, e);
    }

	protected boolean isResultValid(IntentCommand taskerIntent) {
		return true;
	}
	
	@Override
	protected boolean isResultValid(IntentTaskerPlugin taskerIntent) {
		return isResultValid((IntentCommand)taskerIntent);
	}
	
	/**
	 * Returns 20000 for every command intent; subclasses override this to change it.
	 */
	protected int isSynchronous(IntentCommand taskerIntent){
		return 20000;
	}
	
	@Override
	protected int isSynchronous(IntentTaskerPlugin taskerIntent) {
		return isSynchronous((IntentCommand)taskerIntent);
	}
	
	protected String getVarNamePrefix() {
		return getString(ResourceIds.varNamePrefix);
	}



	@Override
	protected String getSeparateFullVersionPackageName() {
		return null;
	}
	@Override
	protected boolean shouldFinishWithTaskerIntentAfterAds() {
		return false;
	}

	@Override
	protected boolean offerTrial() {
		return false;
	}

	@Override
	protected boolean shouldPurchaseThroughAutoApps() {
		return true;
	}

	/**
	 * Builds a new listener on each call; each listener rereads the stored command text and
	 * reapplies the enable rules.
	 */
	private Preference.OnPreferenceClickListener getChangeListenerSubject() {
		return new OnPreferenceClickListener() {
			
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				manageEnabledPrefsCommand();
				return true;
			}
		};
	}
	
	@Override
	protected boolean shouldCloseAfterAds() {
		return false;
	}	
	
	protected boolean isLite() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each lookup must find its preference, because the listener setup below uses commandPref
		// and the three switches without null checks.
		commandPref = (EditTextPreference) findPreference(getString(ResourceIds.prefCommand));
		commandcaseinsensitivePref = (CheckBoxPreference) findPreference(getString(ResourceIds.prefCommandCaseInsensitive));
		commandexactPref = (CheckBoxPreference) findPreference(getString(ResourceIds.prefCommandExact));
		commandregexPref = (CheckBoxPreference) findPreference(getString(ResourceIds.prefCommandRegex));		
		variablenamesPref = (EditTextPreference) findPreference(getString(ResourceIds.prefVariableNames));
		variablearrayPref = (CheckBoxPreference) findPreference(getString(ResourceIds.prefVariableArray));

		commandPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Uses newValue rather than commandPref.getText, because the stored text still
				// holds the old value while this listener runs.
				String commandString = (String) newValue;
				manageEnabledPrefsCommand(commandString);
				return true;
			}
		});

		commandcaseinsensitivePref.setOnPreferenceClickListener(getChangeListenerSubject());
		commandexactPref.setOnPreferenceClickListener(getChangeListenerSubject());
		commandregexPref.setOnPreferenceClickListener(getChangeListenerSubject());
		
		// The first pass uses the saved command text, so the switches start in the matching
		// enabled state.
		manageEnabledPrefsCommand();
	}

	protected void manageEnabledPrefsCommand(String commandString) {
		manageEnabledPrefs(commandString, ResourceIds.prefCommandRegex, ResourceIds.prefCommandExact, ResourceIds.prefCommandCaseInsensitive);
	}

	protected void manageEnabledPrefsCommand() {
    	manageEnabledPrefsCommand(commandPref.getText());
    }


}
