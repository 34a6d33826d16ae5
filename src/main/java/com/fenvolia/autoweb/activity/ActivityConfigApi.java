/*
 * Builds a settings screen for a Tasker plugin action where the user picks an API definition and
 * one of its endpoints. The screen then generates one preference for each endpoint parameter (or
 * body variable) and one filter text field for each array result field. onCreate wires up the
 * fixed preferences, fills the API list from Definitions and registers change listeners that route
 * through onApiChanged and onEndpointChanged. Both methods are also called once at the end of
 * onCreate to restore the saved state. A parameter's value is taken from the intent's stored
 * ParameterValues, then from the per-API ApiSetting rows (cached for one API id at a time), then
 * from the parameter default. On exit, storeValues reads every preference back, substitutes body
 * variable values into the parameter texts, and writes everything plus the output filters and the
 * no-auth flag into the IntentApi.
 */
package com.fenvolia.autoweb.activity;

import app.activity.SettingsActivity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Apis;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.OutputType;
import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autotools.common.api.ParameterInputType;
import com.fenvolia.autotools.common.api.ParameterOption;
import com.fenvolia.autotools.common.api.ParameterType;
import com.fenvolia.autotools.common.api.result.ResultField;
import com.fenvolia.autotools.common.api.result.ResultFields;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.activity.api.settings.ApiSetting;
import com.fenvolia.autoweb.activity.api.settings.ApiSettingDB;
import com.fenvolia.autoweb.activity.api.settings.ApiSettings;
import com.fenvolia.autoweb.api.Definitions;
import com.fenvolia.autoweb.api.ParameterValues;
import com.fenvolia.autoweb.intent.IntentApi;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.ApiImportUtil.BodyVariableParameter;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.activity.BrowseForFiles;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common.tasker.TaskerVariableClass;

import com.fenvolia.common.callbacks.ResultCallback;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import com.fenvolia.common.callbacks.PreferenceValueSource;

import dialogs.MessageDialog;

public class ActivityConfigApi extends SettingsActivity {
    /**
     * Set from an intent extra in onCreate. When true, checkOutputs skips the warning about having
     * no outputs selected.
     */
    boolean generatingOutput = false;

    CheckBoxPreference noAuthPreference;
    MultiSelectListPreference outputFieldsPreference;
    PreferenceCategory parametersCategory;
    PreferenceScreen apiOutputScreen;
    PreferenceScreen outputFieldsScreen;
    Preference selectAllOutputsPreference;
    Preference clearAllOutputsPreference;

    ListPreference endpointPreference;
    ListPreference apiPreference;

    CheckBoxPreference subjectPreferenceOne;
    CheckBoxPreference subjectPreferenceTwo;
    CheckBoxPreference subjectPreferenceThree;
    CheckBoxPreference subjectPreferenceFour;

    /**
     * Settings for exactly one API, the one whose id is held in cachedApiId. Both fields are
     * replaced together whenever a different API id is asked for.
     */
    private ApiSettings cachedApiSettings;
    private String cachedApiId;
    /**
     * Returns the first stored setting whose key equals the parameter id, or null if there is none
     * or either argument is null. The database is queried only when the API id changes, so
     * building preferences for every parameter of one endpoint costs a single query.
     */
    private ApiSetting getSettingForParameter(final Api api, final Parameter parameter) {
        if (api == null || parameter == null) {
            return null;
        }
        if (cachedApiSettings == null || cachedApiId == null || !cachedApiId.equals(api.getId()) ) {
            cachedApiId = api.getId();
            cachedApiSettings = ApiSettingDB.getHelper(context).selectForApi(api.getId());
        }
        return UtilList.findFirst(context, cachedApiSettings, new ResultCallback<ApiSetting, Boolean>() {
            @Override
            public Boolean call(ApiSetting setting) {
                return setting.getKey().equals(parameter.getId());
            }
        });
    }

