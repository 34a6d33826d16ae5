/*
 * Builds an Endpoint from a sample request typed into three text fields. It walks the URL path,
 * the query parameters, the headers and the body, and asks the user through dialogs which pieces
 * are variable and which keep their sample value as a default. Each accepted piece becomes a
 * Parameter in one shared Parameters list. Path variables are written back into the path as {id}
 * placeholders, and variable body fields are replaced inside the body JSON. After the user picks a
 * name, description and request type, the Endpoint is serialized with Gson and returned as the
 * activity result. A null answer from several of the dialogs abandons the flow without setting a
 * result.
 */
package com.fenvolia.autoweb.activity.api;

import app.rx.BackgroundRunner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.fenvolia.autotools.common.api.AuthType;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autotools.common.api.ParameterType;
import com.fenvolia.autotools.common.api.Parameters;
import com.fenvolia.autotools.common.api.RequestType;
import com.fenvolia.autotools.common.api.result.ResultField;
import com.fenvolia.autotools.json.read.IJsonReader;
import com.fenvolia.autotools.json.read.JsonReaderComplex;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.json.read.JsonReaderPaths;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.common.dialogs.DialogSingleChoiceEntries;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import dialogs.ChoiceItem;
import dialogs.ConfirmDialog;
import dialogs.InputDialog;
import dialogs.ProgressDialogTask;
import dialogs.SingleChoiceDialog;

/**
 * Builds an Endpoint from one sample request (URL, headers, body), asking the user about each
 * piece, and returns it as JSON in the "com.fenvolia.EXTRA_ENDPOINT" result extra.
 */
public class ActivityGenerateInput extends Activity {

    // Marker placed around non-string body values so the surrounding JSON quotes can be stripped afterwards
    public static final String JSONSTRINGTOREMOVEWITHQUOTES = ")()(&)$(";
    /**
     * Cached API record, read only through getApi(), which fills it on first use so every step
     * works on the same instance.
     */
    ApiForDb api;
    EditText editTextUrl;
    EditText editTextHeaders;
    EditText editTextBody;
    Button buttonOk;
    /**
     * Set to this in onCreate so the background lambdas and all dialogs share one Activity
     * reference.
     */
    private Activity context;

    /**
     * Fills whichever of id and name is null from the other: the id comes from the
     * variable-compatible name conversion and the name from the display-name conversion. It then
     * appends a configurable Parameter with an empty description. It returns null and adds nothing
     * when either value stays null. For query parameters it also returns null when the id equals
     * the OAuth2 query parameter, the secret-key parameter name or an API-level default parameter,
     * so those never enter the endpoint's list. Every caller must cope with the null return.
     */
    private Parameter addParameter(Parameters parameters, String id, String name, ParameterType parameterType) {
        if (id == null) id = nameToId(name);
        if (name == null) name = ApiImportUtil.toDisplayName(id);

        if (id == null || name == null) return null;

        if (parameterType.equals(ParameterType.Query)) {
            if (id.equals(getApi().getApi().getAuth().getAuthOAuth2().getQueryParameter())) return null;
            if (id.equals(getApi().getApi().getAuth().getAuthSecretKey().getAuthKeyParameterName())) return null;
            if (getApi().getApi().getDefaultParameter(id) != null) return null;
        }

        Parameter parameter = new Parameter();
        parameter.setParameterType(parameterType);
        parameter.setName(name);
        parameter.setId(id);
        parameter.setDescription("");
        parameter.setShouldBeConfigurable(true);
        parameters.add(parameter);
        return parameter;
    }

    /**
     * Returns the user's yes/no answer; callers treat a null answer as a request to stop.
     */
    private Boolean askIfIsVariable(String key, String where) {
        return ConfirmDialog.show(context, getString(R.string.title_variable), MessageFormat.format(getString(R.string.import_api_is_valued_value_variable), key, where));
    }

    /**
     * A null answer is handled the same as "no" by setIsConfigurableAndDefault.
     */
    private Boolean askIfShouldBeDefaultValue(String key, String value) {
        return ConfirmDialog.show(context, "Default Value", "Should \"" + value + "\" be the default value" + " for \"" + key + "\"?");
    }

    /**
     * Loaded once from the Extras.EXTRA_API_ID extra, then cached in the field.
     */
    private ApiForDb getApi() {
        if (api == null) {
            api = ApiDB.getHelper().select(getIntent().getStringExtra(Extras.EXTRA_API_ID));
        }
        return api;
    }

    /**
     * Used for both parameter ids and the endpoint id, so all of them follow the same naming rule.
     */
    private String nameToId(String name) {
        return com.fenvolia.common.tasker.Util.getVariableCompatibleName(name);
    }

