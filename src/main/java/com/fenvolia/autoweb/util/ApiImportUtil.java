/*
 * Static helpers for importing API definitions, shaping endpoint output and exposing it as
 * variables. The import path runs from importApisFromServer or importApisWithSource, which fetch
 * definitions remotely, into saveApis, which inserts or updates each one in the local entity
 * database. getBodyVariables parses delimited blocks out of a body parameter's default text into
 * BodyVariableParameter objects, and BodyVariableParameter.toString writes the same block format
 * back. The remaining members build notifications, turn endpoint results into TaskerVariableClass
 * lists, convert XML output to JSON and route log lines to activity-log tabs. The compiled block
 * pattern and the error-extras map are static state shared by every caller.
 */
package com.fenvolia.autoweb.util;

import org.json.JSONException;
import xmljson.XmlConverter;

import tasker.helper.TaskerActionHelper;

import icons.DrawableIcon;

import analytics.Analytics;

import app.server.AutoWebApi;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.ApiBase;
import com.fenvolia.autotools.common.api.Apis;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.OutputType;
import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autotools.common.api.ParameterInputType;
import com.fenvolia.autotools.common.api.ParameterOption;
import com.fenvolia.autotools.common.api.result.Result;
import com.fenvolia.autotools.common.api.result.ResultField;
import com.fenvolia.autotools.json.read.xmlrpc.JsonReaderXmlRpcBase;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.activity.api.ActivityGenerateOutput;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.api.objectlist.api.ApisForDb;
import com.fenvolia.autoweb.service.ServiceShareApi;
import com.fenvolia.common.PrefsUtil;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.ActionFireResultPayload;
import com.fenvolia.common.tasker.TaskerVariableClass;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.db.EntityDatabaseHelper;
import com.fenvolia.log.ActivityLogTabs;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequestWithIntent;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRx;
import com.fenvolia.reactive.rx.util.DialogRx;

