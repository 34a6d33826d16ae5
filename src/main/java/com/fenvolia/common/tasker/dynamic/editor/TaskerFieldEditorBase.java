/*
 * Turns one dynamic input method into an Android Preference row and moves its value both ways.
 * getPreference builds the widget through subclass hooks, then wires the change and click
 * listeners, sets key, icon, title, summary, hint and dialog title, and seeds the row with the
 * current or default value. setInputValue later reads the widget back and writes the value into
 * the input method. The preference and objectKey fields are set by getPreference, so it must run
 * before setInputValue or getStoredPreference return anything but null.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import kotlin.Unit;

public abstract class TaskerFieldEditorBase<T, TPreference extends Preference, TInput extends TaskerDynamicInput.TaskerDynamicInputBase<TTaskerInput>, TTaskerInput extends TaskerInput> {
	private Class<T> clss;
	/**
	 * A suffix for the input's key, replaced on every getPreference call, so getKey reflects the
	 * most recent call.
	 */
	private String objectKey;

	protected ActivityConfigDynamic context;
	protected TInput inputMethod;
	protected Object parentObject;

	public Class<T> getClss() {
		return clss;
	}

	public TaskerFieldEditorBase(Class<T> clss, ActivityConfigDynamic context,
			TInput inputMethod, Object parentObject) {
		super();
		this.clss = clss;
		this.context = context;
		this.inputMethod = inputMethod;
		this.parentObject = parentObject;
	}

	/**
	 * Appends the suffix when it is set; for example, input key "color" with objectKey "2" gives
	 * "color2".
	 */
	public String getKey() {
		String key = inputMethod.getKey();
		if (TaskerDynamicInput.isNotNull(objectKey))
			key = key + objectKey;
		return key;
	}
	
	protected abstract String getTitle(
			TTaskerInput obj);
	
	protected abstract String getDescription(
			TTaskerInput obj);

	protected abstract String getHint(TTaskerInput obj);

	protected abstract String doOnPrefChanged(TTaskerInput obj);
	
	protected abstract void doOnPreferenceChanged(Preference preference, Object newValue, String onPrefChanged);

	protected abstract String getDefaultValue(TTaskerInput obj, String separator);

	protected abstract boolean isHidden(TTaskerInput obj);

	protected abstract void setIcon(TTaskerInput taskerInput);
	
	protected abstract void setPreferenceValue(T value);
	
	protected abstract T getPreferenceValueSpecific();
	
	protected abstract void setScreenPreference(T value);
	
	protected abstract TPreference getPreferenceSpecific(TTaskerInput obj, TInput inputMethod);
	
	protected abstract void addEditTextProperties(ActivityConfigDynamic context, EditTextPreference preference, TTaskerInput taskerInput);
	
	/**
	 * Null until getPreference creates it, and also left unchanged when getPreference returns
	 * early for a missing or hidden input.
	 */
	protected TPreference preference;

	public TPreference getStoredPreference() {
		return preference;
	}
	
	public Preference getPreference(String keyIndex) {
		// Stored first so that getKey, used below and by setScreenPreference, already carries the
		// suffix.
		this.objectKey = keyIndex;
		TTaskerInput taskerInput = inputMethod.getTaskerInput();

		// A null return means no row is shown for this input.
		if (taskerInput == null)
			return null;
		
		if (isHidden(taskerInput))
			return null;
		
		this.preference = getPreferenceSpecific(taskerInput, inputMethod);

		final String onPrefChanged = doOnPrefChanged(taskerInput);
		if (TaskerDynamicInput.isNotNull(onPrefChanged)) {
			preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference,
						Object newValue) {
					// The value is stored before the named method runs so that method sees the new
					// value; returning true lets the widget keep the change.
					inputMethod.setValue(newValue);
					doOnPreferenceChanged(preference, newValue, onPrefChanged);
					return true;
				}
			});
		}

		final Class<?> type = inputMethod.getType();
		// Inputs without a value act as buttons that call the input method when clicked
		boolean shouldShowValueInScreen = type != void.class && type != Unit.class;
		if (!shouldShowValueInScreen) {
			preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

				@Override
				public boolean onPreferenceClick(Preference preference) {
					inputMethod.call(context);
					return true;
				}
			});
		}
		String key = getKey();
		preference.setKey(key);

		setIcon(taskerInput);

		// isAssignableFrom also matches subclasses of EditTextPreference.
		if (EditTextPreference.class.isAssignableFrom(preference.getClass())) {
			EditTextPreference editTextPreference = (EditTextPreference) preference;
			addEditTextProperties(context, editTextPreference, taskerInput);
			String hint = getHint(taskerInput);
			if (Util.isNotEmpty(hint)) {
				editTextPreference.getEditText().setHint(hint);
			}
		}

		String title = getTitle(taskerInput);
		preference.setTitle(title);

		String description = getDescription(taskerInput);
		if (Util.isNotEmpty(description))
			preference.setSummary(description);

		// Dialog-based preferences reuse the row title as their dialog title.
		if (DialogPreference.class.isAssignableFrom(preference.getClass())) {
			DialogPreference dialogPreference = (DialogPreference) preference;
			dialogPreference.setDialogTitle(title);
		}

		if (shouldShowValueInScreen) {
			Object value = inputMethod.getValue();
			String valueTemp = inputMethod.getSeparator();
			String defaultValueString = getDefaultValue(taskerInput, valueTemp);
			// The default applies only when the input method has no value yet; it is converted
			// from text to T through TaskerFieldEditors.convert with this editor's class.
			if (value == null && Util.isNotEmpty(defaultValueString))
				value = getValueFromString(defaultValueString, valueTemp);
			
			// setPreferenceValue fills the widget, and setScreenPreference writes the value under
			// getKey() so the screen shows it.
			this.setPreferenceValue((T) value);
			this.setScreenPreference((T) value);			
		}
		return preference;
	}

	@SuppressWarnings("unchecked")
	protected T getValueFromString(String defaultValueString, String separator) {
		// The cast is unchecked; convert is trusted to return an instance of getClss().
		return (T) TaskerFieldEditors.convert(getClss(), defaultValueString, separator);
	}

	public boolean isRightType(TInput method) {
		// Accepts an input when its declared type is this editor's class or a subtype; an editor
		// built with Object.class matches every reference type.
		return getClss().isAssignableFrom(method.getType());
	}

	public T setInputValue() {
		// Returns null when getPreference never built a widget, for example for a hidden input.
		if (preference == null)
			return null;

		if (!inputMethod.hasInput())
			return null;

		// The widget value is returned even when storing it below fails.
		T value = getPreferenceValueSpecific();
		try {
			inputMethod.setValue(value);
		} catch (Exception e) {
			e.printStackTrace();
			Util.handleException(context, e);
		}
		return value;
	}
}
