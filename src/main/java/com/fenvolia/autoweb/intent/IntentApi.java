/*
 * Tasker action that calls one endpoint of a stored API definition and turns the reply into Tasker
 * variables. The configuration is kept as Tasker values: API and endpoint ids, a JSON string of
 * parameter values, the fields to get, several boolean flags and a filter text. getApi and
 * getEndpoint resolve the ids through Definitions on every call. fire checks the trial lock,
 * imports the API if it isn't defined, authenticates, calls the endpoint and stores the produced
 * variables in taskerVariablesMap. fillLocalVarsAndValues later merges that map into the output.
 */
package com.fenvolia.autoweb.intent;

import tasker.helper.TaskerActionHelper;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.ApiBase;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autotools.common.api.result.ResultField;
import com.fenvolia.autoweb.activity.ActivityConfigApi;
import com.fenvolia.autoweb.activity.api.settings.ApiSetting;
import com.fenvolia.autoweb.activity.api.settings.ApiSettingDB;
import com.fenvolia.autoweb.api.Definitions;
import com.fenvolia.autoweb.api.ParameterValues;
import com.fenvolia.autoweb.api.caller.ApiCallResult;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.TaskerPlugin;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;

public class IntentApi extends IntentSettingBase {
    /**
     * Set only by fire; holds the outcome of the latest call, or an "Unknown error" result when
     * the call yields null.
     */
    private ApiCallResult lastCallResult;

    public IntentApi(Context context) {
        super(context);
    }

    public IntentApi(Context context, Intent i) {
        super(context, i);
    }

    /**
     * Looks the id up in Definitions each time; callers treat a null result as "no such API".
     */
    private Api getApi() {
        return Definitions.get(getApiId());
    }

    private Endpoint getEndpointOf(Api api) {
        return api.getEndpoint(getEndpointId());
    }

    public String getEndpointName() {
        Api api = getApi();
        if (api == null) return null;
        ApiBase endpoint = getEndpointOf(api);
        if (endpoint == null) return null;
        return endpoint.getName();
    }

    public String getEndpointId() {
        return getTaskerValue(2131755215);
    }

    public String getApiName() {
        ApiBase api = getApi();
        if (api == null) return null;
        return api.getName();
    }

    public String getApiId() {
        return getTaskerValue(2131755214);
    }

    /**
     * Same lookup as getEndpointOf, with a null check on the API first.
     */
    public Endpoint getEndpoint() {
        Api api = getApi();
        if (api == null) return null;
        return api.getEndpoint(getEndpointId());
    }

    public String getFilterText() {
        return getTaskerValue(2131755297);
    }

    // Parameter values from the configuration, with empty ones filled from the saved API settings
    public ParameterValues getParameterValues() {
        // With no stored parameters JSON the result is empty, and the saved API settings are not
        // merged in at all.
        String parameterValuesJsonInput = getTaskerValue("parameters");
        if (parameterValuesJsonInput == null) return new ParameterValues();
        ParameterValues parameterValues = JsonProvider.getGson().fromJson(parameterValuesJsonInput, ParameterValues.class);
        // Saved settings for the current API id; a null result skips the merge.
        AbstractCollection<ApiSetting> settings = ApiSettingDB.getHelper(CommonApplication.getInstance()).selectForApi(getApiId());
        if (settings != null) {
            for (ApiSetting apiKey : settings) {
                String key = apiKey.getKey();
                String valueCurrent = parameterValues.get(key);
                // Only blank entries are filled. For example, stored {"q":"","lang":"en"} with
                // settings q=abc and lang=fr gives q=abc and lang=en.
                if (Util.isEmpty(valueCurrent)) {
                    String value = apiKey.getValue();
                    if (Util.isNotEmpty(value)) parameterValues.put(key, value);
                }
            }
        }
        return parameterValues;
    }

    public void setApiId(String id) {
        setTaskerValue(2131755214, id);
    }

    public void setEndpointId(String id) {
        setTaskerValue(2131755215, id);
    }

    public void setParameterValues(ParameterValues values) {
        // A null argument leaves the previously stored JSON untouched.
        if (values == null) return;
        setTaskerValue("parameters", JsonProvider.getGson().toJson(values));
    }

    @Override
    protected void addKeysToList() {
        // Registers each stored key with its type; "parameters" holds the JSON written by
        // setParameterValues.
        super.addKeysToList();
        addStringKey(2131755214);
        addStringKey(2131755215);
        addSetKey(2131755282);
        addBooleanKey(2131755286);
        addBooleanKey(2131755324);
        addBooleanKey(2131755326);
        addBooleanKey(2131755320);
        addBooleanKey(2131755322);
        addStringKey(2131755297);
        addStringKey("parameters");
    }

