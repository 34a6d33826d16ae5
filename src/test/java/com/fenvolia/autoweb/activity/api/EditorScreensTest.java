/*
 * Robolectric tests that drive the API definition editor screens the way a user does, then check
 * what ends up stored through Definitions, ApiDB and ApiSettingDB. setUp clears both database
 * singletons, signs in, and starts a local HTTP server whose fixed answers serve the imports and
 * the live calls. Each test stores the sample API with storeApi before building a screen. It then
 * steps through dialogs with nextDialog, which hands out each new dialog once, and through
 * waitFor, which idles the main looper until a condition holds. Activities are built separately
 * here, so a result one screen returns is delivered by hand with receiveResult to the screen that
 * asked for it.
 */
package com.fenvolia.autoweb.activity.api;

import static com.fenvolia.autoweb.TestApp.clearSingleton;
import static com.fenvolia.autoweb.TestApp.click;
import static com.fenvolia.autoweb.TestApp.pick;
import static com.fenvolia.autoweb.TestApp.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.activity.api.settings.ActivityApiSettings;
import com.fenvolia.autoweb.activity.api.settings.ApiSetting;
import com.fenvolia.autoweb.activity.api.settings.ApiSettingDB;
import com.fenvolia.autoweb.api.Definitions;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.Extras;
import com.fenvolia.common.FileUtils;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.MenuItemIds;
import com.fenvolia.common8.activity.ObjectListActivity;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.trial.ApiTrial;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.List;
import java.util.function.BooleanSupplier;

import signin.GoogleSignIn;
import standin.LocalHttpServer;

