/*
 * Preference screen for setting up a background service: a start checkbox plus notification title,
 * text, icon, persistence and LED options. onCreate looks up each preference by its resource key,
 * wires the listeners, and then enables or disables the options to match the start checkbox.
 * Turning start off applies the reset action to each option on the plugin intent before disabling
 * it. The icon option opens an image picker; onActivityResult copies the chosen image to an
 * internal file and, in the success dialog's callback, writes that file's path into the icon
 * preference.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;

import com.fenvolia.common.FileUtils;
import com.fenvolia.common.LayoutIds;
import com.fenvolia.common.ResourceIds;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;

import com.fenvolia.common.callbacks.IntentCallback;

import java.io.IOException;
import java.util.ArrayList;

import dialogs.MessageDialog;

public abstract class ActivityConfigBackgroundServiceBase<TIntent extends IntentBackgroundServiceBase> extends PreferenceActivitySingleInAppFullVersion {
	EditTextPreference notificationiconPref;
	EditTextPreference notificationtextPref;
	EditTextPreference notificationtitlePref;
	CheckBoxPreference persistentnotificationPref;
	CheckBoxPreference startPref;
    EditTextPreference ledoffPref;
    EditTextPreference ledonPref;
    ListPreference ledcolorPref;
    
    /**
     * Enabling only re-enables the options; stored values stay as they are. Only disabling passes
     * each key to doForPref with the reset action.
     */
    protected void enableStartOptions(boolean shouldEnable){
    	for (Preference startPref : getStartPrefs()) {
			if (!shouldEnable){
				doForPref(getDoDependingOnPrefTypeForReset(), (TIntent)getTaskerIntent(), startPref.getKey());
			}
			startPref.setEnabled(shouldEnable);
		}
    }
    
    protected int getLayoutId(){
    	return LayoutIds.configBackgroundService;
    }
    
    /**
     * The list has a fixed order, and its entries are null until onCreate has looked them up.
     */
    protected ArrayList<Preference> getStartPrefs(){
    	ArrayList<Preference> startPrefs = new ArrayList<Preference>();
    	startPrefs.add(persistentnotificationPref);
    	startPrefs.add(notificationtitlePref);
    	startPrefs.add(notificationtextPref);
    	startPrefs.add(notificationiconPref);
    	startPrefs.add(ledcolorPref);
    	startPrefs.add(ledonPref);
    	startPrefs.add(ledoffPref);
    	return startPrefs;
    }
    
    protected boolean isResultValid(TIntent taskerIntent){
    	return true;
    }
    
    @Override
    protected boolean isResultValid(IntentTaskerPlugin taskerIntent) {
    	// Bridges the parent's check to the typed overload that subclasses override.
    	return isResultValid((TIntent) taskerIntent);
    }
    
    /**
     * Request code that ties the picker started from the icon preference to its branch in
     * onActivityResult.
     */
    private static final int PICK_FILE_REQ_PICTURE = 14111;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent imageReturnedIntent) {
    	// super runs first for every request code, so the parent still receives its own results. A
    	// null data intent, as from a cancelled picker, ends the method here.
    	super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
    	if (imageReturnedIntent==null) return;
    	Uri selectedImage = imageReturnedIntent.getData();
    	if (requestCode ==PICK_FILE_REQ_PICTURE) {
    		// The copy is saved under getIconTempFileName, and an IOException goes to
    		// insertLogSystem instead of being thrown. A null return leads to the error dialog.
    		final String file = FileUtils.saveUriToInternalFile(context, selectedImage, getIconTempFileName(), new IntentCallback<IOException>() {

    			@Override
    			public void run(IOException error) {
    				insertLogSystem(error.getMessage());
    			}
    		});
    		if (file!=null) {
    			MessageDialog.show(context, "Success", "Copied image to local directory to easily reuse it", new Runnable() {
    				
    				@Override
    				public void run() {
    					// Null when the layout has no icon preference.
    					if (notificationiconPref!=null) {
    						notificationiconPref.setText(file);
    						com.fenvolia.common.Util.dismissDialog( notificationiconPref.getDialog());

    					}
    				}
    			});
    		}else MessageDialog.show(context, "Error", "Couldn't open file.");
    	}
    }
    
    @Override
	protected boolean shouldCloseAfterAds(){
		return false;
	}

    @Override
	protected boolean shouldFinishWithTaskerIntentAfterAds(){
		return false;
	}
    
    protected abstract String getServiceName();
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startPref = (CheckBoxPreference) findPreference(getString(ResourceIds.prefStart));
		persistentnotificationPref = (CheckBoxPreference) findPreference(getString(ResourceIds.prefPersistentNotification));
		notificationtitlePref = (EditTextPreference) findPreference(getString(ResourceIds.prefNotificationTitle));
		notificationtextPref = (EditTextPreference) findPreference(getString(ResourceIds.prefNotificationText));
		notificationiconPref = (EditTextPreference) findPreference(getString(ResourceIds.prefNotificationIcon));
		ledcolorPref = (ListPreference) findPreference(getString(ResourceIds.prefLedColor));
		ledonPref = (EditTextPreference) findPreference(getString(ResourceIds.prefLedOn));
		ledoffPref = (EditTextPreference) findPreference(getString(ResourceIds.prefLedOff));
		
		// Without a start preference, the screen skips all listener wiring and the initial enable
		// pass.
		if (startPref == null) return;
		startPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The new checkbox value arrives before the preference stores it, so the options
				// follow the state being set; returning true accepts the change.
				Boolean shouldEnable = (Boolean) newValue;
				enableStartOptions(shouldEnable);
				return true;
			}
		});

		startPref.setTitle(getServiceName() +" Service");

		// The change listeners here only read the new value and accept it by returning true.
		persistentnotificationPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				Boolean value = (Boolean) newValue;
				return true;
			}
		});
		
		notificationtitlePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = (String) newValue;
				return true;
			}
		});
		
		notificationtextPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = (String) newValue;
				return true;
			}
		});
		
		notificationiconPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = (String) newValue;
				return true;
			}
		});
		
		persistentnotificationPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return true;
			}
		});
		
		notificationtitlePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return true;
			}
		});
		
		notificationtextPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return true;
			}
		});
		
		notificationiconPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Asks for any image type; the picked item comes back to onActivityResult under
				// PICK_FILE_REQ_PICTURE.
				Intent i = new Intent(
						Intent.ACTION_GET_CONTENT);
				i.setType("image/*");
				startActivityForResult(i, PICK_FILE_REQ_PICTURE);
				return true;
			}
		});

		// Applies the saved start state once at creation; when start is off, this also resets the
		// option values on the intent.
		enableStartOptions(startPref.isChecked());
	}

	protected abstract String getIconTempFileName();

	protected abstract void insertLogSystem(String message);
}
