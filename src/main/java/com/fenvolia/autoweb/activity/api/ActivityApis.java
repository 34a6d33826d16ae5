/*
 * Screen listing the stored APIs, built on ActivityApiEditBase with ApiDB for storage and
 * ApiAdapter for display. Each time it is created it checks the AutoWeb server sign-in. When
 * signed in, it records the Google account, subscribes to message topics and, if no APIs are
 * stored yet, offers to import community APIs. Otherwise it asks the user to sign in. Adding an
 * item offers three routes: import from the server, import from a file whose result returns
 * through onActivityResult, or manual entry. Long-click adds sharing, default-parameter, export
 * and auth-reset options, plus server-side options for developer accounts.
 */
package com.fenvolia.autoweb.activity.api;

import app.rx.BackgroundRunner;
import app.rx.RxUtilsKt;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.ApiBasic;
import com.fenvolia.autotools.common.api.Apis;
import com.fenvolia.autotools.common.api.ApisBasic;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.objectlist.api.ApiAdapter;
import com.fenvolia.autoweb.api.objectlist.api.ApiControl;
import com.fenvolia.autoweb.api.objectlist.api.ApiControlFactory;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.api.objectlist.api.ApisForDb;
import com.fenvolia.autoweb.server.api.model.ResponseBase;
import com.fenvolia.autoweb.server.api.model.ResponseSaveApi;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.NoResultTask;
import com.fenvolia.common.Util;
import com.fenvolia.common.dialogs.Dialog3Choices;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.ActionFireResultPayload;
import com.fenvolia.common8.activity.LongClickHandler;
import com.fenvolia.common8.activity.LongClickOptions;
import com.fenvolia.gcm.framework.GcmRegistrationServiceAutoWeb;
import com.fenvolia.reactive.ActivityRxRunner;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.trial.ApiTrial;

import kotlin.Unit;

import app.server.AutoWebApi;

import com.fenvolia.common.callbacks.IntentCallback;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Vector;

import dialogs.ConfirmDialog;
import dialogs.InputDialog;
import dialogs.MessageDialog;
import dialogs.ProgressDialogTask;