    private String removeStart(String removeFrom, String toRemove) {
        int firstDifferent = 0;
        for (int i = 0; i < removeFrom.length(); i++) {
            if (i >= toRemove.length()) break;

            if (removeFrom.charAt(i) != toRemove.charAt(i)) break;
            firstDifferent = i + 1;
        }
        return firstDifferent == toRemove.length() ? removeFrom.substring(firstDifferent) : removeFrom;
    }

    /**
     * A null parameter (one that addParameter refused) or a dismissed first question leaves
     * everything untouched. When checkIfVariable is false, the value is taken as variable and the
     * first question is skipped. A "not variable" answer fixes the parameter: it becomes
     * non-configurable, with the sample value as its default. A "variable" answer keeps it
     * configurable and stores the sample value as the default only if the user confirms.
     */
    private void setIsConfigurableAndDefault(String key, String value, Parameter parameter, String where, boolean checkIfVariable) {
        if (parameter == null) return;

        Boolean isVariable = true;
        if (checkIfVariable) {
            isVariable = askIfIsVariable(key, where);
            if (isVariable == null) return;
        }

        if (!isVariable) {
            parameter.setShouldBeConfigurable(false);
            parameter.setDefaultValue(value);
        } else {
            Boolean shouldBeDefault = askIfShouldBeDefaultValue(key, value);
            if (shouldBeDefault == null || !shouldBeDefault) return;
            parameter.setDefaultValue(value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_import_generate_input);
        editTextUrl = findViewById(R.id.editTextURL);
        editTextHeaders = findViewById(R.id.editTextHeaders);
        editTextBody = findViewById(R.id.editTextBody);
        buttonOk = findViewById(R.id.buttonOK);
        buttonOk.setOnClickListener(v -> {
            BackgroundRunner.run(() -> {
                ProgressDialogTask progressDialogTask = ProgressDialogTask.create(context, context.getString(R.string.title_processing), context.getString(R.string.message_please_wait));
                // Without authentication nothing is built. The user is sent through authentication
                // and must press OK again afterwards.
                if (!getApi().isAuthenticated(null)) {
                    Util.showToast(context, "Please authenticate on the API first");
                    try {
                        DialogRx.checkActionResult(getApi().authenticate(null).blockingGet());
                    } catch (Exception e) {
                        DialogRx.handleError(e);
                    }
                    progressDialogTask.hide();
                    return;
                }
                progressDialogTask.hide();
                Endpoint endpoint = new Endpoint();
                String url = editTextUrl.getText().toString();
                // With secret-key auth, the literal key in the sample URL is swapped for the
                // {secretkeyautoweb} placeholder, so the stored path never holds the key itself.
                if (getApi().getAuth(null).getAuthType() == AuthType.SecretKey) {
                    url = url.replace(getApi().getAuth(null).getAuthSecretKey().getSecretKey(), "{secretkeyautoweb}");
                }
                url = removeStart(url, getApi().getBaseUrl());
                String sufixForVariable = null;
                // Everything from the last '.' onward counts as the suffix. Example: for
                // "v1/items.json" the suffix is ".json". Answering "no" cuts the URL to "v1/items"
                // and appends ".json" to the finished path after any placeholders. Answering "yes"
                // leaves the URL intact for query parsing.
                if (url.contains(".")) {

                    String sufix = url.substring(url.lastIndexOf("."));
                    Boolean isQueryPart = ConfirmDialog.show(context, "Sufix", "Is " + sufix + " at the end of the url part of a query parameter?");
                    if (isQueryPart == null) return;
                    if (!isQueryPart) {
                        url = url.substring(0, url.lastIndexOf("."));
                        sufixForVariable = sufix;
                    }
                }
                Uri uri = Uri.parse(url);
                Set<String> queryParameterNames = uri.getQueryParameterNames();
                List<String> pathSegments = new ArrayList<>(uri.getPathSegments());
                // The authority goes in front of the path segments, so a URL that kept its host,
                // because the base URL did not match, keeps that host as the first path part.
                pathSegments.add(0, uri.getAuthority());
                StringBuilder pathBuilder = new StringBuilder();
                Parameters parameters = new Parameters();
                // Counts the segments already written, so "/" goes only between segments and never
                // before the first one.
                int numAdded = 0;
                for (String s : pathSegments) {
                    if (!Util.isNotEmpty(s)) continue;
                    if (numAdded > 0) pathBuilder.append("/");
                    // A segment already written as {name} is kept verbatim and becomes a Path
                    // parameter with that id. The user may give it a default; a blank answer
                    // leaves it without one.
                    if (s.startsWith("{") && s.endsWith("}")) {
                        pathBuilder.append(s);
                        Parameter addedParameter = addParameter(parameters, s.replace("{", "").replace("}", ""), null, ParameterType.Path);
                        if (addedParameter != null) {
                            String defaultValue = InputDialog.show(context, "Default Value", "Set the default value for " + addedParameter.getId() + ".\n\nLeave blank if you don't want a default value.");
                            if (Util.isNotEmpty(defaultValue)) {
                                addedParameter.setDefaultValue(defaultValue);
                            }
                        }
                    } else {
                        // If a literal segment is called variable, it is replaced in the path by
                        // {id}, built from the entered name, and the original text is offered as
                        // the default. checkIfVariable is false here because the question was just
                        // answered.
                        Boolean isVariable = askIfIsVariable(s, "url");
                        if (isVariable == null) return;
                        if (isVariable) {
                            String variableName = InputDialog.show(context, context.getString(R.string.title_name), context.getString(R.string.message_what_is_variable_name));
                            if (variableName == null) return;
                            Parameter addedParameter = addParameter(parameters, null, variableName, ParameterType.Path);
                            if (addedParameter != null) {
                                setIsConfigurableAndDefault(nameToId(variableName), s, addedParameter, "url", false);
                                pathBuilder.append("{");
                                pathBuilder.append(addedParameter.getId());
                                pathBuilder.append("}");
                            }
                        } else {
                            pathBuilder.append(s);
                        }
                    }
                    numAdded++;
                }
                // Each query name becomes a Query parameter unless addParameter filters it out.
                // The query string itself never enters the path, so its sample values survive only
                // as defaults.
                for (String parameterName : queryParameterNames) {
                    Parameter addedParameter = addParameter(parameters, parameterName, null, ParameterType.Query);
                    setIsConfigurableAndDefault(parameterName, uri.getQueryParameter(parameterName), addedParameter, "url query parameters", true);
                }
                String headersString = editTextHeaders.getText().toString();
                if (Util.isNotEmpty(headersString)) {
                    // Headers are read one per line as "Name:Value". A line that does not split
                    // into exactly two pieces on ":" is skipped; for example, "Host: a:80" gives
                    // three pieces. The value keeps any leading space: "Accept: json" yields "
                    // json".
                    String[] headers = headersString.split("\n");
                    for (String header : headers) {
                        String[] headerSplit = header.split(":");
                        if (headerSplit.length != 2) continue;
                        String headerName = headerSplit[0];
                        Parameter addedParameter = addParameter(parameters, headerName, null, ParameterType.Header);
                        setIsConfigurableAndDefault(headerName, headerSplit[1], addedParameter, "headers", true);
                    }
                }
                String bodyText = editTextBody.getText().toString();
                if (Util.isNotEmpty(bodyText)) {
                    // The whole body becomes a single Body parameter with id "body" and name
                    // "Body", whose default is the rewritten body text.
                    Parameter addedParameter = addParameter(parameters, "body", "Body", ParameterType.Body);
                    if (addedParameter != null) {
                        addedParameter.setShouldBeConfigurable(true);
                        JSONObject bodyJson = null;
                        // Tries an object first, then an array. If both fail, the array's
                        // JSONException reaches the catch below and the raw text becomes the
                        // default.
                        try {
                            bodyJson = new JSONObject(bodyText);
                        } catch (JSONException ignored) {
                        }
                        try {
                            JSONArray bodyJsonArray = null;
                            if (bodyJson == null) {
                                bodyJsonArray = new JSONArray(bodyText);
                            }
                            // Each JSON path found in the body is offered as a possible variable.
                            // Dismissing that question abandons the whole generation.
                            for (ResultField resultField : new JsonReaderPaths().getResultFields(bodyText)) {
                                Boolean isVariable = askIfIsVariable(resultField.getJsonPath(), "body");
                                if (isVariable == null) return;

                                if (isVariable) {
                                    // The reader visits the value at the field's JSON path. The
                                    // first onValue overwrites that value with a text block
                                    // enclosed in "\n=:==:=\n" lines, holding "text", the field
                                    // id, its name and its description.
                                    JsonReaderComplex jsonReader = new JsonReaderComplex(new IJsonReader() {
                                        @Override
                                        public void onValue(Object value, String name, JSONObject parent, JSONObject root, JSONArray parentArray, int arrayIndex, JSONObject jsonObject, String keyName, String jsonPath) throws JSONException {
                                            String replaceWith = "\n=:==:=\n" +
                                                    "text\n" +
                                                    resultField.getId() +
                                                    "\n" +
                                                    resultField.getName() +
                                                    "\n" +
                                                    resultField.getDescription() +
                                                    "\n=:==:=\n";
                                            Object value1 = jsonObject.get(keyName);
                                            // For numbers and booleans, the marker constant is put
                                            // on both sides of the block. Example: {"n":5} turns
                                            // into a quoted string that starts and ends with the
                                            // marker, and the replacements further down delete
                                            // each marker together with its neighbouring quote,
                                            // leaving the block unquoted just as the number was.
                                            if (Number.class.isAssignableFrom(value1.getClass()) || Boolean.class.isAssignableFrom(value1.getClass())) {
                                                replaceWith = JSONSTRINGTOREMOVEWITHQUOTES + replaceWith + JSONSTRINGTOREMOVEWITHQUOTES;
                                            }
                                            jsonObject.put(keyName, replaceWith);
                                        }

                                        @Override
                                        public void onValue(Object objectToAdd, String name, JSONObject destinationObject, JSONObject root, JSONArray parentArray, int arrayIndex, JSONObject bodyParent, String bodyName, JSONArray array, String jsonPath) throws JSONException {

                                        }

                                        @Override
                                        public boolean onJsonObject(JSONObject jsonObject, JSONObject root, String jsonPath) {
                                            return true;
                                        }

                                        @Override
                                        public boolean onJsonObject(JSONArray jsonObject, JSONObject rootObject, String jsonPath) {
                                            return true;
                                        }

                                    });
                                    // The reader starts from whichever root parsed successfully:
                                    // the object, or else the array.
                                    if (bodyJson != null) {
                                        jsonReader.read(null, null, null, null, null, 0, bodyJson, resultField.getJsonPath());
                                    } else {
                                        jsonReader.read(null, null, null, null, null, 0, bodyJsonArray, resultField.getJsonPath());
                                    }
                                }
                            }
                            if (bodyJson != null) {
                                // Printed with an indent of 3. Escaped "\n" sequences are turned
                                // back into real line breaks so each line of the inserted block
                                // stands on its own line, and then the marker-plus-quote pairs are
                                // removed.
                                String bodyJsonWithInputsAsText = bodyJson.toString(3);
                                bodyJsonWithInputsAsText = bodyJsonWithInputsAsText.replace("\\n", "\n");
                                bodyJsonWithInputsAsText = bodyJsonWithInputsAsText.replace("\"" + JSONSTRINGTOREMOVEWITHQUOTES, "");
                                bodyJsonWithInputsAsText = bodyJsonWithInputsAsText.replace(JSONSTRINGTOREMOVEWITHQUOTES + "\"", "");
                                addedParameter.setDefaultValue(bodyJsonWithInputsAsText);
                            } else {
                                String bodyJsonWithInputsAsText = bodyJsonArray.toString(3);
                                bodyJsonWithInputsAsText = bodyJsonWithInputsAsText.replace("\\n", "\n");
                                bodyJsonWithInputsAsText = bodyJsonWithInputsAsText.replace("\"" + JSONSTRINGTOREMOVEWITHQUOTES, "");
                                bodyJsonWithInputsAsText = bodyJsonWithInputsAsText.replace(JSONSTRINGTOREMOVEWITHQUOTES + "\"", "");
                                addedParameter.setDefaultValue(bodyJsonWithInputsAsText);
                            }
                        } catch (JSONException e) {
                            // Text that parses as neither an object nor an array is stored
                            // verbatim as the body default.
                            addedParameter.setDefaultValue(bodyText);
                            e.printStackTrace();
                        }
                    }
                }

                // The suffix split off earlier is appended after all path segments and
                // placeholders.
                String path = pathBuilder.toString();
                if (sufixForVariable != null) {
                    path += sufixForVariable;
                }
                endpoint.setPath(path);
                // The endpoint id is derived from the entered name with the same conversion used
                // for parameter ids.
                String endpointName = InputDialog.show(context, context.getString(R.string.title_name), context.getString(R.string.message_endpoint_name));
                if (endpointName == null) return;
                endpoint.setId(nameToId(endpointName));
                endpoint.setName(endpointName);
                String endpointDescription = InputDialog.show(context, context.getString(R.string.title_description), context.getString(R.string.message_endpoint_description));
                if (endpointDescription == null) return;
                endpoint.setDescription(endpointDescription);
                endpoint.setParameters(parameters);

                // Each RequestType constant is offered under its name, and the chosen text is
                // turned back into the constant with valueOf.
                DialogSingleChoiceEntries dialogSingleChoiceEntries = new DialogSingleChoiceEntries();
                dialogSingleChoiceEntries.addAll(UtilList.mapArraySafe(context, RequestType.values(), requestType -> new ChoiceItem(requestType.name())));
                ChoiceItem chosenItem = SingleChoiceDialog.show(context, context.getString(R.string.title_request_type), dialogSingleChoiceEntries);
                if (chosenItem == null) {
                    return;
                }
                endpoint.setRequestType(RequestType.valueOf(chosenItem.getText()));

                Intent intent = new Intent();
                // The caller receives the Endpoint as Gson JSON under this extra and has to
                // deserialize it itself.
                intent.putExtra("com.fenvolia.EXTRA_ENDPOINT", JsonProvider.getGson().toJson(endpoint));
                setResult(RESULT_OK, intent);
                finish();
            });
        });
    }
}
