/*
 * Lists and edits the Actions (endpoints) of one API on top of the generic list-editing base,
 * which gets its endpoint-specific types, database helper, adapter and copy key from here. Adding
 * an item can run a guided flow. A helper activity produces the endpoint's input, and the endpoint
 * can then be test-run to derive its output fields; both steps store it through addApiObject. A
 * long click offers output generation later. Tapping an item asks whether to open its parameters
 * screen or its result fields screen. After an edit, the API is authenticated in the background if
 * it is not already.
 */
package com.fenvolia.autoweb.activity.api;

import app.rx.RxUtilsKt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.result.Result;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.api.objectlist.endpoint.EndpointAdapter;
import com.fenvolia.autoweb.api.objectlist.endpoint.EndpointControl;
import com.fenvolia.autoweb.api.objectlist.endpoint.EndpointControlFactory;
import com.fenvolia.autoweb.api.objectlist.endpoint.EndpointDB;
import com.fenvolia.autoweb.api.objectlist.endpoint.EndpointForDb;
import com.fenvolia.autoweb.api.objectlist.endpoint.EndpointsForDb;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common8.activity.LongClickHandler;
import com.fenvolia.common8.activity.OptionItem;
import com.fenvolia.common8.activity.LongClickOptions;

import kotlin.Unit;

import com.fenvolia.common.callbacks.IntentCallback;

import dialogs.ChoiceDialog;
import dialogs.ConfirmDialog;
import dialogs.MessageDialog;
import dialogs.UnlockDialog;

public class ActivityEndpoints extends ActivityApiEditBase<Endpoint, EndpointDB, EndpointAdapter, EndpointsForDb, EndpointForDb, EndpointControl> {

    /**
     * Launches ActivityGenerateInput for the given API and blocks until
     * Util.startActivityForResultAndWait delivers its result. The JSON in the
     * "com.fenvolia.EXTRA_ENDPOINT" extra is then turned into an Endpoint with Gson. Returns null
     * for a null API, a missing result intent or a missing extra.
     */
    private static Endpoint generateInput(Api api) {
        if (api == null) return null;
        AutoWeb context = AutoWeb.getInstance();
        Intent intent = new Intent(context, ActivityGenerateInput.class);
        intent.putExtra(Extras.EXTRA_API_ID, api.getId());
        return Util.startActivityForResultAndWait(context, 412412, 600000, intent, (result, resultCode) -> {
            if (result != null) {
                String json = result.getStringExtra("com.fenvolia.EXTRA_ENDPOINT");
                if (json != null) {
                    return JsonProvider.getGson().fromJson(json, Endpoint.class);
                }
            }
            return null;
        });
    }

    /**
     * Test-runs the endpoint through ApiImportUtil and stores it only when that yields a non-null
     * Result. The callback then gets the stored item, or null on failure, so a caller that passes
     * a callback must not also run it itself.
     */
    private Result generateOutput(IntentCallback callback, Endpoint endpoint) {
        Result result = ApiImportUtil.generateOutput(getApi(), endpoint);
        EndpointForDb endpointForDb = null;
        if (result != null) {
            endpointForDb = addApiObject(endpoint);
        }
        if (callback != null) {
            callback.run(endpointForDb);
        }
        return result;
    }

    /**
     * Every path after the first dialog hands the callback exactly one value. It gets null when
     * the API is gone or no input was generated, and otherwise the stored endpoint, either
     * directly or through generateOutput. Declining help leaves the whole add to the base class.
     */
    @Override
    protected void addItemSpecific(IntentCallback callback) {
        if (!ConfirmDialog.confirm(context, "Want help?", "Do you need help creating a new Action for this API?")) {
            super.addItemSpecific(callback);
            return;
        }
        Api api = getApi();
        if (api == null) {
            Util.toast(context, "API doesn't exist");
            if (callback != null) {
                callback.run(null);
            }
            return;
        }
        Endpoint endpoint = generateInput(api);
        if (endpoint == null) {
            if (callback != null) {
                callback.run(null);
            }
            return;
        }
        EndpointForDb endpointForDb = addApiObject(endpoint);
        Util.toast(context, "Input generated");
        if (!ConfirmDialog.confirm(context, "Want help?", "Do you want to test this API action and automatically generate output fields?")) {
            if (callback != null) {
                callback.run(endpointForDb);
            }
        } else {
            Result result = generateOutput(callback, endpoint);
            if (result != null) {
                Util.toast(context, "Output generated");
            }
        }

        // The hint dialog is posted so that it is shown from the main thread, whichever thread ran
        // this flow.
        new MainThreadPoster().post(new Runnable() {
            @Override
            public void run() {
                new UnlockDialog(context, "youcangeneratelongclick", "Generating Outputs", "You can always generate outputs for an API Action by long clicking an API Action on this screen.").show();
            }
        });
    }