import listitems.ApiListItem;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class ActivityApis extends ActivityApiEditBase<Api, ApiDB, ApiAdapter, ApisForDb, ApiForDb, ApiControl> {
    /**
     * Request code for the account picker; onActivityResult reads the picked name from its extras.
     */
    static final int REQUEST_ACCOUNT_PICKER = 2;

    /**
     * When signed in, takes the account name RxGoogleAuth stores for the ApiTrial service and
     * continues with doAfterAccountChosen. Otherwise it starts the sign-in flow.
     * handleAccountChosen calls back here, so if isSignedIn is still false at that point, the
     * sign-in prompt is shown again.
     */
    private void chooseAccountIfNotChosen() {
        if (AutoWebApi.isSignedIn()) {
            String accountName = RxGoogleAuth.getAccountForService(ApiTrial.class);
            AutoWebApi.setAccountName(accountName);
            GcmRegistrationServiceAutoWeb.subscribeTopics();
            doAfterAccountChosen();
        }
        else
            chooseAccount();
    }

    /**
     * Stores the entered nickname as a preference, then goes on to the account check.
     */
    private void chooseNickname() {
        InputDialog.requestInput(context, getString(R.string.nickname), getString(R.string.choose_nickname_description), new IntentCallback<String>() {
            @Override
            public void run(String nickname) {
                ApiImportUtil.setNicknamePref(nickname);
                chooseAccountIfNotChosen();
            }
        });
    }

    /**
     * Runs with an activity from ActivityRxRunner, and each blockingGet waits for one step in
     * turn: the yes/no prompt, then the Google sign-in started in a second activity for result.
     * Declining, a failed sign-in or a null account each end the flow, the last two with a toast.
     * Any throwable closes this screen and then reports the error through DialogRx.
     */
    public void chooseAccount() {
        ActivityRxRunner.runWithActivity(activity -> {
            try {
                if (!DialogRx.showYesNoDefault(activity, "API updates", "AutoWeb allows you to receive updates whenever there's news about APIs. Choose your account to receive these updates.").blockingGet()) {
                    return Unit.INSTANCE;
                }
                // The sign-in arguments come from the ApiTrial class, the same service whose
                // account chooseAccountIfNotChosen reads back.
                GoogleSignInResult signInResult = ActivityRxRunner.runWithActivityForResult(signInActivity -> new RxGoogleAuth(signInActivity).signIn(ArgsGoogleAuth.getFromAPI(ApiTrial.class))).blockingGet();
                if (!signInResult.isSuccess()) {
                    // The toast text is the status message of the failed sign-in result.
                    Util.showToast(context, signInResult.getStatus().getStatusMessage());
                    return Unit.INSTANCE;
                }
                GoogleSignInAccount account = signInResult.getSignInAccount();
                if (account == null) {
                    Util.showToast(context, "Couldn't get account.");
                    return Unit.INSTANCE;
                }
                // The account e-mail is passed as the account name; a null value is ignored by
                // handleAccountChosen.
                handleAccountChosen(account.getEmail());
            } catch (final Throwable e) {
                finish();
                DialogRx.handleError(e);
            }
            // The lambda is a Kotlin function type, so every path returns Unit.INSTANCE.
            return Unit.INSTANCE;
        });

    }

    /**
     * Storing the name and re-running the signed-in check continues the flow; a null name leaves
     * the stored account name unchanged and ends it.
     */
    private void handleAccountChosen(String accountName) {
        if (accountName != null) {
            AutoWebApi.setAccountName(accountName);
            chooseAccountIfNotChosen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the account picker and the file import; other request codes only reach the super
        // call.
        switch (requestCode) {
            case REQUEST_ACCOUNT_PICKER:
                // Only a successful pick that carries an extras bundle is used; the name is read
                // under AccountManager.KEY_ACCOUNT_NAME.
                if (resultCode == RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getExtras().getString(
                                    AccountManager.KEY_ACCOUNT_NAME);
                    handleAccountChosen(accountName);
                }
                break;
            case REQUEST_IMPORT_FROM_FILE:
                if (resultCode == RESULT_OK) {
                    String path = data.getDataString();
                    if (path == null) return;
                    path = "file://" + FileUtils.resolvePath(context, path);
                    if (path != null) {
                        // On an IOException the callback reports it and readUriText yields null,
                        // which stops the import.
                        String originalText = FileUtils.readUriText(context, Uri.parse(path), new IntentCallback<IOException>() {
                            @Override
                            public void run(final IOException e) {
                                Util.handleException(context, e);
                            }
                        });
                        if (originalText == null) return;
                        // The whole file text goes to importApiSync, with "File" as the source
                        // label.
                        ApiForDb.importApiSync(context, originalText, "File", true);
                    }
                }
                break;
        }
    }

    /**
     * Permission request code; it is the only case onRequestPermissionsResult acts on.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 12141141;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseAccountIfNotChosen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // An empty result array counts as a denial. Granted starts chooseAccount; denied shows
            // a message whose runnable then closes the screen.
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseAccount();
                } else {
                    MessageDialog.showMessageAndRun(context, getString(R.string.oops), "This features requires AutoWeb to access your account so you can securely access the AutoWeb server.\n\nPlease enable contact permissions for AutoWeb.\n\nWithout the permission I will need to exit.", new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
                return;
            }
        }
    }

    @Override
    protected String getCopiedApiItemKey() {
        return "copiedapi";
    }

    /**
     * Appends this screen's options after the base class's and returns the next free index, with
     * optionIndex incremented once per added option. For example, if the base returns 5, toggle
     * sharing gets 5, default parameters 6 and export 7. Reset auth, when allowed, gets 8, and the
     * four developer options take 9 to 12, so 13 is returned.
     */
    @Override
    protected int addLongClickOptions(int optionIndex, LongClickOptions longClickOptions, final ApiForDb itemForLongClick) {
        optionIndex = super.addLongClickOptions(optionIndex, longClickOptions, itemForLongClick);
        // The label is chosen from the share flag before toggling: the unpublished string while
        // the item is shared, the published string otherwise.
        longClickOptions.addOption(optionIndex++, MessageFormat.format(getString(R.string.toggle_sharing_format), getString(itemForLongClick.isShouldShare() ? R.string.unpublished : R.string.published)), new LongClickHandler<ApiForDb>() {
            @Override
            public void handle(Context c, ApiForDb itemForLongClick) {
                // Flips the flag and saves it through the db helper; a toast appears only when the
                // item is now shared.
                itemForLongClick.setShouldShare(!itemForLongClick.isShouldShare());
                getDbHelper().update(itemForLongClick);
                if (itemForLongClick.isShouldShare())
                    Util.showToast(c, MessageFormat.format(getString(R.string.published_with_value), itemForLongClick.getName()));

            }
        });
        longClickOptions.addOption(optionIndex++, getString(R.string.defaultparams), new LongClickHandler<ApiForDb>() {
            @Override
            public void handle(Context c, ApiForDb itemForLongClick) {
                // Opens the default parameters of this API, keyed by its id.
                Intent intent = new Intent(c, ActivityDefaultParameters.class);
                intent.putExtra(Extras.EXTRA_API_ID, itemForLongClick.getId());
                startActivity(intent);
            }
        });

        longClickOptions.addOption(optionIndex++, getString(R.string.exportapi), new LongClickHandler<ApiForDb>() {
            @Override
            public void handle(Context c, ApiForDb itemForLongClick) {
                new NoResultTask() {
                    @Override
                    protected void doNoResult() {
                        ProgressDialogTask progressDialog = ProgressDialogTask.createWithDefaultTitle(c, "Exporting " + itemForLongClick.getName());
                        try {
                            // Sensitive data is removed from a copy of this item's Api before
                            // serialising, so the JSON written to the file leaves it out and the
                            // item keeps it.
                            Api apiToExport = JsonProvider.getGson().fromJson(itemForLongClick.toJson(), Api.class);
                            apiToExport.removeSensitiveInformation();
                            String exportJson = JsonProvider.getGson().toJson(apiToExport);
                            File file;
                            try {
                                // The file name comes from getNameForFile. On success the progress
                                // dialog is hidden and a share notification points at the file's
                                // absolute path. An IOException is logged and reported.
                                file = FileUtils.writeTextToFile( c, itemForLongClick.getNameForFile(), exportJson);
                                progressDialog.hide();
                                Util.showShareFileNotification(c, "AutoWeb API", MessageFormat.format(getString(R.string.share_api_exported), itemForLongClick.getName()), "This is the " + itemForLongClick.getName() + " API.", file.getAbsolutePath(), true);
                            } catch (IOException e) {
                                Util.logException(e);
                                DialogRx.handleError(e);
                            }
                        } finally {
                            // The finally block hides the dialog even when the copy or serialising
                            // step throws; on success it is hidden a second time.
                            progressDialog.hide();
                        }
                    }
                };
            }
        });
        // Offered only for items whose canResetAuth is true.
        if (itemForLongClick.canResetAuth())
            longClickOptions.addOption(optionIndex++, getString(R.string.reset_oauth), new LongClickHandler<ApiForDb>() {
                @Override
                public void handle(final Context c, final ApiForDb itemForLongClick) {
                    BackgroundRunner.runInBackground(() -> {
                        try {
                            // The auth url is built with a null argument. The base url keeps only
                            // scheme and authority, so the path and query are dropped and cookies
                            // stored for both urls are overwritten.
                            String authUrl = itemForLongClick.getOAuth2AuthUrl(null);
                            Uri uri = Uri.parse(authUrl);
                            String baseUrl = uri.getScheme() + "://" + uri.getAuthority();

                            CookieManager cookieManager = CookieManager.getInstance();
                            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(c);
                            clearCookieByUrlInternal(authUrl, cookieManager, cookieSyncManager);
                            clearCookieByUrlInternal(baseUrl, cookieManager, cookieSyncManager);

                            // Blocks the background runner until the reset and re-authentication
                            // finish; an unsuccessful result becomes a RuntimeException carrying
                            // its error message.
                            ActionFireResult result = itemForLongClick.resetAuthAndAuthenticate(null).blockingGet();
                            if (!result.success) {
                                DialogRx.handleError(new RuntimeException(result.errorMessage));
                            }
                        } catch (Exception e) {
                            DialogRx.handleError(e);
                        }
                    });
                }
            });



        // Developer-account options. Each runs on its own thread, shows a progress dialog, makes
        // one AutoWebApi call, hides the dialog and toasts either the server's error message or a
        // success text.
        if (AutoWebApi.isDeveloperAccount()){
            longClickOptions.addOption(optionIndex++, "Delete from server and " + getString(R.string.marketplace), new LongClickHandler<ApiForDb>() {
                @Override
                public void handle(Context context, ApiForDb apiForDb) {
                    new Thread(){
                        @Override
                        public void run() {
                            ProgressDialogTask progressDialog = ProgressDialogTask.create(context, getString(R.string.sharing_progress_title), getString(R.string.please_wait));
                            Api api = apiForDb.getApi();
                            // Marks every endpoint as tested, then sends the API to shareApi with
                            // the "manual" argument.
                            api.setAllEndpointsTested();
                            ResponseSaveApi saveResult = AutoWebApi.shareApi(api, "manual");
                            progressDialog.hide();
                            if (!saveResult.getSuccess()){
                                Util.showToast(context, "Error: " + saveResult.getErrorMessage());
                                return;
                            }
                            Util.showToast(context, getString(R.string.share_success_message));
                        }
                    }.start();
                }
            });

            longClickOptions.addOption(optionIndex++, "Delete from server", new LongClickHandler<ApiForDb>() {
                @Override
                public void handle(Context context, ApiForDb apiForDb) {
                    new Thread(){
                        @Override
                        public void run() {
                            ProgressDialogTask progressDialog = ProgressDialogTask.create(context, getString(R.string.sharing_progress_title), getString(R.string.please_wait));
                            ResponseBase result = AutoWebApi.deleteApi(apiForDb.getId());
                            progressDialog.hide();
                            if (!result.getSuccess()){
                                Util.showToast(context, "Error: " + result.getErrorMessage());
                                return;
                            }
                            Util.showToast(context, "Deleted " + apiForDb.getName());
                        }
                    }.start();
                }
            });

            longClickOptions.addOption(optionIndex++, "Update API ID", new LongClickHandler<ApiForDb>() {
                @Override
                public void handle(Context context, ApiForDb apiForDb) {
                    new Thread(){
                        @Override
                        public void run() {
                            // Waits for the new id on this thread; a null input stops before any
                            // server call.
                            String id = InputDialog.getInput(context, "Set Id", "Old id for " + apiForDb.getApi().getName() + ": " + apiForDb.getApi().getId());
                            if (id == null) return;
                            ProgressDialogTask progressDialog = ProgressDialogTask.create(context, "Updating", "Updating ID on server");
                            ResponseBase result = AutoWebApi.changeApiId(apiForDb.getId(), id);
                            progressDialog.hide();
                            if (!result.getSuccess()){
                                Util.showToast(context, "Error: " + result.getErrorMessage());
                                return;
                            }
                            Util.showToast(context, "Updated ID for " + apiForDb.getName());
                        }
                    }.start();
                }
            });

            longClickOptions.addOption(optionIndex++, "Reset API ID", new LongClickHandler<ApiForDb>() {
                @Override
                public void handle(Context context, ApiForDb apiForDb) {
                    new Thread(){
                        @Override
                        public void run() {
                            ProgressDialogTask progressDialog = ProgressDialogTask.create(context, "Updating", "Updating ID on server");
                            // The base url is sent as the new id.
                            ResponseBase result = AutoWebApi.changeApiId(apiForDb.getId(), apiForDb.getBaseUrl());
                            progressDialog.hide();
                            if (!result.getSuccess()){
                                Util.showToast(context, "Error: " + result.getErrorMessage());
                                return;
                            }
                            Util.showToast(context, "Reset ID for " + apiForDb.getName());
                        }
                    }.start();
                }
            });
        }

        return optionIndex;
    }

    // Overwrites every cookie stored for the url with an invalid value
    private static void clearCookieByUrlInternal(String url, CookieManager cookieManager, CookieSyncManager cookieSyncManager) {
        // Empty urls, and urls whose cookie string holds no names, are skipped. For "a=1; b=2" the
        // names a and b are each set to "a=-1" and "b=-1", and then sync is called once.
        if (TextUtils.isEmpty(url)) return;
        String cookies = cookieManager.getCookie(url);
        Vector<String> cookieNames = getCookieNamesByUrl(cookies);
        if (cookieNames == null || cookieNames.isEmpty()) return;
        int count = cookieNames.size();
        for (int i = 0; i < count; i++){
            cookieManager.setCookie(url, cookieNames.get(i) + "=-1");
        }
        cookieSyncManager.sync();
    }

    /**
     * Splits the cookie string on ';', trims each entry and keeps the text before the first '='.
     * Entries without '=' are skipped, and an entry starting with '=' yields an empty name. For
     * example, "sid=x; theme=dark; flag" gives [sid, theme]. Returns null, not an empty vector,
     * when there is no input or no name is found.
     */
    private static Vector<String> getCookieNamesByUrl(String cookies){
        if (TextUtils.isEmpty(cookies)) return null;
        String[] cookiesList = cookies.split(";");
        int length = cookiesList.length;
        for (int i = 0; i < length; i++) {
            cookiesList[i] = cookiesList[i].trim();
        }
        Vector<String> cookieNames = new Vector<>();
        for (int i = 0; i < length; i++) {
            if (TextUtils.isEmpty(cookiesList[i]) || !cookiesList[i].contains("=")) continue;
            String[] cookieParts = cookiesList[i].split("=");
            cookieNames.add(cookieParts[0]);
        }
        if (cookieNames.isEmpty()) return null;
        return cookieNames;
    }

    @Override
    protected void onItemClicked(ApiForDb itemClicked) {
        // Opens the endpoint list of the clicked API.
        Intent intent = new Intent(context, ActivityEndpoints.class);
        intent.putExtra(Extras.EXTRA_API_ID, itemClicked.getId());
        startActivity(intent);
    }

    @Override
    protected Class<Api> getApiObjectClass() {
        return Api.class;
    }

    @Override
    protected boolean enableBackupOption() {
        return true;
    }

    protected void doAfterAccountChosen() {
        // The import offer appears only when the database holds zero APIs; confirming runs
        // importApisFromServer.
        if (db.count() == 0) {
            ConfirmDialog.showConfirm(context, getString(R.string.import_from_server), getString(R.string.it_looks_like_you_dont_have_any_apis_configured_yet_would_you_like_to_import_apis_created_by_the_community), this::importApisFromServer);
        }
    }

    /**
     * Request code for the file picker, matched in onActivityResult.
     */
    static final int REQUEST_IMPORT_FROM_FILE = 23811;
    private static int savedPosition;

    @Override
    protected void addItemSpecific() {
        // The three choices map in order to server import, file import and the base class's manual
        // add.
        Dialog3Choices.showDialog(context, getString(R.string.add_api), getString(R.string.import_api), getString(R.string.import_from_server), getString(R.string.import_from_file), getString(R.string.add_manually), this::importApisFromServer, this::importApisFromFile, super::addItemSpecific);

    }

    private void importApisFromFile() {
        // Any MIME type is accepted; the chosen file returns with REQUEST_IMPORT_FROM_FILE.
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("*/*");
        context.startActivityForResult(chooseFile, REQUEST_IMPORT_FROM_FILE);
    }

    private void importApisFromServer() {
        // On a background runner, this fetches the basic API list and sorts it by name with
        // String.compareTo. That sort is case-sensitive, so "Zeta" sorts before "alpha". An empty
        // list shows a message and stops. Otherwise the user picks one entry in a blocking
        // filtered dialog, and only that one API is fetched in full through a one-item ApisBasic.
        // On success it is saved with source "Server" and the list is reloaded. Any throwable
        // thrown along the way goes to DialogRx.handleError.
        BackgroundRunner.runInBackground(() -> {
            try {
                ProgressDialogTask dp = ProgressDialogTask.create(context, getString(R.string.loading_from_server_title), getString(R.string.please_wait));
                ApisBasic apis;
                apis = AutoWebApi.getApisBasic();
                Collections.sort(apis, (p1, p2) -> p1.getName().compareTo(p2.getName()));
                dp.hide();
                if (apis.size() == 0) {
                    MessageDialog.showMessage(context, getString(R.string.search), getString(R.string.no_apis_found_on_server_currently_server_unavailable_or_no_apis));
                    return;
                }
                final ApiBasic apiToImport = DialogRx.pickItemFiltered(context, getString(R.string.import_api_filter_title), true, apis, (p) -> new ApiListItem(p.getId(), p.getName(), p.getImageUrl()), true).blockingGet();
                dp = ProgressDialogTask.create(context, getString(R.string.importing), getString(R.string.please_wait));
                try {
                    ApisBasic apisArray = new ApisBasic();
                    apisArray.add(apiToImport);
                    ActionFireResultPayload<Apis> result = AutoWebApi.fetchApisFromBasic(apisArray);
                    if (result.success) {
                        ApiImportUtil.saveApis(result.getPayload(), "Server", false);
                        setListObjects();
                    } else {
                        Util.showToast(AutoWeb.getInstance(), "Error importing APIs from server:\n" + result.errorMessage);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Util.showToast(AutoWeb.getInstance(), "Error importing APIs from server:\n" + e.toString());
                }
                dp.hide();
            } catch (Throwable e) {
                DialogRx.handleError(e);
            }
        });
    }

    @Override
    protected boolean showSearch() {
        return true;
    }

    @Override

    protected String getItemTypeName() {
        return getString(R.string.apis);
    }

    @Override
    protected ApiAdapter getAdapter() {
        // The adapter is built from the filtered API list below.
        return new ApiAdapter(this, getAllApis(), new ApiControlFactory(), getListView());
    }

    protected ApisForDb getAllApis() {
        // Loads every stored API, then keeps those that match the current filter.
        return db.selectAll().getFiltered(getFilter());
    }

    @Override
    protected ApiDB getDbHelper() {
        return ApiDB.getHelper(context);
    }

    @Override
    protected ApiForDb getNewItem() {
        return new ApiForDb();
    }

    @Override
    protected void doBeforeUpdatingDb(ApiForDb apiForDb) {
        super.doBeforeUpdatingDb(apiForDb);
        // Every item saved from this screen is flagged as changed since its last upload.
        apiForDb.setUpdatedSinceLastUpload(true);
    }

    @Override
    protected void doAfterEdit(Api api) {
        super.doAfterEdit(api);
        // After an edit, authentication starts if it has not happened yet; the emitted value is
        // ignored and errors go to the subscription's error handler.
        RxUtilsKt.subscribeWithErrorHandler(ApiForDb.getApiForDb(api).authenticateIfNotAlready(null), value -> Unit.INSTANCE);
    }

    @Override
    protected ApiForDb getItemForDb(Api api) {
        return ApiForDb.getApiForDb(api);
    }
}