import com.fenvolia.common.callbacks.ResultCallback;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ApiImportUtil {
    /**
     * Lazily captures the text between two delimiter lines, each needing a newline on both sides.
     * Because a match consumes its closing newline, a following block needs its own leading
     * newline, which toString always writes.
     */
    private static Pattern bodyVariablePattern = Pattern.compile("\\n=:==:=\\n((?:.|(?:\\n))+?)\\n=:==:=\\n");
    /**
     * One map instance is handed to every error notification that showError raises.
     */
    private static HashMap errorExtras = new HashMap();

    public static synchronized boolean isSignedIn(Context context) {
        return TaskerActionHelper.isLicenseInvalid(context);
    }

    public static boolean isString(Object obj) {
        if (obj == null) {
            return false;
        }
        return obj instanceof String;
    }

    public static void showError(Context context, Throwable throwable) {
        Util.showErrorNotification(context, errorExtras, throwable, R.drawable.ic_error_white_24dp, null, "black", "AutoWeb");
    }
    public static void setNicknamePref(String nickname) {
        PrefsUtil.putString(AutoWeb.getInstance(), "nicknamepref", nickname);
    }

    /**
     * Only non-plain output with a known type is converted: xml becomes JSON text, and xmlrpc is
     * converted to JSON and then reshaped by the XML-RPC reader. Other types pass through
     * unchanged. A JSONException is reported and the result becomes "{}".
     */
    public static String convertOutput(Boolean isPlainTextOutput, OutputType outputType, String result) {
        if (!isPlainTextOutput) {
            if (outputType != null) {
                try {
                    if (outputType == OutputType.xmlrpc) {
                        result = JsonReaderXmlRpcBase.toJSONObject(XmlConverter.toJson(result).toString()).toString();
                    } else if (outputType == OutputType.xml) {
                        result = XmlConverter.toJson(result).toString();
                    }
                } catch (JSONException e) {
                    Util.handleException(AutoWeb.getInstance(), e);
                    result = new JSONObject().toString();
                }
            }
        }
        return result;
    }
    /**
     * The notification id is built from importId, so every call for one import uses the same id.
     * Touching the action sends the import intent to a service, and touching the notification
     * dismisses it.
     */
    public static void showImportNotification(String importId,String source) {
        Context context = AutoWeb.getInstance();
        Intent actionIntent = ServiceShareApi.createImportIntent(importId);
        new NotificationInfo(context).setId(getImportNotificationId(importId)).setTitle(context.getString(R.string.import_shared_everyone)).setText(source).setStatusBarIcon(R.drawable.ic_stat_notification).setAction1Label(context.getString(R.string.import_action)).setAction1Icon(new DrawableIcon(R.drawable.ic_cloud_download_white_24dp, "import")).setAction1(actionIntent).setAction1IntentType(NotificationInfo.NotificationInfoActionType.Service).setDismissOnTouch(true).setPriority(NotificationCompat.PRIORITY_MAX).notifyAutomaticType();
    }
    /**
     * Opens ActivityGenerateOutput for the given API and endpoint and blocks the calling thread
     * until it returns. The activity's JSON result extra is parsed with Gson. A missing intent or
     * extra yields null.
     */
    public static Result generateOutput(Api api, Endpoint endpoint) {
        AutoWeb autoWeb = AutoWeb.getInstance();
        Intent intent = new Intent(autoWeb, ActivityGenerateOutput.class);
        intent.putExtra(Extras.EXTRA_API_ID, api.getId());
        intent.putExtra(Extras.EXTRA_ENDPOINT_ID, endpoint.getId());
        try {
            Result result = (Result) ActivityResultRx.startActivityForResult(new ActivityResultRequestWithIntent(412, intent, o -> {
                Intent data = (Intent) o;
                if (data != null) {
                    String json = data.getStringExtra("com.fenvolia.EXTRA_RESULT");
                    if (json != null) {
                        return JsonProvider.getGson().fromJson(json, Result.class);
                    }
                }
                return null;
            })).blockingGet();
            // The endpoint's current fields are merged with the new fields before the endpoint
            // switches to the new result. A null result leaves the endpoint unchanged.
            if (result != null) {
                endpoint.getResult().getFields().merge(result.getFields());
                endpoint.setResult(result);
            }
            return result;
        } catch (Exception e) {
            DialogRx.handleError(e);
            return null;
        }
    }
    /**
     * Each delimited block becomes one parameter whose key is prefixed with parameterId. A null
     * default value is treated as empty text, giving an empty list.
     */
    public static ArrayList getBodyVariables(String parameterId, Parameter bodyParameter) {
        ArrayList bodyVaribleParameters = new ArrayList();
        String text = bodyParameter.getDefaultValue();
        if (text == null) {
            text = "";
        }

        Matcher matcher = bodyVariablePattern.matcher(text);
        while (matcher.find()) {
            try {
                // Blocks the constructor cannot read are logged to the "Api Config" tab and
                // skipped. Examples are an unknown input type name, which makes the enum's valueOf
                // throw, or a block holding only its type line, where the name fallback reads a
                // second line that does not exist.
                bodyVaribleParameters.add(new BodyVariableParameter(parameterId, matcher.group(1)));
            } catch (Exception e) {
                logApiConfig("Couldn't add body variable: " + e.toString());
            }
        }

        return bodyVaribleParameters;
    }
    /**
     * Block lines in order are input type, id, name, description and options. Trailing empty lines
     * are dropped by split. For example, a block written with an empty name and description parses
     * back with only type and id, so the name falls back to the id.
     */
    public static class BodyVariableParameter extends Parameter {
        private String key;

        public BodyVariableParameter(String parameterId, String description) {
            String[] values = description.split("\n");
            if (values.length > 0) {
                setInputType(ParameterInputType.valueOf(values[0]));
            }
            if (values.length > 1) {

                setId(values[1]);
                // With parameterId "body" and id "city", the key becomes "body=:=city".
                setKey(parameterId + "=:=" + getId());
            }
            setName("");
            setDescription("");
            if (values.length > 2) {
                setName(values[2]);
            } else {
                setName(values[1]);
            }
            if (values.length > 3) {
                setDescription(values[3]);
            }
            if (values.length > 4) {
                // The options line looks like "a:Alpha,b:Beta" and gives two options. Any item
                // that does not split into exactly two parts on ":" is ignored. That covers "a",
                // "a:b:c" and "a:", since split drops the trailing empty part.
                for (String item : values[4].split(",")) {
                    String[] itemsplit = item.split(":");
                    if (itemsplit.length == 2) {
                        String value = itemsplit[0];
                        String name = itemsplit[1];
                        ParameterOption o = new ParameterOption();
                        o.setId(value);
                        o.setName(name);
                        getOptions().add(o);
                    }
                }
            }
        }

        public String getKey() {
            return this.key;
        }

        /**
         * toString writes nothing for a parameter without an id, so such a parameter is never
         * serialized.
         */
        public boolean isIdSet() {
            return getId() != null;
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public String toString() {
            if (!isIdSet()) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            builder.append("\n=:==:=");
            builder.append("\n");
            builder.append(getInputType());
            builder.append("\n");
            builder.append(getId());
            builder.append("\n");
            if (Util.isNotEmpty(getName())) {
                builder.append(getName());
            }
            builder.append("\n");
            if (Util.isNotEmpty(getDescription())) {
                builder.append(getDescription());
            }
            builder.append("\n");
            if (getOptions().size() > 0) {
                builder.append(Util.join(getOptions(), ",", new ResultCallback() {
                    public String toOptionString(ParameterOption parameterOption) {
                        return parameterOption.getId() + ":" + parameterOption.getName();
                    }

                    @Override // callback.ResultCallback
                    public Object call(Object obj) {
                        return toOptionString((ParameterOption) obj);
                    }
                }));
                builder.append("\n");
            }
            builder.append("=:==:=\n");
            return builder.toString();
        }
    }

    public static String getImportNotificationId(String importId) {
        return "importapi" + importId;
    }
    /**
     * Dots, underscores and hyphens become spaces, and the text is also split before each capital
     * letter. Each word is capitalised. For example, "user_firstName" becomes "User First Name",
     * and "getURL" becomes "Get U R L". The second pass drops empty pieces left by repeated
     * spaces. Empty input gives "" and null gives null.
     */
    public static String toDisplayName(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String[] split = text.replace(".", " ").replace("_", " ").replace("-", " ").split("(?=[A-Z])");
        int count = 0;
        for (String s : split) {
            if (Util.isNotEmpty(s)) {
                if (count > 0) {
                    builder.append(" ");
                }
                builder.append(s);
                count++;
            }
        }
        String[] split2 = builder.toString().split(" ");
        StringBuilder builder2 = new StringBuilder();
        int count2 = 0;
        for (String s : split2) {
            if (Util.isNotEmpty(s)) {
                if (count2 > 0) {
                    builder2.append(" ");
                }
                builder2.append(s.substring(0, 1).toUpperCase() + s.substring(1));
                count2++;
            }
        }
        return builder2.toString();
    }
    public static NotificationInfo createNotificationInfo() {
        return new NotificationInfo(CommonApplication.getInstance()).setColor("#00aeef");
    }
    /**
     * The key is the field id plus a fixed suffix, so it is unique per field id.
     */
    public static String getResultFieldFilterKey(ResultField resultField) {
        return resultField.getId() + "resultfieldfilterexampleautotools";
    }
    public static Boolean getAppFlag() {
        return PrefsUtil.getBooleanById(CommonApplication.getInstance(), R.string.pref_key_app_flag);
    }

	public static ArrayList getTaskerVariables(Endpoint endpoint) {
		return getTaskerVariablesFiltered(endpoint, null);
	}

	/**
	 * A null endpoint gives an empty list. Plain-text output always yields one variable named from
	 * the output variable, and the filter is not applied to it. Otherwise each result field with a
	 * non-empty id becomes one variable.
	 */
	public static ArrayList getTaskerVariablesFiltered(Endpoint endpoint, final Collection idsToInclude) {
		ArrayList taskerVariables = new ArrayList();

        if (endpoint != null) {
            if (endpoint.getHasPlainTextOutput()) {
                taskerVariables.add(new TaskerVariableClass(com.fenvolia.common.tasker.Util.getVariableCompatibleName(endpoint.getOutputVariable()), endpoint.getName() + " Output"));
            } else {
                Result result = endpoint.getResult();
                if (result != null && result.getFields() != null) {
                    for (ResultField r : result.getFields()) {
                        if (r != null) {
                            String id = r.getId();
                            if (!Util.isEmpty(id)) {
                                // Array fields are matched against idsToInclude with a "()"
                                // suffix, so an array field "items" needs "items()" in the
                                // collection. The stored name has the suffix removed again. A null
                                // collection includes every field.
                                if (r.getIsArray()) {
                                    id = id + "()";
                                }
                                if (idsToInclude == null || idsToInclude.contains(id)) {
                                    String name = id.replace("()", "");
                                    taskerVariables.add(new TaskerVariableClass(name, r.getName(), r.getDescription()).setMultiple(r.getIsArray()));
                                }
                            }
                        }
                    }
                    // Variables are sorted by name, ignoring case.
                    Collections.sort(taskerVariables, new Comparator() {
                        public int compareByName(TaskerVariableClass first, TaskerVariableClass second) {
                            return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
                        }

                        @Override // java.util.Comparator
                        public int compare(Object obj, Object obj2) {
                            return compareByName((TaskerVariableClass) obj, (TaskerVariableClass) obj2);
                        }
                    });
                }
            }
        }
		return taskerVariables;
	}

    /**
     * A single API is saved alone, so saveApis also runs its authentication step for it.
     */
    public static void importApi(Api api, String source, boolean updatedSinceLastUpload) {
        Apis apis = new Apis();
        apis.add(api);
        saveApis(apis, source, updatedSinceLastUpload);
    }
    public static ActionFireResult importApiById(String apiId) throws IOException {
        return importApisFromServer(Arrays.asList(apiId));
    }

    /**
     * Nothing is saved when the user is not signed in; a failure result carrying the sign-in
     * message is returned instead. Each API is looked up by id. An existing row is updated and
     * tracked as "API Update", and a new one is inserted and tracked as "API Import". Either way a
     * toast is shown.
     */
    public static ActionFireResult saveApis(Apis apis, String source, boolean updatedSinceLastUpload) {
        if (!AutoWebApi.isSignedIn()) {
            return new ActionFireResult("Please sign in. Open AutoWeb and touch on Browse Web Services to sign in.");
        }
        Context context = AutoWeb.getInstance();
        EntityDatabaseHelper<ApisForDb, ApiForDb> apiDB = ApiDB.getHelper(context);
        int size = apis.size();
        for (Api api : apis) {
            ApiForDb apiDb = apiDB.select(api.getId());
            ApiForDb apiDbNew = ApiForDb.getApiForDb(api);
            apiDbNew.setUpdatedSinceLastUpload(updatedSinceLastUpload);
            Api savedApi;
            // The stored API is merged with the incoming one and has its sensitive information
            // restored. The merged object supplies the name shown in the toast.
            if (apiDb != null) {
                savedApi = apiDb.getApi().merge(api);
                savedApi.restoreSensitiveInformation(apiDb.getApi());
                apiDB.update(apiDbNew);
                Util.showToast(context, MessageFormat.format(context.getString(R.string.api_x_updated), savedApi.getName()));
                Analytics.trackEvent(AutoWeb.getInstance(),"API Update", source, api.getId() );
            } else {
                savedApi = api;
                apiDB.insert(apiDbNew);
                Util.showToast(context, MessageFormat.format(context.getString(R.string.api_x_imported), savedApi.getName()));
                Analytics.trackEvent(AutoWeb.getInstance(),"API Import", source, api.getId() );
            }
            // Authentication runs only when exactly one API is being saved, and it blocks until it
            // finishes. A failure is returned at once. With several APIs, none are authenticated
            // here.
            if (size == 1) {

                ActionFireResult authenticationResult = apiDbNew.authenticateIfNotAlready(null).blockingGet();
                if (!authenticationResult.success) {
                    return authenticationResult;
                }
            }
        }
        return new ActionFireResult();
    }

    /**
     * A failed fetch result is returned as is and nothing is saved. Otherwise the fetched APIs are
     * saved under the caller's source.
     */
    public static ActionFireResult importApisWithSource(List<String> apiIds, String source, boolean updatedSinceLastUpload) throws IOException {
        ActionFireResultPayload<Apis> apisImportedResult = AutoWebApi.fetchApis(apiIds);
        if (!apisImportedResult.success) {
            return apisImportedResult;
        }
        return saveApis(apisImportedResult.getPayload(), source, updatedSinceLastUpload);
    }

    /**
     * Same as importApisWithSource, but the source is fixed to "Server" and the APIs are not
     * marked as updated since their last upload.
     */
    public static ActionFireResult importApisFromServer(List<String> apiIds) throws IOException {
        ActionFireResultPayload<Apis> apisImportedResult = AutoWebApi.fetchApis(apiIds);
        if (!apisImportedResult.success) {
            return apisImportedResult;
        }
        return saveApis(apisImportedResult.getPayload(), "Server", false);
    }



    /**
     * Writing happens only when the activity-log preference permits it. The detailed flag
     * separates verbose lines from normal ones in the same tab.
     */
    private static void logActivity(Context context, String line, boolean detailed, String tab) {
        ActivityLogTabs.logIfPermitted(context, line, detailed, R.string.pref_key_activitylog, tab);
    }
    public static void logApiCall(String line) {
        logActivity(AutoWeb.getInstance(), line, false, "Api Calls");
    }
    public static void logApiCallDetailed(String line) {
        logActivity(AutoWeb.getInstance(), line, true, "Api Calls");
    }
    public static void logApiConfig(String line) {
        logActivity(AutoWeb.getInstance(), line, false, "Api Config");
    }

    public static void logApiUpdate(String line) {
        logActivity(AutoWeb.getInstance(), line, false, "Api Updates");
    }
    public static void logApiUpdateDetailed(String line) {
        logActivity(AutoWeb.getInstance(), line, true, "Api Updates");
    }
    public static void logError(String line) {
        logActivity(AutoWeb.getInstance(), line, false, "Errors");
    }
    /**
     * isAssignableFrom also accepts subclasses, matching instanceof, and null gives false.
     */
    public static boolean isJsonArray(Object o) {
    	if (o == null) {

    		return false;
    	}    	return JSONArray.class.isAssignableFrom(o.getClass());
    }
    public static boolean isJsonObject(Object j) {

    	if (j == null) {

    		return false;
    	}
    	
    	// As with isJsonArray, subclasses of JSONObject count, and null gives false.
    	return JSONObject.class.isAssignableFrom(j.getClass());
    }
}