    /**
     * Overridable hook for the activity onItemClicked opens when the user picks parameters; the
     * result-fields hook below works the same way.
     */
    protected Class<? extends ActivityParameters> getActivityParametersClass() {
        return ActivityParameters.class;
    }

    protected Class<? extends ActivityResultFields> getActivityResultFieldsClass() {
        return ActivityResultFields.class;
    }

    @Override
    protected String getCopiedApiItemKey() {
        return "copiedendpoint";
    }

    @Override
    protected Class<Endpoint> getApiObjectClass() {
        return Endpoint.class;
    }

    @Override
    protected String getItemTypeName() {
        return getString(2131755080);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected EndpointsForDb selectAll() {
        return db.selectAll();
    }

    /**
     * Appends one output-generation option after the base options. It takes the count the base
     * returned as its index, and the post-increment makes the returned count include it: with
     * three base options it gets index 3 and 4 is returned.
     */
    @Override
    protected int addLongClickOptions(int tcount, LongClickOptions longClickOptions, EndpointForDb value) {
        int newTCount = super.addLongClickOptions(tcount, longClickOptions, value);
        longClickOptions.add(new OptionItem(newTCount++, getString(2131755594), new LongClickHandler<EndpointForDb>() {
            @Override
            public void handle(Context context, EndpointForDb item) {
                // Generation runs on a new thread with no callback. It uses the long-clicked value
                // captured by this method, not the handler's item argument.
                new Thread() {
                    @Override
                    public void run() {
                        generateOutput(null, value.getApiObject());
                    }
                }.start();
            }
        }));
        return newTCount;
    }

    /**
     * After the base edit handling, starts authentication for the edited endpoint if the API is
     * not authenticated yet. The success value is ignored, and only errors reach the handler.
     */
    @Override
    protected void doAfterEdit(Endpoint endpoint) {
        super.doAfterEdit(endpoint);
        RxUtilsKt.subscribeWithErrorHandler(ApiForDb.getApiForDb(getApi()).authenticateIfNotAlready(endpoint), s -> Unit.INSTANCE);
    }

    @Override
    protected EndpointAdapter getAdapter() {
        return new EndpointAdapter(this, selectAll(), new EndpointControlFactory(), getListView());
    }

    @Override
    protected EndpointDB getDbHelper() {
        return EndpointDB.getHelper(context, getApiId());
    }

    @Override
    protected EndpointForDb getItemForDb(Endpoint apiObject) {
        return new EndpointForDb(apiObject);
    }

    @Override
    protected EndpointForDb getNewItem() {
        return new EndpointForDb();
    }

    /**
     * Both ids are checked before leaving the main thread, and an empty one shows an error that
     * echoes its value. The choice is made on a new thread: null means cancelled, true opens the
     * parameters screen and false the result-fields screen. The launch is posted back to the main
     * thread.
     */
    @Override
    protected void onItemClicked(EndpointForDb endpoint) {
        final String apiId = getApi().getId();
        final String endpointId = endpoint.getId();
        if (Util.isEmpty(apiId)) {
            MessageDialog.show(this, "Error", "Invalid API ID: " + apiId);
            return;
        }
        if (Util.isEmpty(endpointId)) {
            MessageDialog.show(this, "Error", "Invalid Endpoint ID: " + endpointId);
            return;
        }
        new Thread() {

            @Override
            public void run() {
                final Boolean open = ChoiceDialog.choose(context, getString(2131756202), getString(2131755509), getString(2131755650), getString(2131755840));
                if (open == null) {
                    return;
                }
                new MainThreadPoster().post(() -> {
                    Class<?> classActivity = open ? getActivityParametersClass() : getActivityResultFieldsClass();
                    Intent intent = new Intent(context, classActivity);
                    intent.putExtra(Extras.EXTRA_API_ID, apiId);
                    intent.putExtra(Extras.EXTRA_ENDPOINT_ID, endpointId);
                    addIntentExtrasForNewActivity(intent);
                    startActivity(intent);
                });
            }
        }.start();
    }

    /**
     * Empty hook that subclasses can override to add extras to the intent onItemClicked starts.
     */
    protected void addIntentExtrasForNewActivity(Intent intent) {
    }
}