/**
 * The API definition editors, driven as a user does: menus, dialogs, the property editor and the
 * results Android hands back between the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest {
    /**
     * Equals the "id" written by apiJson, so Definitions.get(API_ID) finds the sample definition
     * once it is stored or imported.
     */
    private static final String API_ID = "shopping";
    /**
     * Served for /items and /other.api; its data.title is the source of the "title" field that
     * generateOutputsFromALiveCall expects, and serving it at /other.api gives the importer a body
     * that is not an API definition.
     */
    private static final String ITEMS_RESPONSE = "{\"data\":{\"title\":\"Groceries\",\"count\":2}}";

    private Context context;
    private LocalHttpServer server;
    /**
     * The dialog nextDialog handed out most recently, kept so the same dialog is never returned
     * twice while a flow opens one dialog after another.
     */
    private AlertDialog lastDialog;

    @Before
    public void setUp() throws Exception {
        // The application context; the database helpers, the string resources and FileUtils all
        // use it.
        context = RuntimeEnvironment.getApplication();
        clearSingleton(ApiDB.class);
        clearSingleton(ApiSettingDB.class);
        // Runs before the server is built, so if sign-in fails the server field stays null.
        signIn();
        // The handler reads the server field when each request arrives, after the constructor has
        // returned, so server.getUrl() is available inside it.
        server = new LocalHttpServer(request -> {
            if (request.path.equals("/items")) return LocalHttpServer.Response.json(200, ITEMS_RESPONSE);
            // The definition is served with this server's own URL as its base URL, so an imported
            // copy points back here.
            if (request.path.equals("/shopping.api")) return LocalHttpServer.Response.json(200, apiJson(server.getUrl()));
            // A top-level array of plain strings, which the array-output test turns into a single
            // array field.
            if (request.path.equals("/other")) return LocalHttpServer.Response.json(200, "[\"red\",\"green\"]");
            // A response that is not an API definition, so the import from this link is refused.
            if (request.path.equals("/other.api")) return LocalHttpServer.Response.json(200, ITEMS_RESPONSE);
            // A download link that answers with a redirect carrying the file's address as its url parameter.
            if (request.path.equals("/go")) return LocalHttpServer.Response.redirect(server.getUrl() + "open?url=" + server.getUrl() + "shopping.api");
            // Every other path gets a 404 with an empty JSON object.
            return LocalHttpServer.Response.json(404, "{}");
        });
    }

    @After
    public void tearDown() {
        // Guards the case where setUp failed before the server was assigned.
        if (server != null) server.close();
    }

    // ------------------------------------------------------------------ the list of APIs

    @Test
    public void addApiByHand() throws Exception {
        // setup() takes the activity through create, start and resume, so its first dialog is
        // already queued.
        ActivityApis apis = Robolectric.buildActivity(ActivityApis.class).setup().get();
        // With nothing stored the screen first offers the community import: declined.
        click(nextDialog(), DialogInterface.BUTTON_NEGATIVE);

        // The add entry opens a choice dialog: neutral adds by hand, negative imports from a file
        // (see importFile), positive is not used for the API list.
        shadowOf(apis).clickMenuItem(MenuItemIds.addItem);
        click(nextDialog(), DialogInterface.BUTTON_NEUTRAL); // "add manually"
        // The property editor takes the name and the base URL; the assertions below read back what
        // the list screen saved from its result.
        editAndReturn(apis, R.string.name_label, "Shop", R.string.base_url, server.getUrl());

        // The lookup is keyed by the typed base URL, since no id was entered in the editor.
        Api stored = Definitions.get(server.getUrl());
        assertNotNull(stored);
        assertEquals("Shop", stored.getName());
    }

    @Test
    public void renameAndDeleteAnApi() throws Exception {
        storeApi();
        ActivityApis apis = Robolectric.buildActivity(ActivityApis.class).setup().get();

        // Row 0 is the only API stored; the context menu entry is chosen by its visible text.
        longPress(apis, 0, "Rename");
        typeAndOk("Groceries");
        // The new name is polled rather than asserted at once, because it may be saved after the
        // dialog closes.
        waitFor(() -> "Groceries".equals(Definitions.get(API_ID).getName()));

        longPress(apis, 0, "Delete");
        // Positive confirms the delete.
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> Definitions.get(API_ID) == null);
    }

    @Test
    public void exportApiToAFileAndImportItBack() throws Exception {
        storeApi();
        ActivityApis apis = Robolectric.buildActivity(ActivityApis.class).setup().get();
        // The file the export is expected to write into the app's storage.
        File file = FileUtils.getAppFile(context, "shopping.api");
        // Deleted first, so the length check below only passes after a fresh write.
        file.delete();

        longPress(apis, 0, context.getString(R.string.exportapi));
        waitFor(() -> file.length() > 0);
        // The stored row is removed directly, so only the import can bring the API back.
        ApiDB.getHelper(context).delete(API_ID);
        assertNull(Definitions.get(API_ID));

        importFile(apis, file);

        waitFor(() -> Definitions.get(API_ID) != null);
        // Both endpoints from apiJson must survive the round trip through the file.
        assertEquals(2, Definitions.get(API_ID).getEndpoints().size());
    }

    @Test
    public void exportLeavesTheSecretOutOfTheFileButTheApiKeepsIt() throws Exception {
        // Puts an auth block just after "outputType" by plain string replacement, with
        // removeSensitiveInfo set and a secret key that the two checks below look for.
        String json = apiJson(server.getUrl()).replace("\"outputType\":\"json\",",
                "\"outputType\":\"json\",\"auth\":{\"authType\":\"SecretKey\",\"removeSensitiveInfo\":true,\"authSecretKey\":{\"secretKey\":\"k-123\"}},");
        ApiForDb apiForDb = new ApiForDb();
        apiForDb.setApiObject(JsonProvider.getGson().fromJson(json, Api.class));
        ApiDB.getHelper(context).insert(apiForDb);
        ActivityApis apis = Robolectric.buildActivity(ActivityApis.class).setup().get();
        File file = FileUtils.getAppFile(context, "shopping.api");
        file.delete();

        longPress(apis, 0, context.getString(R.string.exportapi));
        waitFor(() -> file.length() > 0);
        // The exported text must not contain the secret anywhere.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("k-123"));

        // Publishing the same item afterwards saves it with its secret.
        longPress(apis, 0, MessageFormat.format(context.getString(R.string.toggle_sharing_format), context.getString(R.string.published)));
        waitFor(() -> ApiDB.getHelper(context).select(API_ID).isShouldShare());
        // The stored definition still carries the key after it has been published.
        assertEquals("k-123", Definitions.get(API_ID).getAuth().getAuthSecretKey().getSecretKey());
    }

    @Test
    public void badImportFileGivesTheParsingError() throws Exception {
        storeApi();
        ActivityApis apis = Robolectric.buildActivity(ActivityApis.class).setup().get();
        // A file with text that cannot be parsed as an API, so the import must fail.
        File file = new File(context.getFilesDir(), "broken.api");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("this is not an api");
        }

        importFile(apis, file);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failure reaches the user only as this toast.
        assertEquals(context.getString(R.string.error_parsing_json), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importFromALinkServedLocally() throws Exception {
        // A browsable view intent for the definition URL, as a browser would send it.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getUrl() + "shopping.api"));
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves the intent against the manifest, which checks that the import screen is the
        // first handler for such a link.
        List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(view, 0);
        assertEquals(ActivityImportApiFromURL.class.getName(), handlers.get(0).activityInfo.name);

        // The importer fetches the link itself when it starts; the test only waits for its result.
        Robolectric.buildActivity(ActivityImportApiFromURL.class, view).setup();

        waitFor(() -> Definitions.get(API_ID) != null);
        // The name "Shopping" comes from the served JSON, which shows the download was parsed.
        assertEquals("Shopping", Definitions.get(API_ID).getName());
    }

    @Test
    public void importFromALinkThatRedirects() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getUrl() + "go"));

        Activity importer = Robolectric.buildActivity(ActivityImportApiFromURL.class, view).setup().get();

        // The importer finishing is the signal that it has followed the redirect and stopped
        // working.
        waitFor(importer::isFinishing);
        assertNotNull("the API behind the redirect is imported", Definitions.get(API_ID));
    }

    @Test
    public void linkToSomethingElseIsNotImported() throws Exception {
        // This link serves ITEMS_RESPONSE, which has no API fields.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(server.getUrl() + "other.api"));

        Robolectric.buildActivity(ActivityImportApiFromURL.class, view).setup();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.test_seems_wrong), ShadowToast.getTextOfLatestToast());
        // A refused import must leave the store empty as well as showing the toast.
        assertTrue(Definitions.getAll().isEmpty());
    }

    // ------------------------------------------------------------------ endpoints, parameters, result fields

    @Test
    public void addEditAndDeleteAnEndpoint() throws Exception {
        storeApi();
        ActivityApis apis = Robolectric.buildActivity(ActivityApis.class).setup().get();
        // Tapping the API row opens its endpoint list as a plain started activity.
        tapRow(apis, 0);
        ActivityEndpoints endpoints = opened(apis, ActivityEndpoints.class);

        shadowOf(endpoints).clickMenuItem(MenuItemIds.addItem);
        // Negative skips the generation help and goes to the property editor.
        click(nextDialog(), DialogInterface.BUTTON_NEGATIVE); // no help wanted
        editAndReturn(endpoints, R.string.id_label, "search", R.string.name_label, "Search", R.string.path, "items/search");
        assertEquals("items/search", endpoint("search").getPath());

        // Row 2, because the two endpoints from apiJson fill rows 0 and 1 and the new one comes
        // third.
        longPress(endpoints, 2, context.getString(R.string.edit));
        editAndReturn(endpoints, R.string.path, "find");
        assertEquals("find", endpoint("search").getPath());

        longPress(endpoints, 2, "Delete");
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> endpoint("search") == null);
        // Deleting "search" must leave the sample endpoint in place.
        assertNotNull(endpoint("getitems"));
    }

    @Test
    public void endpointWithoutAnIdIsNotOpened() throws Exception {
        storeApi();
        // forApi passes the API id as an extra, so the endpoint list opens straight away without
        // going through the API list.
        ActivityEndpoints endpoints = Robolectric.buildActivity(ActivityEndpoints.class, forApi()).setup().get();
        shadowOf(endpoints).clickMenuItem(MenuItemIds.addItem);
        click(nextDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Only the name is filled, so the new endpoint is saved with no id and sits at row 2.
        editAndReturn(endpoints, R.string.name_label, "Nameless");

        tapRow(endpoints, 2);

        // The dialog text shows the null id as it is, which is what this assertion compares
        // against.
        assertEquals("Invalid Endpoint ID: null", shadowOf(nextDialog()).getMessage().toString());
    }

    @Test
    public void addEditAndDeleteAParameter() throws Exception {
        storeApi();
        ActivityEndpoints endpoints = Robolectric.buildActivity(ActivityEndpoints.class, forApi()).setup().get();
        // Tapping an endpoint asks which child list to open: positive for parameters, negative for
        // result fields.
        tapRow(endpoints, 0);
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE); // its parameters
        ActivityParameters parameters = opened(endpoints, ActivityParameters.class);

        shadowOf(parameters).clickMenuItem(MenuItemIds.addItem);
        editAndReturn(parameters, R.string.key_label, "q", R.string.name_label, "Query");
        assertEquals("Query", endpoint("getitems").getParameters().get("q").getName());

        // Row 1 is the added "q", because the sample's "user" parameter already fills row 0.
        tapRow(parameters, 1);
        editAndReturn(parameters, R.string.name_label, "Search text");
        assertEquals("Search text", endpoint("getitems").getParameters().get("q").getName());

        longPress(parameters, 1, "Delete");
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> endpoint("getitems").getParameters().get("q") == null);
        assertNotNull(endpoint("getitems").getParameters().get("user"));
    }

    @Test
    public void addEditAndDeleteAResultField() throws Exception {
        storeApi();
        ActivityEndpoints endpoints = Robolectric.buildActivity(ActivityEndpoints.class, forApi()).setup().get();
        tapRow(endpoints, 0);
        click(nextDialog(), DialogInterface.BUTTON_NEGATIVE); // its result fields
        ActivityResultFields fields = opened(endpoints, ActivityResultFields.class);

        shadowOf(fields).clickMenuItem(MenuItemIds.addItem);
        editAndReturn(fields, R.string.tasker_variable_name, "awtitle", R.string.json_path, "data.title");
        assertEquals("data.title", endpoint("getitems").getResult().getFields().get("awtitle").getJsonPath());

        // Row 0 is the new field, because the sample endpoint starts with no result fields.
        tapRow(fields, 0);
        editAndReturn(fields, R.string.json_path, "data.count");
        assertEquals("data.count", endpoint("getitems").getResult().getFields().get("awtitle").getJsonPath());

        longPress(fields, 0, "Delete");
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> endpoint("getitems").getResult().getFields().isEmpty());
    }

    @Test
    public void addEditAndDeleteADefaultParameter() throws Exception {
        storeApi();
        ActivityApis apis = Robolectric.buildActivity(ActivityApis.class).setup().get();
        // Default parameters are reached from the API's context menu, not by tapping its row.
        longPress(apis, 0, context.getString(R.string.defaultparams));
        ActivityDefaultParameters defaults = opened(apis, ActivityDefaultParameters.class);

        shadowOf(defaults).clickMenuItem(MenuItemIds.addItem);
        editAndReturn(defaults, R.string.key_label, "apikey", R.string.name_label, "Key");
        assertEquals("Key", Definitions.get(API_ID).getDefaultParameter("apikey").getName());

        // Row 0, because the sample API defines no default parameters.
        tapRow(defaults, 0);
        editAndReturn(defaults, R.string.name_label, "API key");
        assertEquals("API key", Definitions.get(API_ID).getDefaultParameter("apikey").getName());

        longPress(defaults, 0, "Delete");
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> Definitions.get(API_ID).getDefaultParameter("apikey") == null);
    }

    // ------------------------------------------------------------------ per-API values

    @Test
    public void setAndChangeAPerApiValue() throws Exception {
        storeApi();
        ActivityApiSettings settings = Robolectric.buildActivity(ActivityApiSettings.class).setup().get();
        shadowOf(settings).clickMenuItem(MenuItemIds.addItem);
        // Each pick opens the next list: the stored API, then its first endpoint, then that
        // endpoint's first parameter, which is "user".
        chooseItem(0); // the API
        chooseItem(0); // its first action
        chooseItem(0); // its first input ("user")
        typeAndOk("jo");

        // Waits for exactly one stored setting, so the reads below see the finished save.
        waitFor(() -> ApiSettingDB.getHelper(context).selectForApi(API_ID).size() == 1);
        ApiSetting setting = ApiSettingDB.getHelper(context).selectForApi(API_ID).get(0);
        assertEquals("user", setting.getKey());
        assertEquals("jo", setting.getValue());

        tapRow(settings, 0);
        typeAndOk("ann");
        waitFor(() -> "ann".equals(ApiSettingDB.getHelper(context).selectForApi(API_ID).get(0).getValue()));
        // Editing the value must replace the setting rather than add a second one.
        assertEquals(1, ApiSettingDB.getHelper(context).selectForApi(API_ID).size());
    }

    // ------------------------------------------------------------------ generating

    @Test
    public void buildAnEndpointFromASampleRequest() throws Exception {
        storeApi();
        ActivityEndpoints endpoints = Robolectric.buildActivity(ActivityEndpoints.class, forApi()).setup().get();
        shadowOf(endpoints).clickMenuItem(MenuItemIds.addItem);
        // Positive asks for help, which builds the endpoint from a sample request instead of the
        // property editor.
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE); // help wanted
        // The request for a result is made through a blank host activity, so the generator's
        // intent is taken from that host and not from the endpoint list.
        Activity host = startedHost();
        Intent generateIntent = waitForStartedForResult(host);
        ActivityGenerateInput generate = Robolectric.buildActivity(ActivityGenerateInput.class, generateIntent).setup().get();
        ((EditText) generate.findViewById(R.id.editTextURL)).setText(server.getUrl() + "items?limit=5");
        generate.findViewById(R.id.buttonOK).performClick();

        click(nextDialog(), DialogInterface.BUTTON_NEGATIVE); // "items" is not a variable
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE); // "limit" is a variable
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE); // with "5" as its default
        typeAndOk("List items");
        typeAndOk("Lists the items");
        chooseItem(0); // GET
        waitFor(generate::isFinishing);
        // The generator and the host were built separately, so the generator's result is handed to
        // the host by hand.
        shadowOf(host).receiveResult(generateIntent, shadowOf(generate).getResultCode(), shadowOf(generate).getResultIntent());
        // Negative declines generating outputs now, which ends the flow.
        click(nextDialog(), DialogInterface.BUTTON_NEGATIVE); // no outputs generated now

        // Three endpoints means the two from the sample plus the generated one, which is appended
        // at index 2.
        waitFor(() -> Definitions.get(API_ID).getEndpoints().size() == 3);
        Endpoint endpoint = Definitions.get(API_ID).getEndpoints().get(2);
        assertEquals("items", endpoint.getPath());
        Parameter limit = endpoint.getParameters().get("limit");
        // The default value comes from the query string of the sample URL.
        assertEquals("5", limit.getDefaultValue());
    }

    @Test
    public void generateOutputsFromALiveCall() throws Exception {
        storeApi();
        ActivityEndpoints endpoints = Robolectric.buildActivity(ActivityEndpoints.class, forApi()).setup().get();
        // Row 0 is "getitems", which the server answers with ITEMS_RESPONSE.
        longPress(endpoints, 0, context.getString(R.string.fire_endpoint));
        Activity host = startedHost();
        Intent generateIntent = waitForStartedForResult(host);
        ActivityGenerateOutput generate = Robolectric.buildActivity(ActivityGenerateOutput.class, generateIntent).setup().get();

        // The action's configuration screen is asked for the inputs; it answers with none.
        Activity configHost = startedHost();
        Intent configure = waitForStartedForResult(configHost);
        assertEquals("com.fenvolia.autoweb.activity.ActivityConfigApi", configure.getComponent().getClassName());
        // Answering OK with a copy of the request intent returns the same extras that were sent,
        // so no input values are added.
        shadowOf(configHost).receiveResult(configure, Activity.RESULT_OK, new Intent(configure));
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE); // the fields offered
        waitFor(generate::isFinishing);
        shadowOf(host).receiveResult(generateIntent, shadowOf(generate).getResultCode(), shadowOf(generate).getResultIntent());

        // "title" and its path "data.title" are taken from the title key nested under "data" in
        // the live response.
        waitFor(() -> endpoint("getitems").getResult().getFields().get("title") != null);
        assertEquals("data.title", endpoint("getitems").getResult().getFields().get("title").getJsonPath());
    }

    @Test
    public void generateOutputsFromATopLevelArrayOfValues() throws Exception {
        storeApi();
        ActivityEndpoints endpoints = Robolectric.buildActivity(ActivityEndpoints.class, forApi()).setup().get();
        // Row 1 is the "other" endpoint, whose path gets the top-level string array.
        longPress(endpoints, 1, context.getString(R.string.fire_endpoint));
        Activity host = startedHost();
        Intent generateIntent = waitForStartedForResult(host);
        ActivityGenerateOutput generate = Robolectric.buildActivity(ActivityGenerateOutput.class, generateIntent).setup().get();

        Activity configHost = startedHost();
        Intent configure = waitForStartedForResult(configHost);
        shadowOf(configHost).receiveResult(configure, Activity.RESULT_OK, new Intent(configure));
        click(nextDialog(), DialogInterface.BUTTON_POSITIVE); // the fields offered
        waitFor(generate::isFinishing);
        shadowOf(host).receiveResult(generateIntent, shadowOf(generate).getResultCode(), shadowOf(generate).getResultIntent());

        waitFor(() -> endpoint("other").getResult().getFields().get("result") != null);
        // A response whose root is an array gives a single field marked as an array.
        assertTrue(endpoint("other").getResult().getFields().get("result").getIsArray());
    }

    // ------------------------------------------------------------------ helpers

    private static String apiJson(String baseUrl) {
        // Two endpoints, both starting with no result fields: "getitems" (path items, one query
        // parameter "user") and "other" (path other, no parameters). The base URL is spliced in so
        // that both paths resolve against the local server.
        return "{\"id\":\"" + API_ID + "\",\"name\":\"Shopping\",\"baseUrl\":\"" + baseUrl + "\",\"outputType\":\"json\","
                + "\"endpoints\":["
                + "{\"id\":\"getitems\",\"name\":\"Get items\",\"path\":\"items\",\"requestType\":\"GET\",\"parameters\":["
                + "{\"id\":\"user\",\"name\":\"User\",\"parameterType\":\"Query\",\"inputType\":\"text\"}],"
                + "\"result\":{\"fields\":[]}},"
                + "{\"id\":\"other\",\"name\":\"Other\",\"path\":\"other\",\"requestType\":\"GET\",\"parameters\":[],\"result\":{\"fields\":[]}}]}";
    }

    /**
     * Parses the sample through the app's Gson instance and inserts it through ApiDB; call it
     * before building a screen that should list the API.
     */
    private void storeApi() {
        ApiForDb apiForDb = new ApiForDb();
        apiForDb.setApiObject(JsonProvider.getGson().fromJson(apiJson(server.getUrl()), Api.class));
        ApiDB.getHelper(context).insert(apiForDb);
    }

    /**
     * Signs in through the sign-in stand-in with the scopes the app's server API asks for.
     */
    private void signIn() throws Exception {
        // Looked up with getDeclaredMethod and made accessible, so the call works whatever access
        // modifier the method has.
        Method signIn = GoogleSignIn.class.getDeclaredMethod("signIn", Context.class, String.class, String[].class);
        signIn.setAccessible(true);
        // The scopes come from the AuthorizationGoogle annotation on ApiTrial, so the signed-in
        // account is granted exactly what that interface declares.
        com.fenvolia.retrofit.annotation.AuthorizationGoogle annotation = ApiTrial.class.getAnnotation(com.fenvolia.retrofit.annotation.AuthorizationGoogle.class);
        // Invoked with a null target, so signIn must be static.
        signIn.invoke(null, context, "tester@mail.example", annotation.Scopes());
        // Fails setUp at once if no account is registered for ApiTrial.
        assertNotNull(RxGoogleAuth.getAccountForService(ApiTrial.class));
    }


    /**
     * Polls up to 1000 times: each round idles the main looper so posted UI work runs, then
     * checks, then sleeps 10 ms so background threads can progress. That gives roughly ten seconds
     * plus idling time before an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Waits for a dialog that is showing and is not the one handed out last time, which makes a
     * run of dialogs come back one at a time in order.
     */
    private AlertDialog nextDialog() throws InterruptedException {
        waitFor(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest != lastDialog && latest.isShowing();
        });
        // Stores the dialog that passed the check, so the next call waits for a newer one.
        lastDialog = ShadowAlertDialog.getLatestAlertDialog();
        return lastDialog;
    }


    /**
     * Taps the item at index. If the dialog is still open afterwards and has a visible OK button,
     * as a single-choice dialog does, OK is pressed too; a dialog that closes on the tap needs
     * nothing more.
     */
    private void chooseItem(int index) throws InterruptedException {
        AlertDialog dialog = nextDialog();
        shadowOf(dialog).clickOnItem(index);
        ShadowLooper.idleMainLooper();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (dialog.isShowing() && ok != null && ok.getVisibility() == View.VISIBLE) ok.performClick();
    }

    /**
     * Fills the first text field in the next dialog and confirms it with the positive button.
     */
    private void typeAndOk(String text) throws InterruptedException {
        AlertDialog dialog = nextDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(text);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Searches depth-first in child order and returns the first EditText it meets, or null if
     * there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent waitForStartedForResult(Activity activity) throws InterruptedException {
        // A one-element array so the lambda can store what it took off the shadow's queue.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Plain startActivity calls stand in the same list with a negative request code.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null && started[0].requestCode >= 0);
        // Polling drains the queue, so plain starts met on the way are discarded and the first
        // request for a result is returned.
        return started[0].intent;
    }

    /**
     * Waits for the list screen to open the property editor, fills the fields labelled with the
     * given string resources, presses OK and hands the editor's result back to the list screen.
     */
    private static void editAndReturn(Activity list, Object... labelsAndValues) throws InterruptedException {
        Intent editIntent = waitForStartedForResult(list);
        // Fails fast if the list screen started anything other than the property editor.
        assertEquals(ActivityEditApiProperties.class.getName(), editIntent.getComponent().getClassName());
        ActivityEditApiProperties editor = Robolectric.buildActivity(ActivityEditApiProperties.class, editIntent).setup().get();
        LinearLayout fields = editor.findViewById(R.id.fields);
        for (int i = 0; i < labelsAndValues.length; i += 2) {
            String label = editor.getString((Integer) labelsAndValues[i]);
            EditText input = null;
            // A row matches when it is a LinearLayout whose first child is a TextView with exactly
            // the label text and whose second child is an EditText; the scan stops at the first
            // match.
            for (int row = 0; row < fields.getChildCount() && input == null; row++) {
                View child = fields.getChildAt(row);
                if (!(child instanceof LinearLayout)) continue;
                LinearLayout line = (LinearLayout) child;
                if (line.getChildAt(0) instanceof TextView && label.equals(((TextView) line.getChildAt(0)).getText().toString())
                        && line.getChildAt(1) instanceof EditText) input = (EditText) line.getChildAt(1);
            }
            // A missing label fails with its text, not with a NullPointerException.
            assertNotNull("no field " + label, input);
            input.setText((String) labelsAndValues[i + 1]);
        }
        editor.findViewById(R.id.buttonOK).performClick();
        ShadowActivity editorShadow = shadowOf(editor);
        // The editor's result code and data are passed to the list screen by hand, just as the
        // platform would deliver them.
        shadowOf(list).receiveResult(editIntent, editorShadow.getResultCode(), editorShadow.getResultIntent());
        // Idling lets the list screen finish handling the result before the caller's assertions
        // run.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The extra that tells an endpoint screen which API it belongs to.
     */
    private static Intent forApi() {
        return new Intent().putExtra(Extras.EXTRA_API_ID, API_ID);
    }

    /**
     * Looks the endpoint up by id in the stored definition; the delete tests compare the result
     * with null.
     */
    private static Endpoint endpoint(String id) {
        return Definitions.get(API_ID).getEndpoints().get(id);
    }


    /**
     * Long-presses a row of the list and picks the entry with that label from the context menu
     * that opens.
     */
    private void longPress(ObjectListActivity<?, ?> list, int position, String label) throws InterruptedException {
        // Idling first lets the list lay out its rows, so getChildAt finds the row view.
        ShadowLooper.idleMainLooper();
        // getChildAt counts only the row views the list has created, so position here is a view
        // index, which equals the data index while the list is short.
        list.getListView().getChildAt(position).performLongClick();
        // pick chooses the menu entry by its text, so the label must match exactly.
        pick(nextDialog(), label);
    }

    /**
     * The activity that the given screen started, created from the intent it started it with.
     */
    private static <T extends Activity> T opened(Activity from, Class<T> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        // Waits for a plain start from the given screen and consumes it from the shadow's queue.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the screen opened a different activity than the test expected.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    private void importFile(ActivityApis apis, File file) throws InterruptedException {
        // The same add entry as adding by hand, with the import branch chosen instead.
        shadowOf(apis).clickMenuItem(MenuItemIds.addItem);
        click(nextDialog(), DialogInterface.BUTTON_NEGATIVE); // "import from file"
        Intent pick = waitForStartedForResult(apis);
        // The screen must ask for a file with a content-picking intent.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the picker with a file URI, as if the user had chosen that file.
        shadowOf(apis).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Lets the list screen start reading the file before the caller begins to wait.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The blank helper activity that hosts a request for a result started from a background
     * thread.
     */
    private static Activity startedHost() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The start is recorded on the application, not on a screen, so the application's queue is
        // the one polled.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails if anything other than the blank host was started.
        assertEquals(ActivityBlankRx.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(ActivityBlankRx.class, started[0]).setup().get();
    }
}