    /**
     * Resolves a value in this order: the given value, then the stored setting, then the parameter
     * default. For example, with null passed and a setting of "abc" the result is "abc"; with no
     * setting it is the default, which may itself be null. An empty string is not null, so it wins
     * over the setting.
     */
    private String getValueOrDefault(String value, Api api, Parameter parameter) {
        if (value == null) {
            ApiSetting setting = getSettingForParameter(api, parameter);
            if (setting != null) value = setting.getValue();
        }
        return value == null?parameter.getDefaultValue():value;
    }

    private Api getSelectedApi() {
        return Definitions.get(apiPreference.getValue());
    }

    private Api getApiById(String apiId) {
        return Definitions.get(apiId);
    }

    /**
     * Reads both ids from the current list values. getEndpointById, by contrast, takes the
     * endpoint id as an argument but still reads the API from the list.
     */
    private Endpoint getSelectedEndpoint() {
        return getEndpointFor(apiPreference.getValue(), endpointPreference.getValue());
    }

    private Endpoint getEndpointById(String endpointId) {
        Api api = getSelectedApi();
        if (api == null) return null;
        return api.getEndpoint(endpointId);
    }

    private Endpoint getEndpointFor(String apiId, String endpointId) {
        Api api = getApiById(apiId);
        if (api == null) return null;
        return api.getEndpoint(endpointId);
    }

    /**
     * Keeps only the result fields flagged as arrays. These are the fields that get a filter text
     * preference, both when the screen is built and when values are stored.
     */
    private ResultFields getArrayResultFields(final Endpoint endpoint) {
        ResultFields fields = new ResultFields();
        fields.addAll(UtilList.filterSafe(context, endpoint.getResult().getFields(), new ResultCallback<ResultField, Boolean>() {
            @Override
            public Boolean call(ResultField field) {
                return field.getIsArray();
            }
        }));
        return fields;
    }

    /**
     * Holds one browser for each File-typed text parameter. The list is cleared when the endpoint
     * changes, but browseRequestCode keeps counting, so each browser gets a request code that no
     * earlier browser used.
     */
    private ArrayList<BrowseForFiles> fileBrowsers = new ArrayList<>();
    private int browseRequestCode = 0;
    /**
     * Picks the preference class from the parameter's input type. It returns null when the input
     * type is null or is not one of the four handled cases. The starting value falls back from the
     * intent values to the stored setting to the default, and finally to "".
     */
    private Preference createParameterPreference(Api api, Parameter parameter, String key, ParameterValues parameterValues) {
        String value = parameterValues.getWithNull(key);
        value = getValueOrDefault(value, api, parameter);
        if (value == null) value = "";
        ParameterInputType inputType = parameter.getInputType();
        ParameterType parameterType = parameter.getParameterType();
        Preference preference = null;
        if (inputType != null){
            switch (inputType){
                case multioptions:
               	    // The stored string is split into the set of selected option ids.
               	    // getParameterValueById joins the set back with commas when values are saved.
               	    MultiSelectListPreference multiSelectListPreference = new MultiSelectListPreference(context);
                    preference = multiSelectListPreference;
                    // Entries show the option names and entry values hold the option ids, so the
                    // saved value is made of ids.
                    PreferenceActivitySingle.setListPreferenceValues(multiSelectListPreference, parameter.getOptions(), new PreferenceValueSource.Getter<ParameterOption, String>() {
                        @Override
                        public String run(ParameterOption parameterOption) {
                            return parameterOption.getName();
                        }
                    }, new PreferenceValueSource.Getter<ParameterOption, String>() {
                        @Override
                        public String run(ParameterOption parameterOption) {
                            return parameterOption.getId();
                        }
                    });
                    multiSelectListPreference.setValues(new HashSet<>(Util.splitToList(value)));
                    break;
                case options:
                    ListPreference listPreference = new ListPreference(context);
                    preference = listPreference;
                    PreferenceActivitySingle.setListPreferenceValues(listPreference, parameter.getOptions(), new PreferenceValueSource.Getter<ParameterOption, String>() {
                        @Override
                        public String run(ParameterOption parameterOption) {
                            return parameterOption.getName();
                        }
                    }, new PreferenceValueSource.Getter<ParameterOption, String>() {
                        @Override
                        public String run(ParameterOption parameterOption) {
                            return parameterOption.getId();
                        }
                    });
                    listPreference.setValue(value);
                    break;
                case trueorfalse:
                    CheckBoxPreference checkBoxPreference = new CheckBoxPreference(context);
                    preference = checkBoxPreference;
                    // A value that Util.parseBoolean cannot read leaves the box unchecked.
                    checkBoxPreference.setChecked(Util.parseBoolean(value, false));
                    break;
                case text:
                case uuid:
                    EditTextPreference editTextPreference = new EditTextPreference(context);
                    preference = editTextPreference;
                    preference.setKey(key);
                    editTextPreference.setText(value);
                    // Writes the text under the same key in the stored preferences, so the
                    // persisted value matches the text set on the preference.
                    PrefsUtil.putString(context, key, value);
                    addTagIconToPreferenceDialog(editTextPreference);
                    // File parameters also get a file browser bound to this text preference, using
                    // the next request code.
                    if (parameterType == ParameterType.File) {
                        fileBrowsers.add(new BrowseForFiles(context, browseRequestCode++, editTextPreference, false));
                    }
                    break;
            }
            if (preference != null) {
                // Non-configurable parameters still get a preference, but it is disabled.
                // onEndpointChanged does not add such preferences to the screen.
                if (!parameter.getShouldBeConfigurable()) preference.setEnabled(false);
                // Only dialog-based preferences (list, multi-select and text) get a dialog title;
                // the checkbox does not.
                if (DialogPreference.class.isAssignableFrom(preference.getClass()))
                    ((DialogPreference) preference).setDialogTitle(parameter.getName());
                preference.setKey(key);
                preference.setTitle(parameter.getName());
                preference.setSummary(parameter.getDescription());
            }
        }
        return preference;
    }

