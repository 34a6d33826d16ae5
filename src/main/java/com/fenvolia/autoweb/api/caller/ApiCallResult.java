/*
 * Holds the outcome of one API call (fire result, response body, response headers and HTTP status
 * code) and turns it into Tasker variables. getTaskerVariables stops early on a failed result or
 * missing endpoint data, converts the body through the API's database wrapper, then either feeds
 * it to a JSON extractor configured from the endpoint's body result fields or stores the whole
 * text under one output variable. Header result fields are read directly from headerFields. When
 * variables were produced, the endpoint is marked tested, and the API is saved and offered for
 * sharing. Every constructor chains into the six-argument one, so values a caller does not supply
 * stay null.
 */
package com.fenvolia.autoweb.api.caller;

import analytics.Analytics;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.ResultFieldType;
import com.fenvolia.autotools.common.api.result.ResultField;
import com.fenvolia.autotools.intent.IntentJson;
import com.fenvolia.autoweb.api.ParameterValues;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.intent.IntentApi;
import com.fenvolia.autoweb.intent.IntentJsonAutoWeb;
import com.fenvolia.autoweb.service.ServiceShareApi;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.net.URLDecoder;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiCallResult {
    private ActionFireResult result;
    private String response;
    /**
     * May be null; the getter replaces null with an empty map, but getTaskerVariables reads the
     * field directly and skips every header output while it is null.
     */
    private Map<String,List<String>> headerFields;
    /**
     * Null when the caller had no HTTP status, in which case no awresponsecode variable is
     * written.
     */
    private Integer responseCode;
    private Endpoint endpoint;
    private Api api;

    public Map<String, List<String>> getHeaderFields() {
        if (headerFields == null) {
            headerFields = new HashMap<>();
        }
        return headerFields;
    }

    public String getResponse() {
        return response;
    }

    public ActionFireResult getResult() {
        return result;
    }

    /**
     * Fills taskerVars in place and returns success, or the first failure: the stored result, a
     * missing endpoint or result definition, or the JSON extractor's own failure. A null
     * fieldsToGet means every body field; otherwise only body fields whose variable name, with
     * "()" for arrays, is listed. singleArrayJoin tells the extractor to join arrays into one
     * value using "|". The success check near the end counts entries already in taskerVars, so a
     * map that was not empty on entry also counts.
     */
    public ActionFireResult getTaskerVariables(HashMap<String, String> taskerVars, ArrayList<String> fieldsToGet, ParameterValues parameterValues, IntentApi intent, boolean singleArrayJoin) {
        if (!result.success) {
            return result;
        }
        if (endpoint == null) {
            return new ActionFireResult("No endpoint to get tasker variables");
        }
        if (endpoint.getResult() == null) {
            return new ActionFireResult("No endpoint result to get tasker variables");
        }
        // This is added before any output is parsed. It is left out of the success check near
        // the end.
        if (responseCode != null) {
            taskerVars.put("awresponsecode", responseCode.toString());
        }

        ApiForDb apiForDB = ApiForDb.getApiForDb(api);
        AutoWeb autoWeb = AutoWeb.getInstance();
        IntentJson intentJsonAutoWeb = new IntentJsonAutoWeb(autoWeb);
        // The raw response is converted by the API's own rules before either branch uses it, so
        // both the JSON and the plain text paths see the converted text.
        String finalResult = apiForDB.convertResult(endpoint, response);
        if (!endpoint.getHasPlainTextOutput()) {
            intentJsonAutoWeb.setInputData(finalResult);
            intentJsonAutoWeb.setSingleValue(singleArrayJoin);
            intentJsonAutoWeb.setSeparator("|");
            // The intent's filter text prefixes every variable the extractor creates and is also
            // passed when array headers are joined.
            final String outputKey = intent.getFilterText();
            intentJsonAutoWeb.setVariablePrefix(outputKey);
            ArrayList<String> jsonPaths = new ArrayList<>();
            ArrayList<String> variableNames = new ArrayList<>();
            ArrayList<String> outputKeys = new ArrayList<>();
            ArrayList<String> templates = new ArrayList<>();
            // Body fields become entries at the same position in jsonPaths, variableNames and
            // variableSettings, which are later joined and matched by position; header fields are
            // written to taskerVars at once.
            AbstractCollection<ResultField> possibleOutputs = endpoint.getResult().getFields();
            HashMap<String,  IntentJson.VariableSetting> variableSettings = new HashMap<>();
            for (ResultField possibleOutput : possibleOutputs) {
                String variableName = possibleOutput.getId();
                // Array fields get "()" appended, e.g. id "items" becomes "items()", which is the
                // name fieldsToGet must contain.
                if (possibleOutput.getIsArray()) {
                    variableName+="()";
                }
                if (possibleOutput.getResultFieldType() == ResultFieldType.body) {
                    String jsonPath = possibleOutput.getJsonPath();
                    if (possibleOutput.getIsArray()) {
                        // An array field may have a template stored in parameterValues under its
                        // filter key; when present, its JSON path and template are added as a pair
                        // to outputKeys and templates, whether or not fieldsToGet selects the
                        // field.
                        String mapping = parameterValues.get(ApiImportUtil.getResultFieldFilterKey(possibleOutput));
                        if (Util.isNotEmpty(mapping)) {
                            outputKeys.add(jsonPath);
                            templates.add(mapping);
                        }
                        // An array body field with no path is given "()" as its path.
                        if (Util.isEmpty(jsonPath)) {
                            jsonPath = "()";
                        }
                    }

                    if (fieldsToGet == null || fieldsToGet.contains(variableName)) {
                        jsonPaths.add(jsonPath);
                        variableNames.add(variableName);
                        variableSettings.put(variableName, new IntentJson.VariableSetting(possibleOutput.getRegex(), possibleOutput.getUrlDecode()));
                    }
                } else if (possibleOutput.getResultFieldType() == ResultFieldType.header){
                    // Headers are looked up by the field's JSON path; an absent header gives null
                    // and nothing is written for that field.
                    if (headerFields != null) {
                        List<String> headers = headerFields.get(possibleOutput.getJsonPath());
                        if (possibleOutput.getUrlDecode()) {
                            // Decoding happens before the regex, so the pattern sees the decoded
                            // text.
                            headers = UtilList.mapNonNullSafe(headers, s->URLDecoder.decode(s, "UTF-8"));
                        }
                        String regex = possibleOutput.getRegex();
                        if (headers != null && headers.size() > 0) {
                            // Arrays use every header value; a single field keeps only the first
                            // regex group of the first header value, stored under the plain field
                            // id.
                            if (possibleOutput.getIsArray())
                                IntentTaskerPlugin.addArrayVariableJoined(taskerVars, possibleOutput.getId(), headers, regex, outputKey);
                            else
                                taskerVars.put(variableName, IntentTaskerPlugin.getFirstGroup(regex, headers.get(0)));
                        }
                    }
                }
            }
            intentJsonAutoWeb.setJsonPaths(Util.join(jsonPaths, "|"));
            intentJsonAutoWeb.setVariableNames(Util.join(variableNames));
            intentJsonAutoWeb.setOutputKey(Util.join(outputKeys, "|"));
            intentJsonAutoWeb.setTemplate(Util.join(templates, "|"));
            intentJsonAutoWeb.setVariableSettings(variableSettings);

            intentJsonAutoWeb.setEnabledOption(intent.isOptionD());
            intentJsonAutoWeb.setSkipEmpty(intent.isOptionM());
            intentJsonAutoWeb.setRetainValues(intent.isOptionB());
            intentJsonAutoWeb.setHeaderEnabled(intent.isOptionH());
            intentJsonAutoWeb.setUseCache(intent.isCachedFlag());
            ActionFireResult fireResult = intentJsonAutoWeb.fire();
            if (!fireResult.success) {
                return fireResult;
            }
            // Extracted values reach taskerVars only after a successful fire; on failure the
            // header variables already added stay in the map, but the failure is returned.
            intentJsonAutoWeb.fillLocalVarsAndValues(taskerVars);
        } else {
            String outputVariable = endpoint.getOutputVariable();
            // The configured output name is made variable-compatible first, so the stored key may
            // differ from the name set on the endpoint.
            outputVariable = com.fenvolia.common.tasker.Util.getVariableCompatibleName(outputVariable);
            taskerVars.put(outputVariable, finalResult);
        }
        // The call counts as working if it produced any variable besides the response code or the
        // endpoint declares no result fields. The API is then saved and offered for upload or sharing.
        if (taskerVars.size() - (taskerVars.containsKey("awresponsecode") ? 1 : 0) > 0 || endpoint.getResult().getFields().size() == 0) {
            Analytics.logEvent(autoWeb, "API Call", api.getId(), endpoint.getId());
            // The upload flag is set only on the first working call; later calls to an already
            // tested endpoint do not mark the API as changed.
            if (!endpoint.getTested()) {
                apiForDB.setUpdatedSinceLastUpload(true);
            }
            endpoint.setTested(true);
            // The API is saved on every working call, not only the first.
            ApiDB.getHelper().update(apiForDB);
            ServiceShareApi.uploadOrAskToShare(apiForDB);
        }
        return new ActionFireResult();
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResult(ActionFireResult result) {
        this.result = result;
    }

    /**
     * Main constructor; the others pass null for whatever they do not have.
     */
    public ApiCallResult(Api api, Endpoint endpoint, ActionFireResult result, String response, Map<String, List<String>> headerFields, Integer responseCode) {
        this.api = api;
        this.endpoint = endpoint;
        this.result = result;
        this.response = response;
        this.headerFields = headerFields;
        this.responseCode = responseCode;
    }

    public ApiCallResult(Api api, Endpoint endpoint,  ActionFireResult result) {
        this(api, endpoint, result, null, null, null);
    }

    public ApiCallResult(Api api, Endpoint endpoint, ActionFireResult result, Integer responseCode) {
        this(api, endpoint, result, null, null,responseCode);
    }

    public ApiCallResult(Api api, Endpoint endpoint,  String response, Map<String, List<String>> headerFields, Integer responseCode) {
        // A call that got a response is given the same no-argument ActionFireResult this class
        // returns on success.
        this(api, endpoint, new ActionFireResult(), response, headerFields, responseCode);
    }
}
