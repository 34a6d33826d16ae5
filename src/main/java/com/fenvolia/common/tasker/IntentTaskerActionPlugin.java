/*
 * Base class for action plugins that adds a "fields to get" setting choosing which output
 * variables from the last received update are exported, falling back to defaults that a subclass
 * supplies through getDefaultFieldsToGet(DefaultFieldsToGet). Callers run the action through
 * fireBase, which stops unlicensed alpha plugins before fire() is reached, either synchronously or
 * on a new thread that hands the result to an IntentCallback. It also offers helpers that read
 * dropdown-style settings, where "1", "2" and "3" mean enable, disable and toggle, and apply them
 * to boolean preferences or to SettingAction handlers. Subclasses supply fire(),
 * getLastReceivedUpdate() and the long-running class hooks.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.ArrayResourceIds;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.ResourceIds;

import com.fenvolia.common.callbacks.IntentCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public abstract class IntentTaskerActionPlugin extends IntentTaskerPlugin {

    /**
     * Built lazily by getTaskerVariables and never rebuilt for this instance, so later changes to
     * the last received update do not refresh it.
     */
    private ArrayList<TaskerVariableClass> taskerVariables;
    /**
     * Set only through the package-private setCallback; fire(IntentCallback) uses its own
     * parameter, not this field.
     */
    private IntentCallback callback;

    public IntentTaskerActionPlugin(Context context, boolean mPlugin) {
        super(context, mPlugin);
    }

    public IntentTaskerActionPlugin(Context context, Intent intent, boolean mPlugin, boolean fromAlias, boolean fromTile) {
        super(context, intent, mPlugin, fromAlias, fromTile);
    }

    public IntentTaskerActionPlugin(Context context, Intent intent, boolean mPlugin) {
        super(context, intent, mPlugin);
    }

    public IntentTaskerActionPlugin(Context context, String url) {
        super(context, url);
    }

    public IntentTaskerActionPlugin(Intent intent) {
        super(intent);
    }

    public IntentTaskerActionPlugin(Context context, Intent intent) {
        super(context, intent);
    }

    public IntentTaskerActionPlugin(Context context) {
        super(context);
    }

    // The last name also receives numbered copies for every remaining value when addPlusNumbers is set.
    public static void setVarsAndValuesFromNamesAndValues(HashMap<String, String> localVarsAndValues, ArrayList<String> localVars, ArrayList<String> values, Boolean addPlusNumbers) {
        // Any null or empty input returns early and leaves the map unchanged.
        if (localVars == null || localVars.size() == 0 || values == null || values.size() == 0 || localVarsAndValues == null) {
            return;
        }
        int plusNumber = 1;
        int currentIndex = 0;
        int length = localVars.size();
        for (String localVar : localVars) {
            // With fewer values than names, the remaining names get no entry.
            if (currentIndex >= values.size())
                break;
            String value = values.get(currentIndex);
            // Keys are the names after Util.getVariableCompatibleName, and numbered copies build
            // on that converted name. Example with names [a, b], values [x, y, z] and
            // addPlusNumbers true: a=x, b=y, then at the last name the inner loop runs i=1..2 and
            // puts b1=y, b2=z.
            String localVarCompatible = Util.getVariableCompatibleName(localVar);
            localVarsAndValues.put(localVarCompatible, value);
            // addPlusNumbers is unboxed here, so it must not be null once the loop runs.
            if (addPlusNumbers) {
                // Only the last name gets numbered copies, and they start with that name's own
                // value.
                if (currentIndex == length - 1) {
                    for (int i = currentIndex; i < values.size(); i++) {
                        String plusNumberString = String.valueOf(plusNumber);
                        String plusLocalVar = localVarCompatible + plusNumberString;
                        localVarsAndValues.put(plusLocalVar, values.get(i));
                        plusNumber++;
                    }
                }
            }
            currentIndex++;
        }
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        // hasFieldsToGet returns true here, so the key is registered unless a subclass turns it
        // off.
        if (hasFieldsToGet()) addSetKey(ResourceIds.fields_to_get);

    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBuilder) {
        super.appendToStringBlurb(stringBuilder);
        // Shows the labels of the selected variables, not the raw stored names.
        appendIfNotNull(stringBuilder, "Fields To Get", getFieldsToGetEntry());
    }

    /**
     * Writes "\nname: value", so each entry begins on a new line.
     */
    protected void appendValue(StringBuilder stringBuilder, String name, Object value) {
        stringBuilder.append("\n");
        stringBuilder.append(name);
        stringBuilder.append(": ");
        stringBuilder.append(value);
    }

    /**
     * Reads the stored value for the given setting id and applies it to the preference as below.
     */
    protected void changeBooleanSetting(int selectedFollowBackDropbox, int preferenceKeyId) {
        changeBooleanSetting(getTaskerValue(selectedFollowBackDropbox), preferenceKeyId);
    }

    protected void changeBooleanSetting(String selectedFollowBack, final int preferenceKeyId) {
        if (selectedFollowBack == null) return;
        // "1" stores true, "2" stores false, and "3" flips the stored value, read as false when
        // unset. null or any other string leaves the preference untouched.
        if (selectedFollowBack.equals("1")) {
            PrefsUtil.putBooleanById(context, preferenceKeyId, true);
        } else if (selectedFollowBack.equals("2")) {
            PrefsUtil.putBooleanById(context, preferenceKeyId, false);
        } else if (selectedFollowBack.equals("3")) {
            PrefsUtil.putBooleanById(context, preferenceKeyId, !PrefsUtil.getBooleanByIdOrDefault(context, preferenceKeyId, false));
        }
    }

    @Override
    protected void fillDefaultValues(ArrayList<DefaultValue> vals) {
        super.fillDefaultValues(vals);
        // Adds a default entry only when the subclass supplied at least one field.
        ArrayList<String> defaultFieldsToGet = getDefaultFieldsToGet();
        if (defaultFieldsToGet.size() > 0)
            vals.add(new DefaultValue(getString(ResourceIds.fields_to_get), defaultFieldsToGet.toArray(new String[defaultFieldsToGet.size()])));
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> localVarsAndValues) {
        super.fillLocalVarsAndValues(localVarsAndValues);
        // getLastReceivedUpdate returns null unless a subclass overrides it, so by default nothing
        // beyond the superclass values is added.
        Object update = getLastReceivedUpdate();
        if (update == null) return;
        // The variables are limited to the selected fields, passed as null when none are selected.
        localVarsAndValues.putAll(getLocalVarAndValues(context, getVarNamePrefix(), update, getOnlyAddTheseTaskerVariables()));
        IntentTaskerProperties properties = getProperties();
        if (properties != null) {
            // Only properties that implement IntentTaskerPropertiesWithUpdate can add more
            // variables from the update.
            if (IntentTaskerPropertiesWithUpdate.class.isAssignableFrom(properties.getClass())) {
                ((IntentTaskerPropertiesWithUpdate)properties).fillLocalVarsAndValues(localVarsAndValues, update);
            }
        }
    }

    public ActionFireResult fire() {
        // Subclasses override this. fireBase() passes a null result on unchanged, while
        // fire(IntentCallback) turns it into a failed ActionFireResult.
        return null;
    }

    public ActionFireResult fireBase() {
        // Unlicensed alpha plugins report a failed result instead of running.
        if (isAlpha() && !isLicensedAlpha()) {
            notifyAlphaNotSubscribed();
            return getAlphaNotSubbedResult();
        }
        return fire();
    }

    public void fireBase(IntentCallback callback) {
        if (isAlpha() && !isLicensedAlpha()) {
            notifyAlphaNotSubscribed();
            // In the alpha case the callback runs on the caller's thread, but in the normal path
            // it runs on the worker thread started by fire(IntentCallback).
            callback.run(getAlphaNotSubbedResult());
            return;
        }
        fire(callback);
    }

    public Activity getActivityContext() {
        // Throws ClassCastException when the plugin was built with a non-Activity context.
        return (Activity) context;
    }

    protected Boolean getBooleanSetting(int selectBooleanDropbox, boolean notBooleanDefaultValue) {
        return getBooleanSetting(getTaskerValue(selectBooleanDropbox), notBooleanDefaultValue);
    }

    protected Boolean getBooleanSetting(String selectedBooleanSetting, boolean defaultValue) {
        // Returns null for null or any value other than "1", "2" or "3". "3" returns the negation
        // of defaultValue, so with defaultValue false it gives true.
        if (selectedBooleanSetting == null) return null;
        if (selectedBooleanSetting.equals("1")) {
            return true;
        } else if (selectedBooleanSetting.equals("2")) {
            return false;
        } else if (selectedBooleanSetting.equals("3")) {
            return !defaultValue;
        }
        return null;
    }

    protected IntentCallback getCallback() {
        return callback;
    }

    public void getDefaultFieldsToGet(DefaultFieldsToGet defaultFieldsToGet) {
    }

    private ArrayList<String> getDefaultFieldsToGet() {
        // Builds a fresh list on each call by letting the subclass hook fill a new collector.
        DefaultFieldsToGet defaultFieldsToGet = new DefaultFieldsToGet();
        getDefaultFieldsToGet(defaultFieldsToGet);
        return defaultFieldsToGet.getFieldsToGet();
    }

    @Override
    public ArrayList<String> getFieldsToGet() {
        ArrayList<String> fieldsToGet = getTaskerValueArrayList(ResourceIds.fields_to_get);
        // A stored selection wins, and a missing or empty one falls back to the subclass defaults.
        if (fieldsToGet == null || fieldsToGet.size() == 0)
            return getDefaultFieldsToGet();
        return fieldsToGet;
    }

    @Override
    public String getFieldsToGetEntry() {
        return getFieldsToGetEntry(getSelectedTaskerVariables());
    }

    public String getFieldsToGetEntry(ArrayList<TaskerVariableClass> taskerVariableClasses) {
        // Returns an empty string when the list is empty. Labels keep the order of the given list.
        StringBuilder stringBuilder = new StringBuilder();
        // Labels are joined with ", ".
        for (TaskerVariableClass taskerVariableClass : taskerVariableClasses) {
            if (stringBuilder.length() > 0) stringBuilder.append(", ");
            stringBuilder.append(taskerVariableClass.getLabel());
        }
        return stringBuilder.toString();
    }

    public ArrayList<String> getFieldsToGet(int fieldsToGetId) {
        ArrayList<String> fieldsToGet = getTaskerValueArrayList(fieldsToGetId);
        // Unlike getFieldsToGet(), this never falls back to defaults and returns an empty list
        // instead of null.
        if (fieldsToGet == null || fieldsToGet.size() == 0)
            fieldsToGet = new ArrayList<>();
        return fieldsToGet;
    }

    public String getFieldsToGetEntry(int fieldsToGetId) {
        return getFieldsToGetEntry(getSelectedTaskerVariables(fieldsToGetId));
    }

    private ActionFireResult getAlphaNotSubbedResult() {
        return new ActionFireResult(false, "asub", "Alpha - not subscribed");
    }

    @Override
    protected ArrayList<String> getOnlyAddTheseTaskerVariables() {
        ArrayList<String> fieldsToGet = getFieldsToGet();
        // An empty selection is turned into null.
        return fieldsToGet.size() == 0 ? null : fieldsToGet;
    }

    protected ActionFireResult getResultLiteVersion() {
        return new ActionFireResult(false, "lite", "Action not ran because you're running the lite version.");
    }

    protected String getSelectedBooleanSetting(int settingId) {
        String setting = getTaskerValue(settingId);
        // Maps the stored value to its display entry through the parallel entries and values
        // arrays.
        return getEntryFromListValue(ArrayResourceIds.boolean_dropbox_entries_def, ArrayResourceIds.boolean_dropbox_values, setting);
    }

    protected SettingAction getSelectedSettingAction(int selectedSetting) {
        String value = getTaskerValue(selectedSetting);
        return com.fenvolia.common.Util.parseEnum(value, SettingAction.class);
    }

    @Override
    public ArrayList<TaskerVariableClass> getSelectedTaskerVariables() {
        return getSelectedTaskerVariables(getFieldsToGet());
    }

    public ArrayList<TaskerVariableClass> getSelectedTaskerVariables(int varsToAddId) {
        return getSelectedTaskerVariables(getFieldsToGet(varsToAddId));
    }

    public ArrayList<TaskerVariableClass> getSelectedTaskerVariables(ArrayList<String> onlyVars) {
        // Keeps the order of getTaskerVariables() and matches on name. onlyVars must not be null,
        // and a name repeated in it still adds each variable only once.
        ArrayList<TaskerVariableClass> selectedTaskerVariables = new ArrayList<>();
        ArrayList<TaskerVariableClass> allTaskerVars = getTaskerVariables();
        for (TaskerVariableClass taskerVariableClass : allTaskerVars) {
            if (onlyVars.contains(taskerVariableClass.getName()))
                selectedTaskerVariables.add(taskerVariableClass);
        }
        return selectedTaskerVariables;
    }

    @Override
    public ArrayList<TaskerVariableClass> getTaskerVariables() {
        if (taskerVariables == null)
            taskerVariables = BroadcastReceiverQuery.getTaskerVariableClasses(context, getVarNamePrefix(), getLastReceivedUpdate(), true);
        return taskerVariables;
    }

    protected boolean getValueWithVariableBoolean(String value, boolean defaultValue) {
        return com.fenvolia.common.Util.parseBoolean(value, defaultValue);
    }

    protected void getValueWithVariableBooleanDescription(StringBuilder stringBuilder, String localVar, String value, boolean defaultValue) {
        // Values starting with "%" are printed as given, without parsing.
        if (value != null && value.startsWith("%")) {
            appendValue(stringBuilder, localVar, value);
        } else {
            // Parsed with a null default, so a non-empty unparseable value is printed raw, true
            // prints "true", and false or empty input prints nothing.
            Boolean valueBoolean = com.fenvolia.common.Util.parseBoolean(value, null);
            if (valueBoolean == null) {
                if (com.fenvolia.common.Util.isNotEmpty(value)) {
                    appendValue(stringBuilder, localVar, value);
                }
            } else {
                if (valueBoolean) {
                    appendValue(stringBuilder, localVar, true);
                }
            }
        }
    }

    protected void handleCheckboxPreferenceSettingAction(int selectedSetting, final int resIdPreferenceKey) {
        // The current preference value is read first so that Toggle can write its opposite.
        boolean enabled = PrefsUtil.getBooleanById(context, resIdPreferenceKey);
        handleSettingAction(getSelectedSettingAction(selectedSetting), enabled, new Runnable() {
            @Override
            public void run() {
                PrefsUtil.putBooleanById(context, resIdPreferenceKey, true);
            }
        }, new Runnable() {
            @Override
            public void run() {
                PrefsUtil.putBooleanById(context, resIdPreferenceKey, false);
            }
        });
    }

    protected void handleSettingAction(int selectedSettingKey, boolean enabled, Runnable runnableOnEnabled, Runnable runnableOnDisabled) {
        SettingAction selectedSetting = getSelectedSettingAction(selectedSettingKey);
        handleSettingAction(selectedSetting, enabled, runnableOnEnabled, runnableOnDisabled);
    }

    protected void handleSettingAction(SettingAction selectedSetting, boolean enabled, Runnable runnableOnEnabled, Runnable runnableOnDisabled) {
        // null and DontChange match no case, so neither runnable runs.
        if (selectedSetting == null) return;
        switch (selectedSetting) {
            case Enable:
                runnableOnEnabled.run();
                break;
            case Disable:
                runnableOnDisabled.run();
                break;
            case Toggle:
                // Toggle runs the opposite of the current state: enabled runs the disable
                // runnable.
                if (enabled) {
                    runnableOnDisabled.run();
                } else {
                    runnableOnEnabled.run();
                }
        }
    }

    protected boolean hasFieldsToGet() {
        return true;
    }

    protected Object getLastReceivedUpdate() {
        return null;
    }

    boolean isLongRunning() {
        // True as soon as a subclass returns a class from either hook.
        return getLongRunningServiceClass() != null || getLongRunningActivityClass() != null;
    }

    public void onActivityResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void setCallback(IntentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setFieldsToGet(ArrayList<String> fieldsToGet) {
        setTaskerValue(ResourceIds.fields_to_get, fieldsToGet);
    }

    public Class<?> getLongRunningActivityClass() {
        return null;
    }

    public Class<?> getLongRunningServiceClass() {
        return null;
    }

    public int isOrderedBroadcastRequired() {
        return -1000;
    }

    public void fire(final IntentCallback callback) {
        // fire() runs on a new plain thread, so the callback also runs there and never on the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                ActionFireResult actionFireResult = fire();
                // A null result from fire() is reported as a failed ActionFireResult.
                if (actionFireResult == null) actionFireResult = new ActionFireResult(false);
                callback.run(actionFireResult);
            }
        }.start();
    }

    public enum SettingAction {
        DontChange,
        Enable,
        Disable,
        Toggle;

        /**
         * Maps the current state to the target state: null input and DontChange give null, Toggle
         * on true gives false, Enable gives true and Disable gives false.
         */
        public Boolean shouldEnable(Boolean currentlyOn) {
            if (currentlyOn == null) return null;
            if (this == DontChange) return null;
            if (this == Toggle) return !currentlyOn;
            if (this == Enable) return true;
            return false;

        }
    }

    /**
     * Collector handed to getDefaultFieldsToGet(DefaultFieldsToGet). add appends in the given
     * order without removing duplicates, and getFieldsToGet returns the internal list itself.
     */
    protected class DefaultFieldsToGet {
        private ArrayList<String> fieldsToGet = new ArrayList<>();

        public void add(String... fieldsToGet) {
            this.fieldsToGet.addAll(Arrays.asList(fieldsToGet));
        }

        public ArrayList<String> getFieldsToGet() {
            return fieldsToGet;
        }
    }
}