    /**
     * Rebuilds every parameter and output preference for the endpoint. Everything is disabled
     * first, so an early return for a missing API or endpoint leaves the screen empty and
     * disabled. The order is titles, output choices, no-auth availability, parameter preferences,
     * then array field filters.
     */
    private void onEndpointChanged(String endpointId) {
        parametersCategory.removeAll();
        outputFieldsScreen.removeAll();

        outputFieldsScreen.setEnabled(false);
        outputFieldsPreference.setEnabled(false);

        apiOutputScreen.setEnabled(false);

        noAuthPreference.setEnabled(false);

        Api api = getSelectedApi();
        if (api == null) {
            resetApiTitle();
            return;
        }
        setApiTitle(api);
        Endpoint endpoint = getEndpointById(endpointId);
        if (endpoint == null) {
            resetEndpointTitle();
            return;
        }
        setEndpointTitle(endpoint);
        // The output multi-select lists the endpoint's Tasker variables. An endpoint with none
        // leaves the output screen disabled.
        ArrayList<TaskerVariableClass> vars = ApiImportUtil.getTaskerVariables(endpoint);
        if (vars.size() > 0) {
            setListPreferenceValuesFromTaskerVariables(outputFieldsPreference, vars);
            outputFieldsPreference.setEnabled(true);

            apiOutputScreen.setEnabled(true);
        } else {
            outputFieldsPreference.setEnabled(false);
            apiOutputScreen.setEnabled(false);
        }

        boolean worksWithNoAuth = api.getWorksWithNoAuth();
        noAuthPreference.setEnabled(worksWithNoAuth);
        // Clears the checkbox when the API does not support running without auth, so a stale check
        // is not saved later.
        if (!worksWithNoAuth) noAuthPreference.setChecked(false);
        // Values come from the intent being edited. The endpoint change listener empties them
        // before calling this method, so a newly chosen endpoint starts from the stored settings
        // and defaults.
        ParameterValues parameterValues = ((IntentApi) getTaskerIntent()).getParameterValues();

        // Emptied before the rebuild so that activity results only reach browsers tied to the new
        // preferences.
        fileBrowsers.clear();
        for (Parameter parameter : endpoint.getAllParameters(api)) {
            for (Preference preference : createPreferences(api, parameter, parameterValues)) {
                if (parameter.getShouldBeConfigurable()) {
                    // Adding the preference makes it read its persisted value. If that stored
                    // value has a different type under the same key, a ClassCastException is
                    // thrown. The stored value is then removed and the add is retried.
                    try {
                        parametersCategory.addPreference(preference);
                    } catch (ClassCastException e) {
                        PrefsUtil.remove(context, preference.getKey());
                        parametersCategory.addPreference(preference);
                    }
                }
            }
        }

        // Each array result field gets a filter text preference inside the output fields screen,
        // which is enabled only when at least one exists.
        ResultFields arrayResultFields = getArrayResultFields(endpoint);
        if (arrayResultFields.size() > 0) {
            outputFieldsScreen.setEnabled(true);

            for (ResultField field : arrayResultFields) {
                Preference resultFieldPreference = createResultFieldPreference(field, parameterValues);
                outputFieldsScreen.addPreference(resultFieldPreference);
            }
        }
    }

