/*
 * Builds the output definition of an existing endpoint by really calling it. It first opens the
 * API configuration activity, flagged for output generation, to collect parameter values, then
 * calls the endpoint with them. Field paths from the converted JSON response and every named
 * response header become result fields, and the user picks which ones to keep. The picked fields
 * are returned as a Gson-serialized Result in the "com.fenvolia.EXTRA_RESULT" extra. Once the
 * background work ends, the activity finishes on every path, with RESULT_CANCELED set after an
 * exception.
 */
package com.fenvolia.autoweb.activity.api;

import app.rx.BackgroundRunner;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.ResultFieldType;
import com.fenvolia.autotools.common.api.result.Result;
import com.fenvolia.autotools.common.api.result.ResultField;
import com.fenvolia.autotools.common.api.result.ResultFields;
import com.fenvolia.autoweb.activity.ActivityConfigApi;
import com.fenvolia.autoweb.api.ParameterValues;
import com.fenvolia.autoweb.api.caller.ApiCallResult;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.intent.IntentApi;
import com.fenvolia.autoweb.json.read.JsonReaderPaths;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilList;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequestWithIntent;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRx;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dialogs.ProgressDialogTask;
import dialogs.SelectableItem;

public class ActivityGenerateOutput extends Activity {
    /**
     * Request code that lets ActivityResultRx match the configuration activity's answer to this
     * request.
     */
    private static final int REQUEST_GET_API_INPUT = 24124124;
    ApiForDb api;
    Endpoint endpoint;
    private Activity context;

    private ApiForDb getApi() {
        if (api == null) {
            api = ApiDB.getHelper().select(getIntent().getStringExtra(Extras.EXTRA_API_ID));
        }
        return api;
    }

    /**
     * Re-reads the endpoint from the API on each call and stores it in the field. convertResult
     * and the plain-text check in runApi read that field directly, so getEndpoint() must have run
     * first.
     */
    private Endpoint getEndpoint() {
        return endpoint = getApi().getEndpoint(getIntent().getStringExtra(Extras.EXTRA_ENDPOINT_ID));
    }

    /**
     * Targets ActivityConfigApi with the API and endpoint ids. The boolean extra marks this run as
     * output generation.
     */
    private IntentApi getIntentConfigureAction() {
        IntentApi configureActionIntent = new IntentApi(context);
        configureActionIntent.setApiId(getApi().getId());
        configureActionIntent.setEndpointId(getEndpoint().getId());
        configureActionIntent.setComponent(new ComponentName(context, ActivityConfigApi.class));
        configureActionIntent.putExtra("com.fenvolia.EXTRA_GENERATING_OUTPUT", true);
        return configureActionIntent;
    }

    private void runApi() {
        BackgroundRunner.run(() -> {
            try {
                // blockingGet waits until the configuration screen returns, and its result intent
                // is turned into ParameterValues through IntentApi.
                ActivityResultRequestWithIntent<ParameterValues> requestGetParameterValues = new ActivityResultRequestWithIntent<>(REQUEST_GET_API_INPUT, getIntentConfigureAction(), intent -> new IntentApi(context, intent).getParameterValues());
                ParameterValues parameterValues = ActivityResultRx.startForResult(requestGetParameterValues).blockingGet();

                ProgressDialogTask progressDialogTask = ProgressDialogTask.create(context, "Calling API", "Please wait...");

                ApiCallResult result = getApi().call(getEndpoint().getId(), parameterValues);
                progressDialogTask.hide();
                // A failed call shows the error message and returns without setting a result, so
                // the finally block finishes with the default result.
                if (!result.getResult().success) {
                    Boolean ok = DialogRx.showOkDialog(context, "Error calling API Action", "Please try to correct your API Action input or API configuration:\n\n" + result.getResult().errorMessage).blockingGet();
                    return;
                }
                String responseForProcessing = result.getResponse();
                // Field paths are read from the response after the API's conversion, not from the
                // raw response.
                String responseForStoring = getApi().convertResult(endpoint, responseForProcessing);
                ResultFields resultFields = new ResultFields();
                // Endpoints with plain-text output get no body fields, only header fields.
                if (!endpoint.getHasPlainTextOutput()) {
                    resultFields.addAll(new JsonReaderPaths().getResultFields(responseForStoring));
                }
                Map<String, List<String>> headerFields = result.getHeaderFields();
                for (String headerName : headerFields.keySet()) {
                    // A header without a name has nothing to derive an id from, so it is skipped.
                    if (headerName == null) continue;
                    Util.join(headerFields.get(headerName));
                    ResultField headerField = new ResultField();
                    // The id is the variable-compatible form of the header name, and the raw
                    // header name is kept in the JSON path slot.
                    headerField.setId(com.fenvolia.common.tasker.Util.getVariableCompatibleName(headerName));
                    headerField.setName(ApiImportUtil.toDisplayName(headerField.getId()));
                    headerField.setIsArray(false);
                    headerField.setResultFieldType(ResultFieldType.header);
                    headerField.setJsonPath(headerName);
                    resultFields.add(headerField);
                }
                // Body fields start selected and header fields start unselected. Header fields
                // also get a "Header: " label prefix.
                ArrayList<SelectableItem> selectableItemsResultFields = UtilList.mapNonNull(context, resultFields, item -> {
                    ResultFieldType resultFieldType = item.getResultFieldType();
                    return new SelectableItem(
                            item.getId(),
                            (resultFieldType == ResultFieldType.header ? "Header: " : "") + item.getName(),
                            resultFieldType == ResultFieldType.body
                    );
                });
                ArrayList<SelectableItem> selectableItems = DialogRx.showMultiChoice(context, "Output Fields for this API", selectableItemsResultFields).blockingGet();
                if (selectableItems == null) return;
                ResultFields selectedResultFields = new ResultFields();
                // Each selection is matched back to its ResultField by id, which is the value
                // SelectableItem was built with.
                for (SelectableItem selectableItem : selectableItems) {
                    selectedResultFields.add(resultFields.get(selectableItem.getId()));
                }
                Result resultToReturn = new Result();
                resultToReturn.setFields(selectedResultFields);
                Intent intentResult = new Intent();
                intentResult.putExtra("com.fenvolia.EXTRA_RESULT", JsonProvider.getGson().toJson(resultToReturn));
                setResult(RESULT_OK, intentResult);
            } catch (Exception e) {
                DialogRx.handleError(e);
                setResult(RESULT_CANCELED);
            } finally {
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        runApi();
    }
}