    @Override
    protected void appendToStringBlurb(StringBuilder description) {
        // The description lists the names, flags and cached flag first, then per-parameter values,
        // then array-field filters, then the filter text.
        appendIfNotNull(description, getString(2131755065), getApiName());
        appendIfNotNull(description, getString(2131755080), getEndpointName());
        appendIfNotNull(description, getString(2131755744), isOptionD());
        appendIfNotNull(description, getString(2131755746), isOptionH());
        appendIfNotNull(description, getString(2131755740), isOptionB());
        appendIfNotNull(description, getString(2131755742), isOptionM());
        appendIfNotNull(description, getString(2131755583), isCachedFlag());
        Endpoint endpoint = getEndpoint();
        if (endpoint != null) {
            AbstractCollection<Parameter> parameters = endpoint.getAllParameters(getApi());
            ParameterValues parameterValues = getParameterValues();
            for (Parameter parameter : parameters) {
                // A parameter with no body variables is shown as one value, and only if it is
                // configurable; otherwise each body variable is shown on its own.
                ArrayList<ApiImportUtil.BodyVariableParameter> bodyVariables = ApiImportUtil.getBodyVariables(parameter.getId(), parameter);
                if (bodyVariables.size() == 0) {
                    if (parameter.getShouldBeConfigurable())
                        appendIfNotNull(description, parameter.getName(), parameterValues.get(parameter.getId()));
                } else {
                    for (ApiImportUtil.BodyVariableParameter bodyVariableParameter : bodyVariables) {
                        String bodyVariableValue = getParameterValues().get(bodyVariableParameter.getKey());
                        // The input type's body-variable placeholder text is removed from the
                        // stored value before it is shown.
                        appendIfNotNull(description, bodyVariableParameter.getName(), bodyVariableValue == null ? null : bodyVariableValue.replace(bodyVariableParameter.getInputType().getBodyVariablePlaceholder(), ""));
                    }
                }
            }

            // Only array result fields can have a filter, stored in the parameter values under the
            // key from getResultFieldFilterKey.
            for (ResultField field : endpoint.getResult().getFields()) {
                if (field.getIsArray())
                    appendIfNotNull(description, "Filter " + field.getName(), parameterValues.get(ApiImportUtil.getResultFieldFilterKey(field)));
            }
        }
        appendIfNotNull(description, getString(2131755684), getFilterText());
        super.appendToStringBlurb(description);
    }

    public boolean isOptionB() {
        return getTaskerValue(2131755320, false);
    }

    public boolean isOptionD() {
        return getTaskerValue(2131755324, false);
    }

    public boolean isOptionH() {
        return getTaskerValue(2131755326, false);
    }

    public boolean isOptionM() {
        return getTaskerValue(2131755322, false);
    }

    /**
     * Caches the flag read by isCachedFlag. Once read, later changes to the stored value aren't
     * seen by this instance.
     */
    Boolean configured;

    public boolean isCachedFlag() {
        if (configured == null) {
            configured = getTaskerValue(2131755286, false);
        }
        return configured;
    }

    @Override
    public void setFieldsToGet(ArrayList fields) {
        setTaskerValue(2131755282, fields);
    }

    /**
     * Filled by fire and copied out by fillLocalVarsAndValues; it stays empty until a call
     * succeeds.
     */
    HashMap taskerVariablesMap = new HashMap();

    @Override
    public void fillLocalVarsAndValues(HashMap varsAndValues) {
        super.fillLocalVarsAndValues(varsAndValues);
        // Copied after the base values, so entries with the same name replace the base ones.
        varsAndValues.putAll(taskerVariablesMap);
    }

    @Override
    protected Class getConfigActivity() {
        return ActivityConfigApi.class;
    }

    @Override
    public void setVariablesToReplaceFromKeys() {
        super.setVariablesToReplaceFromKeys();
        Api api = getApi();
        // The "parameters" value is marked JSON-encoded only when the API's output content type
        // header is exactly "application/json". Tasker then JSON-escapes variables it replaces
        // inside that value.
        String contentTypeHeader = api.getOutputType().getContentTypeHeader();
        if (contentTypeHeader.equals("application/json")) {
            TaskerPlugin.setKeyEncoding(getExtraBundle(), new String[]{"parameters"}, TaskerPlugin.Encoding.JSON);
        }
    }

    @Override
    public ArrayList getFieldsToGet() {
        return getTaskerValueArrayList(2131755282);
    }

    @Override
    public ActionFireResult fire() {
        // The trial lock is checked before any lookup or network work.
        ActionFireResult trialLockResult = TaskerActionHelper.createTrialLockResult();
        if (!trialLockResult.success) return trialLockResult;
        Api api = getApi();
        if (api == null) {
            // The API definition isn't available yet, so import it first
            try {
                trialLockResult = ApiImportUtil.importApiById(getApiId());
                if (!trialLockResult.success) {
                    return trialLockResult;
                }
                // Looks the definition up again after import; if it is still missing, the next
                // check reports it.
                api = getApi();
            } catch (IOException e) {
                return new ActionFireResult(e);
            }
        }
        if (api == null) return new ActionFireResult("No Api specified");
        ApiForDb apiForDb = ApiForDb.getApiForDb(api);
        Endpoint endpoint = getEndpoint();
        if (endpoint == null) return new ActionFireResult("No API action specified");
        // Blocks until authentication is done or skipped; a failure stops the action before the
        // call.
        ActionFireResult actionFireResultAuth = apiForDb.authenticateIfNotAlready(endpoint).blockingGet();
        if (!actionFireResultAuth.success) return actionFireResultAuth;
        // RxJava retry(3) resubscribes up to three more times on error, so the endpoint can be
        // tried up to four times in total.
        lastCallResult = apiForDb.callSingle(endpoint.getId(), getParameterValues()).retry(3L).blockingGet();
        if (lastCallResult == null)
            lastCallResult = new ApiCallResult(api, endpoint, new ActionFireResult("Unknown error"));
        ActionFireResult result = lastCallResult.getResult();
        if (!result.success) return lastCallResult.getResult();
        // A fresh map is assigned before the call, so variables from an earlier run don't remain
        // when this one produces fewer.
        ActionFireResult taskerVariablesResult = lastCallResult.getTaskerVariables(taskerVariablesMap = new HashMap(), getFieldsToGet(), getParameterValues(), this, endpoint.getSimpleJson());
        if (!taskerVariablesResult.success) return taskerVariablesResult;
        // Success is reported only after the call and the variable extraction both succeed.
        return new ActionFireResult();
    }
}