    private void setApiTitle(Api api) {
        apiPreference.setTitle(getString(R.string.preference_api_title) + ": " + api.getName());
        apiPreference.setSummary(api.getDescription());
    }
    private void resetApiTitle() {
        apiPreference.setTitle(getString(R.string.preference_api_title));
        apiPreference.setSummary(getString(R.string.preference_api_summary));
    }
    private void resetEndpointTitle() {
        endpointPreference.setTitle(getString(R.string.preference_endpoint_title));
        endpointPreference.setSummary(getString(R.string.preference_endpoint_summary));
    }

    private void setEndpointTitle(Endpoint endpoint) {
        endpointPreference.setTitle(getString(R.string.preference_endpoint_title) + ": " + endpoint.getName());
        endpointPreference.setSummary(endpoint.getDescription());
    }

    /**
     * Fills the endpoint list with the chosen API's endpoints. If the current endpoint value is
     * still one of them, it is kept and the output preferences are enabled; otherwise they are
     * disabled and the endpoint title is reset. Parameter preferences are not rebuilt here; that
     * work belongs to onEndpointChanged.
     */
    private void onApiChanged(String apiId) {
        Api api = getApiById(apiId);
        if (api == null) {
            resetApiTitle();
            endpointPreference.setEnabled(false);
            return;
        }
        setApiTitle(api);
        PreferenceActivitySingle.setListPreferenceValues(endpointPreference, api.getEndpoints(), new PreferenceValueSource.Getter<Endpoint, String>() {
            @Override
            public String run(Endpoint endpoint) {
                return endpoint.getName();
            }
        }, new PreferenceValueSource.Getter<Endpoint, String>() {
            @Override
            public String run(Endpoint endpoint) {
                return endpoint.getId();
            }
        });

        endpointPreference.setEnabled(true);

        String endpointSelected = endpointPreference.getValue();
        // With no endpoint chosen yet, the list is filled and enabled and the other preferences
        // are left as they were.
        if (endpointSelected == null) return;
        // The endpoint value is checked against the new API's entry values, so an id from a
        // previously chosen API that is not listed there goes to the reset branch.
        List<CharSequence> endpointIds = Arrays.asList(endpointPreference.getEntryValues());
        if (endpointIds.contains(endpointSelected)) {
            endpointPreference.setValue(endpointSelected);
            apiOutputScreen.setEnabled(true);
            outputFieldsPreference.setEnabled(true);
            outputFieldsScreen.setEnabled(true);
            Endpoint endpoint = getEndpointFor(apiId, endpointSelected);
            if (endpoint == null) return;
            setEndpointTitle(endpoint);
            boolean worksWithNoAuth = api.getWorksWithNoAuth();
            noAuthPreference.setEnabled(worksWithNoAuth);
            if (!worksWithNoAuth) noAuthPreference.setChecked(false);
        } else {
            apiOutputScreen.setEnabled(false);
            outputFieldsPreference.setEnabled(false);
            outputFieldsScreen.setEnabled(false);
            noAuthPreference.setEnabled(false);
            noAuthPreference.setChecked(false);
            resetEndpointTitle();
        }
    }

    /**
     * Builds a new listener for each subject checkbox. It returns true, marking the click as
     * handled.
     */
    private Preference.OnPreferenceClickListener getChangeListenerSubject() {
        return new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick( Preference preference) {
                updateTestPrefs();
                return true;
            }
        };
    }

    /**
     * Passes the four subject keys to the superclass helper. This runs once at startup and again
     * after every subject click.
     */
    private void updateTestPrefs() {
        manageEnabledPrefs("test", R.string.key_subject_two, R.string.key_subject_one, R.string.key_subject_three, R.string.key_subject_four);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_generic;
    }

    /**
     * Collects the superclass's manual variables first, then the endpoint variables narrowed to
     * the chosen output fields, then a response code variable. If there is no selected endpoint,
     * only the superclass variables are added.
     */
    protected void addVariableNames(IntentApi intent, ArrayList<TaskerVariableClass> varNamesToFill) {
        super.fillManualVarNames(intent, varNamesToFill);
        Endpoint endpoint = getSelectedEndpoint();
        if (endpoint == null) return;
        ArrayList<TaskerVariableClass> vars = ApiImportUtil.getTaskerVariablesFiltered(endpoint, intent.getFieldsToGet());
        String filterText = intent.getFilterText();
        // When a filter text is set, every variable is marked as not multiple.
        if (filterText != null) {
            for (TaskerVariableClass var : vars) {
                var.setMultiple(false);
            }
        }
        varNamesToFill.addAll(vars);
        varNamesToFill.add(new TaskerVariableClass("awresponsecode", "Response Code", "The HTTP response code from the web service request"));
    }

    /**
     * Creates a text preference for one array field's filter. The last key assigned is the filter
     * key, and storeValues finds the preference by that same key. The text is also written to
     * stored preferences under that key.
     */
    public Preference createResultFieldPreference(ResultField resultField, ParameterValues parameterValues) {
        String key = ApiImportUtil.getResultFieldFilterKey(resultField);
        String valueAll = parameterValues.getWithNull(key);
        if (valueAll == null) valueAll = "";
        EditTextPreference preference = new EditTextPreference(context);
        preference.setKey(resultField.getId());
        preference.setText(valueAll);
        preference.setKey(key);
        String title = MessageFormat.format(getString(R.string.title_group_result_field), resultField.getName());
        preference.setTitle(title);
        preference.setDialogTitle(title);
        preference.setSummary(MessageFormat.format(getString(R.string.parameter_filter_field_silent_output_summary), resultField.getDescription()));
        PrefsUtil.putString(context, key, valueAll);
        addTagIconToPreferenceDialog(preference);
        return preference;
    }

    public String getParameterValue(Api api, Parameter parameter, ParameterValues parameterValues) {
        return getParameterValueById(api, parameter.getId(), parameter, parameterValues);
    }

    /**
     * Looks up the live preference by id and reads its value according to the parameter's input
     * type. If there is no preference, as with non-configurable parameters that were never added,
     * the value falls back to the stored setting and then the default. Null and empty results both
     * come back as "".
     */
    public String getParameterValueById(Api api, String id, Parameter parameter, ParameterValues parameterValues) {
        String parameterValue = null;
        Preference editTextPreference = findPreference(id);
        if (editTextPreference != null) {
            ParameterInputType inputType = parameter.getInputType();
            if (inputType != null) {
               switch (inputType) {
                   case multioptions:
                       // Selected ids are joined with commas. They come from a HashSet, so their
                       // order is not fixed.
                       parameterValue = Util.join(new ArrayList<>(((MultiSelectListPreference)editTextPreference).getValues()), ",");
                       break;
                   case options:
                       parameterValue = ((ListPreference)editTextPreference).getValue();
                       break;
                   case trueorfalse:
                       parameterValue = Util.booleanToString(((CheckBoxPreference)editTextPreference).isChecked());
                       break;
                   case text:
                   case uuid:
                       parameterValue = ((EditTextPreference) editTextPreference).getText();
                       break;
               }
           }
        }
        parameterValue = getValueOrDefault(parameterValue, api, parameter);
        if (Util.isEmpty(parameterValue)) parameterValue = "";
        return parameterValue;
    }

    /**
     * A parameter that contains body variables yields one preference for each variable that has an
     * id set, keyed by the variable's key. A parameter without body variables yields a single
     * preference keyed by its own id. Entries may be null when createParameterPreference returns
     * null.
     */
    public ArrayList<Preference> createPreferences(Api api,  Parameter parameter, ParameterValues parameterValues) {
        ArrayList<Preference> preferences = new ArrayList<>();
        String parameterId = parameter.getId();
        ArrayList<BodyVariableParameter> variables = ApiImportUtil.getBodyVariables(parameterId, parameter);
        if (variables.size() > 0) {
            for (BodyVariableParameter bodyVariable : variables) {
                if (bodyVariable.isIdSet())
                    preferences.add(createParameterPreference(api, bodyVariable, bodyVariable.getKey(), parameterValues));
            }
        } else  {
            preferences.add( createParameterPreference(api, parameter, parameterId, parameterValues));
        }
        return preferences;
    }

    @Override
    protected IntentApi instantiateTaskerIntent() {
        return new IntentApi(this);
    }

    @Override
    protected IntentApi instantiateTaskerIntent(Intent intent) {
        return new IntentApi(this, intent);
    }

    /**
     * Settings count as valid as soon as an API id has been chosen, whether or not an endpoint
     * has.
     */
    protected boolean isSettingsValid(IntentApi intentApi) {
        return intentApi.getApiId() != null;
    }

    @Override
    protected int isSynchronous(IntentTaskerPlugin taskerIntent) {
        return getSynchronousTimeout((IntentApi) taskerIntent);
    }

    /**
     * Returns the fixed value 120000 for every intent, and isSynchronous passes it straight to the
     * superclass.
     */
    protected int getSynchronousTimeout(IntentApi intent) {
        return 120000;
    }

    /**
     * Warns only when the screen is not generating output, the endpoint has variables and no
     * output field is selected. For example, an endpoint with three variables and zero selected
     * fields gets the message. In every other case the superclass check decides.
     */
    protected ActionFireResult checkOutputs(IntentApi taskerIntent) {
        Endpoint selectedEndpoint = taskerIntent.getEndpoint();
        ArrayList<TaskerVariableClass> vars = ApiImportUtil.getTaskerVariables(selectedEndpoint);
        if (generatingOutput || vars.size() == 0) return super.shouldShowWarning(taskerIntent);
        if (taskerIntent.getFieldsToGet().size() != 0) return super.shouldShowWarning(taskerIntent);
        return new ActionFireResult("You need to select at least one output if you want to get any data in Tasker.");
    }

    @Override
    protected boolean getAutoVariablesToReplaceFromKeys() {
        return false;
    }

    @Override
    protected boolean isResultValid(IntentTaskerPlugin taskerIntent) {
        return isSettingsValid((IntentApi) taskerIntent);
    }

    @Override
    protected ActionFireResult shouldShowWarning(IntentTaskerPlugin taskerIntent) {
        return checkOutputs((IntentApi) taskerIntent);
    }

    @Override
    protected void doBeforeExit(IntentTaskerPlugin taskerIntent) {
        storeValues((IntentApi) taskerIntent);
    }

    @Override
    protected void fillManualVarNames(IntentTaskerPlugin taskerIntent, ArrayList varNamesToFill) {
        addVariableNames((IntentApi)taskerIntent, varNamesToFill);
    }

    /**
     * Runs the superclass exit step first. It stops without touching the intent's parameter values
     * when no API or endpoint is selected.
     */
    protected void storeValues(IntentApi intent) {
        super.doBeforeExit(intent);
        Api selectedApi = getSelectedApi();
        if (selectedApi == null) return;
        Endpoint selectedEndpoint = getSelectedEndpoint();
        if (selectedEndpoint == null) return;
        // A fresh container is used, so values belonging to a previously chosen endpoint are not
        // carried over.
        ParameterValues parameterValues = new ParameterValues();

        for (Parameter parameter : selectedEndpoint.getAllParameters(selectedApi)) {
            String value = getParameterValue(selectedApi, parameter, parameterValues);
            // Non-configurable parameters always store their default, whatever the screen holds.
            if (!parameter.getShouldBeConfigurable()) value = parameter.getDefaultValue();
            String valueToUse = null;
            // An empty value is stored as null.
            if (!Util.isEmpty(value)) valueToUse = value;

            // Replace each body variable in the parameter value with its configured value
            ArrayList<BodyVariableParameter> variables = ApiImportUtil.getBodyVariables(parameter.getId(), parameter);
            if (variables.size() > 0) {
                for (BodyVariableParameter bodyVariable : variables) {
                    String key = bodyVariable.getKey();
                    String valueText = getParameterValueById(selectedApi, key, bodyVariable, parameterValues);
                    String textFull = bodyVariable.toString();
                    // For JSON output, an empty body variable gets the input type's placeholder
                    // instead of an empty string.
                    if (Util.isEmpty(valueText) && selectedApi.getOutputType() == OutputType.json) valueText = bodyVariable.getInputType().getBodyVariablePlaceholder();
                    // Swaps the variable's text form inside the parameter value for its configured
                    // value. For example, if the value contains that text once and the user
                    // entered "Bob", the stored parameter contains "Bob" in its place.
                    if (valueToUse != null) valueToUse = valueToUse.replace(textFull, valueText);
                    // Each variable is also stored under its own key, which lets
                    // createParameterPreference restore it when the screen is reopened.
                    parameterValues.put(key, valueText);
                }
            }
            parameterValues.put(parameter.getId(), valueToUse);
        }
        // Copies the filter text of each array result field preference, looked up by its filter
        // key, into the values.
        for (ResultField resultField : getArrayResultFields(selectedEndpoint)) {
            String resultFieldFilterKey = ApiImportUtil.getResultFieldFilterKey(resultField);
            EditTextPreference editTextPreference = (EditTextPreference) findPreference(resultFieldFilterKey);
            parameterValues.put(resultFieldFilterKey, editTextPreference.getText());
        }

        // The no-auth flag goes under a fixed key: "true" when checked, null otherwise.
        if (noAuthPreference.isChecked()) {
            parameterValues.put("&%$%&/$%/$NO AUTH&#$%$%#", "true");
        } else {
            parameterValues.put("&%$%&/$%/$NO AUTH&#$%$%#", null);
        }

        intent.setParameterValues(parameterValues);
        // Runs after the values are set on the intent.
        intent.setVariablesToReplaceFromKeys();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        generatingOutput = getIntent().getBooleanExtra("com.fenvolia.EXTRA_GENERATING_OUTPUT", false);

        // These casts expect the preference layout to declare each key with the matching
        // preference type.
        noAuthPreference = (CheckBoxPreference) findPreference(getString(R.string.key_ignore_no_auth));
        outputFieldsPreference = (MultiSelectListPreference) findPreference(getString(R.string.key_output));
        parametersCategory = (PreferenceCategory) findPreference(getString(R.string.key_parameter_list));
        apiOutputScreen = (PreferenceScreen) findPreference("apioutput");
        outputFieldsScreen = (PreferenceScreen) findPreference(getString(R.string.key_output_group_all));
        endpointPreference = (ListPreference) findPreference(getString(R.string.key_endpoint));
        apiPreference = (ListPreference) findPreference(getString(R.string.key_api));

       subjectPreferenceOne = (CheckBoxPreference) findPreference(getString(R.string.key_subject_one));
        subjectPreferenceTwo = (CheckBoxPreference) findPreference(getString(R.string.key_subject_two));
        subjectPreferenceThree = (CheckBoxPreference) findPreference(getString(R.string.key_subject_three));
        subjectPreferenceFour = (CheckBoxPreference) findPreference(getString(R.string.key_subject_four));
        selectAllOutputsPreference = findPreference(getString(R.string.key_selectalloutputs));
        clearAllOutputsPreference = findPreference(getString(R.string.key_clearalloutputs));
        // Select all sets every Tasker variable name of the selected endpoint as chosen. Clear all
        // empties the set. Both show a toast.
        selectAllOutputsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick( Preference preference) {
                Endpoint selectedEndpoint = getSelectedEndpoint();
                ArrayList<TaskerVariableClass> vars = ApiImportUtil.getTaskerVariables(selectedEndpoint);
                ArrayList<String> varNames = UtilList.mapNonNull(context, vars, new ResultCallback<TaskerVariableClass, String> () {
                    @Override
                    public String call(TaskerVariableClass taskerVariableClass) {
                        return taskerVariableClass.getName();
                    }
                });
                outputFieldsPreference.setValues(new HashSet<String>(varNames));
                Util.showToast(context, getString(R.string.toast_select_all_outputs_succeeded));
                return true;
            }
        });
        clearAllOutputsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                outputFieldsPreference.setValues(new HashSet<String>());
                Util.showToast(context,getString(R.string.toast_clear_all_outputs_succeeded));
                return true;
            }
        });

        // Applies the subject-based enabled state once before any click happens.
        updateTestPrefs();

        subjectPreferenceOne.setOnPreferenceClickListener(getChangeListenerSubject());

        subjectPreferenceTwo.setOnPreferenceClickListener(getChangeListenerSubject());

        subjectPreferenceThree.setOnPreferenceClickListener(getChangeListenerSubject());

        subjectPreferenceFour.setOnPreferenceClickListener(getChangeListenerSubject());

        Apis all = Definitions.getAll();
        // With no API definitions, a dialog is shown that cancels and finishes the activity. The
        // early return skips all listener setup and state restoration.
        if (all.size() == 0) {
            MessageDialog.show(context, getString(R.string.title_api_connector), getString(R.string.message_api_connector_disabled), new Runnable() {
                @Override
                public void run() {
                    cancelAndFinish();
                }
            });
            return;
        }
        // The API list shows API names and stores API ids.
        PreferenceActivitySingle.setListPreferenceValues(apiPreference, all, new PreferenceValueSource.Getter<Api, String>() {
            @Override
            public String run(Api api) {
                return api.getName();
            }
        }, new PreferenceValueSource.Getter<Api, String>() {
            @Override
            public String run(Api api) {
                return api.getId();
            }
        });

        endpointPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String endpointId = (String) newValue;

                return true;
            }
        });

        // Changing the API rebuilds the endpoint list. The parameter preferences keep showing the
        // old endpoint until the endpoint itself changes.
        apiPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String apiId = (String) newValue;
                onApiChanged(apiId);
                return true;
            }
        });

        // Clears the intent's stored parameter values before rebuilding, then preselects the
        // fields marked as fetched by default. Array fields get a "()" suffix, so default fields
        // "items" (array) and "count" become {"items()", "count"}.
        endpointPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String endpointId = (String) newValue;
                ((IntentApi) getTaskerIntent()).setParameterValues(new ParameterValues());
                Endpoint endpointById = getEndpointById(endpointId);
                if (endpointById != null && endpointById.getResult() != null) {
                    ArrayList<String> outputFieldsToSelect = UtilList.mapNonNull(context, UtilList.filterSafe(context, endpointById.getResult().getFields(), new ResultCallback<ResultField, Boolean>() {
                        @Override
                        public Boolean call(ResultField resultField) {
                            return resultField.getGetByDefault();
                        }
                    }), new ResultCallback<ResultField, String>() {
                        @Override
                        public String call(ResultField resultField) {
                            String key = resultField.getId();
                            // An empty id is returned unchanged and never gets the suffix.
                            if (Util.isEmpty(key)) return key;
                            if (resultField.getIsArray()) return key + "()";
                            return key;
                        }
                    });
                    outputFieldsPreference.setValues(new HashSet<>(outputFieldsToSelect));
                }
                ActivityConfigApi.this.onEndpointChanged(endpointId);
                return true;
            }
        });

        // Restores the saved state. The API goes first so the endpoint list is filled before the
        // endpoint preferences are rebuilt.
        onApiChanged(apiPreference.getValue());
        onEndpointChanged(endpointPreference.getValue());
    }

    /**
     * After the superclass handles the result, it is passed to every current file browser, with
     * null as the last argument.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BrowseForFiles browseForFiles : fileBrowsers) {
            browseForFiles.onActivityResult2(requestCode, resultCode, data, null);
        }
    }
}
