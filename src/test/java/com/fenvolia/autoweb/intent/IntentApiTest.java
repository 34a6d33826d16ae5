/*
 * Drives the API-call action end to end against a local HTTP server, then checks the JSON reader's
 * rules for paths, filters, sorting, calculations and XML input. setUp gives each test fresh
 * database singletons and starts a server that records every request before it answers by method
 * and path. It also buys the full version unless the test's name starts with lockedApp. storeApi
 * must run before configure or configuredAction, because both look the API up by the id shopping;
 * saveSetting adds per-parameter values under that same id. The reader tests build
 * IntentJsonAutoWeb directly through jsonReader and readJson, and collect its output variables
 * through fire.
 */
package com.fenvolia.autoweb.intent;

import static com.fenvolia.autoweb.TestApp.clearSingleton;
import static com.fenvolia.autoweb.TestApp.payForFullVersion;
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
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.android.billingclient.api.OwnedProducts;
import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.TestApp;
import com.fenvolia.autoweb.activity.ActivityConfigApi;
import com.fenvolia.autoweb.activity.api.settings.ApiSetting;
import com.fenvolia.autoweb.activity.api.settings.ApiSettingDB;
import com.fenvolia.autoweb.api.ParameterValues;
import com.fenvolia.autoweb.api.objectlist.api.ApiDB;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.service.ServiceLongRunningTaskerActionAutoWeb;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.TaskerPlugin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import resources.Strings;
import standin.LocalHttpServer;

/**
 * The "call an API endpoint" action (IntentApi) against a web API on 127.0.0.1, first the way
 * Tasker runs it (config screen on EDIT_SETTING, FIRE_SETTING to the declared receiver), and the
 * rules of the JSON reader (IntentJsonAutoWeb) that turns the responses into Tasker variables.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentApiTest {

    /**
     * Action and extra of the plugin protocol. The config screen is opened with this action, and
     * it returns its stored settings under the extra, which fire(Bundle) then hands to the
     * receiver.
     */
    private static final String ACTION_EDIT = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
    private static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";

    /**
     * The answer to the one GET route: a title, a count and a two-item array under data.items. A
     * test can pick scalar fields, leave one out (count) and fan the item names out into numbered
     * variables.
     */
    private static final String ITEMS_RESPONSE = "{\"data\":{\"title\":\"Groceries\",\"count\":2,"
            + "\"items\":[{\"name\":\"apple\",\"price\":3},{\"name\":\"bread\",\"price\":2.5}]}}";

    private Context context;
    private LocalHttpServer server;
    /**
     * Every request the server saw, in order of arrival. It is copy-on-write so the test can read
     * it while the handler adds to it. An empty list means the action never reached the server.
     */
    private final List<LocalHttpServer.Request> requests = new CopyOnWriteArrayList<>();

    /**
     * Gives setUp the running test's method name, which decides whether the full version is
     * bought.
     */
    @Rule
    public TestName testName = new TestName();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The database helpers are process-wide singletons: each test gets its own application.
        clearSingleton(ApiDB.class);
        clearSingleton(ApiSettingDB.class);
        // Tests named lockedApp... stay unpaid, so the action has to refuse to run. Every other
        // test owns the full version.
        if (!testName.getMethodName().startsWith("lockedApp")) payForFullVersion(context);
        // The test picks a route through the base URL it stores. The GET of the encoded user path
        // gets the items JSON, any /html/ path gets an HTML page with status 200, and POST /lists
        // gets 201 with an id. Everything else falls through to 500 with an error body: for
        // example, base + "broken/" sends the GET to the 500 answer.
        server = new LocalHttpServer(request -> {
            requests.add(request);
            // The path is compared while still percent-encoded, so it matches only when the action
            // encoded the space in "jo e" as %20.
            if (request.method.equals("GET") && request.path.equals("/users/jo%20e/lists")) {
                return LocalHttpServer.Response.json(200, ITEMS_RESPONSE);
            }
            // This route is checked for any method, so an html/ base URL gets a non-JSON page with
            // a success status. That page reaches the reader instead of the HTTP error path.
            if (request.path.startsWith("/html/")) {
                return new LocalHttpServer.Response(200, "text/html", "<html><body>Maintenance</body></html>");
            }
            if (request.method.equals("POST") && request.path.equals("/lists")) {
                return LocalHttpServer.Response.json(201, "{\"id\":\"L-7\",\"status\":\"created\"}");
            }
            return LocalHttpServer.Response.json(500, "{\"error\":\"server broke\"}");
        });
    }

    @After
    public void tearDown() {
        // server is still null if the LocalHttpServer constructor threw in setUp.
        if (server != null) server.close();
        // Clears the owned products so that the purchase made for this test does not carry over
        // into a lockedApp test.
        OwnedProducts.clear();
    }

    // ------------------------------------------------------------------ the action

    @Test
    public void taskerConfiguresAndFiresTheActionAndGetsTheChosenFieldsAsVariables() throws Exception {
        // The server's URL becomes the API's base URL, so getlists resolves to /users/{user}/lists
        // on this server.
        storeApi(server.getUrl());

        // Each helper offers the value to the preference's change listener first, as a user's
        // choice would. The trailing () on awnames asks for the array form, which comes back as
        // %awnames1, %awnames2.
        Intent edited = configure(activity -> {
            list(activity, "api", "shopping");
            list(activity, "endpoint", "getlists");
            text(activity, "user", "jo e");
            text(activity, "limit", "2");
            multi(activity, "fieldstogetapi", "awtitle", "awnames()");
        });
        // The bundle the screen returned is fired the way the host fires it. The returned intent
        // is the plugin's reply, holding the result code and the variables.
        Intent done = fire(edited.getBundleExtra(EXTRA_BUNDLE));

        // The blurb is the summary the host shows for the action; it has to name the API, the
        // endpoint and the user value.
        String blurb = edited.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB");
        assertTrue(blurb, blurb.contains("Shopping") && blurb.contains("Get lists") && blurb.contains("jo e"));

        // The user value reaches the path encoded, and limit goes into the query string, as the
        // Path and Query parameter types in storeApi declare.
        LocalHttpServer.Request request = requests.get(0);
        assertEquals("GET", request.method);
        assertEquals("/users/jo%20e/lists", request.path);
        assertEquals("2", request.query.get("limit"));
        // -1000 is used as the default so that a missing extra cannot pass as RESULT_OK.
        assertEquals(Activity.RESULT_OK, done.getIntExtra(TaskerPlugin.EXTRA_RESULT_CODE, -1000));
        Bundle vars = done.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        // %awresponsecode is added on top of the chosen fields. Names carry the % prefix only in
        // the plugin reply; fillLocalVarsAndValues in the other tests gives them bare.
        assertEquals("200", vars.getString("%awresponsecode"));
        assertEquals("Groceries", vars.getString("%awtitle"));
        assertEquals("apple", vars.getString("%awnames1"));
        assertEquals("bread", vars.getString("%awnames2"));
        // Not chosen, so not read.
        assertFalse(vars.containsKey("%awcount"));
    }

    @Test
    public void configScreenWithNoStoredApiSaysSoAndReturnsNothing() {
        // Nothing was stored with storeApi here, so the API table is empty when the screen opens.
        Intent edit = new Intent(ACTION_EDIT).setClass(context, ActivityConfigApi.class);
        Activity activity = Robolectric.buildActivity(ActivityConfigApi.class, edit).setup().get();
        // Lets the screen post its dialog before the dialog is read.
        ShadowLooper.idleMainLooper();

        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.message_api_connector_disabled), shadowOf(message).getMessage().toString());
        // Confirming the message finishes the screen with RESULT_CANCELED, so the host keeps no
        // setting.
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void postSendsJsonBodyAndHeader() throws Exception {
        storeApi(server.getUrl());
        // The payload value is itself a JSON text. X-Token is declared a Header parameter, so its
        // value goes out as the header of that name.
        IntentApi action = configuredAction("createlist",
                params("payload", "{\"name\":\"Weekend\",\"note\":\"\"}", "X-Token", "secret-1"), "awlistid");

        HashMap<String, String> vars = fire(action);

        LocalHttpServer.Request request = requests.get(0);
        assertEquals("POST", request.method);
        assertEquals("/lists", request.path);
        assertEquals("secret-1", request.header("X-Token"));
        assertTrue(request.header("Content-Type").startsWith("application/json"));
        // Empty fields are dropped from a JSON body.
        JSONObject body = new JSONObject(request.bodyText());
        assertEquals("Weekend", body.getString("name"));
        assertFalse(body.has("note"));
        // 201 is reported as it came rather than mapped to 200. awlistid comes from the jsonPath
        // id at the top of the body.
        assertEquals("201", vars.get("awresponsecode"));
        assertEquals("L-7", vars.get("awlistid"));
    }

    @Test
    public void savedApiSettingFillsAnEmptyParameter() throws Exception {
        storeApi(server.getUrl());
        // Stored under the id shopping;user, that is the API id and the parameter key joined by a
        // semicolon, as saveSetting builds it.
        saveSetting("user", "jo e");
        // user is passed empty, so the request path below can only hold jo%20e if the saved
        // setting filled the empty value.
        IntentApi action = configuredAction("getlists", params("user", "", "limit", "2"), "awtitle");

        HashMap<String, String> vars = fire(action);

        assertEquals("/users/jo%20e/lists", requests.get(0).path);
        assertEquals("Groceries", vars.get("awtitle"));
    }

    @Test
    public void bodyVariablesAreStoredWhenTheBodysSavedSettingIsEmpty() throws Exception {
        // The List body is a template with one variable, and its saved setting has been emptied.
        storeApi(server.getUrl(), "{\"name\":\"\n=:==:=\ntext\nname\nName\n=:==:=\n\"}");
        // The body parameter's saved setting is blank here, and the test checks that the screen
        // still records the template variable's value.
        saveSetting("payload", "");

        Intent edited = configure(activity -> {
            list(activity, "api", "shopping");
            list(activity, "endpoint", "createlist");
            // The template variable's field is keyed by the body parameter id and the variable
            // name joined with =:=. The value is read back under that same key.
            text(activity, "payload=:=name", "Weekend");
            multi(activity, "fieldstogetapi", "awlistid");
        });

        // Building IntentApi from the returned intent reads the stored parameter values back from
        // its extras.
        assertEquals("Weekend", new IntentApi(context, edited).getParameterValues().get("payload=:=name"));
    }

    @Test
    public void httpErrorGivesTheActionsErrorResult() throws Exception {
        // The extra broken/ segment moves the GET to /broken/users/x/lists, which the server
        // answers with its 500 response.
        storeApi(server.getUrl() + "broken/");
        IntentApi action = configuredAction("getlists", params("user", "x", "limit", "1"), "awtitle");

        ActionFireResult result = action.fire();

        assertFalse(result.success);
        // The error message carries text from the 500 response body, not only a status.
        assertTrue(String.valueOf(result.errorMessage), String.valueOf(result.errorMessage).contains("server broke"));
    }

    @Test
    public void unreachableServerGivesTheActionsErrorResult() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port. Closing the socket right away leaves a
        // port with no listener for the action to connect to.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        storeApi("http://127.0.0.1:" + closedPort + "/");
        IntentApi action = configuredAction("getlists", params("user", "x", "limit", "1"), "awtitle");

        ActionFireResult result = action.fire();

        assertFalse(result.success);
        // requests stays empty because this test's server listens on another port.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void responseThatIsNotJsonGivesTheReadersError() throws Exception {
        // The request goes to /html/users/x/lists and gets 200 with an HTML page, so the failure
        // comes from the JSON reader rather than from the HTTP status.
        storeApi(server.getUrl() + "html/");
        IntentApi action = configuredAction("getlists", params("user", "x", "limit", "1"), "awtitle");

        ActionFireResult result = action.fire();

        assertFalse(result.success);
        assertTrue(String.valueOf(result.errorMessage), String.valueOf(result.errorMessage).startsWith("Input is not valid JSON data"));
    }

    @Test
    public void endpointThatNoLongerExistsGivesTheActionsErrorResult() throws Exception {
        storeApi(server.getUrl());
        // removedendpoint is not one of the stored API's endpoint ids, so the action fails before
        // it makes any request.
        IntentApi action = configuredAction("removedendpoint", params("user", "x", "limit", "1"), "awtitle");

        ActionFireResult result = action.fire();

        assertFalse(result.success);
        assertEquals("No API action specified", result.errorMessage);
        assertTrue(requests.isEmpty());
    }

    @Test
    public void lockedAppGivesTheLockResultWithoutCallingTheServer() throws Exception {
        // The method name starts with lockedApp, so setUp skipped the purchase.
        storeApi(server.getUrl());
        IntentApi action = configuredAction("getlists", params("user", "x", "limit", "1"), "awtitle");

        ActionFireResult result = action.fire();

        assertFalse(result.success);
        assertTrue(String.valueOf(result.errorMessage).startsWith("App locked"));
        assertTrue(requests.isEmpty());
    }

    // ------------------------------------------------------------------ JSON reader rules

    @Test
    public void pathsReadNestedFieldsArrayIndexesAndFanOutOverArrays() {
        // One JSON text covers each path form: nested objects, indexes from the start, from the
        // end and past the end, fan-out over every item, and a missing path. It also holds numbers
        // that Double.toString would print with an exponent (1.2345678901234E13, 1.5E-7).
        String json = "{\"a\":{\"b\":{\"c\":\"deep\"}},\"list\":[{\"n\":\"x\",\"v\":10},{\"n\":\"y\"},{\"n\":\"z\",\"v\":30}],"
                + "\"big\":12345678901234,\"small\":0.00000015}";

        // Paths and names pair up by position; paths split on the | separator set in jsonReader,
        // names on commas. list[-1] counts from the end, so it reads z. list.n has no index, so it
        // reads n from each item.
        HashMap<String, String> vars = readJson(json, "a.b.c|list[0].n|list[-1].n|list[5].n|list.n|list.v|missing.path|big|small",
                "deep,first,last,pastEnd,names(),values(),missing,big,small", null);

        assertEquals("deep", vars.get("deep"));
        assertEquals("x", vars.get("first"));
        assertEquals("z", vars.get("last"));
        // An index past the end reads as a missing field.
        assertFalse(vars.containsKey("pastEnd"));
        assertEquals(Arrays.asList("x", "y", "z"), arrayValues(vars, "names"));
        // An item without the field leaves no hole in the array.
        assertEquals(Arrays.asList("10", "30"), arrayValues(vars, "values"));
        assertFalse(vars.containsKey("missing"));
        // Numbers are written out in full, without exponent.
        assertEquals("12345678901234", vars.get("big"));
        assertEquals("0.00000015", vars.get("small"));
    }

    @Test
    public void namedIndexTurnsObjectChildrenIntoArrayItems() {
        // [key] on an object treats each child as an array item, and .key reads the child's own
        // name. So users[key].key gives u1, u2, and users[key].age reads 30, 40 from the same
        // children in the same order.
        String json = "{\"users\":{\"u1\":{\"age\":30},\"u2\":{\"age\":40}}}";

        HashMap<String, String> vars = readJson(json, "users[key].key|users[key].age", "ids(),ages()", null);

        assertEquals(Arrays.asList("u1", "u2"), arrayValues(vars, "ids"));
        assertEquals(Arrays.asList("30", "40"), arrayValues(vars, "ages"));
    }

    @Test
    public void simpleReaderFindsAFieldAtAnyDepth() {
        String json = "{\"x\":{\"y\":[{\"id\":1},{\"z\":{\"id\":2}}]}}";
        IntentJsonAutoWeb reader = jsonReader(json, "id", "ids()");
        // true switches to the simple reader, where the path is one field name searched at every
        // depth. Here it finds id 1 in an array item and id 2 one level deeper.
        reader.setSingleValue(true);

        HashMap<String, String> vars = fire(reader);

        assertEquals(Arrays.asList("1", "2"), arrayValues(vars, "ids"));
    }

    @Test
    public void filterKeepsOnlyMatchingArrayItemsAndCanBeInvertedOrNumeric() {
        String json = "{\"items\":[{\"name\":\"apple\",\"price\":3},{\"name\":\"banana\",\"price\":1},{\"name\":\"cherry\",\"price\":7}]}";

        // setOutputKey names the field the filter tests and setTemplate gives the condition. A
        // plain text keeps the items whose field contains it: only banana holds "an", so apple and
        // cherry are dropped.
        HashMap<String, String> text = readJson(json, "items.name", "names()", reader -> {
            reader.setOutputKey("items.name");
            reader.setTemplate("an");
        });
        assertEquals(Arrays.asList("banana"), arrayValues(text, "names"));

        HashMap<String, String> inverted = readJson(json, "items.name", "names()", reader -> {
            reader.setOutputKey("items.name");
            reader.setTemplate("an");
            // setEnabledOption(true) inverts the filter, keeping the items that fail it.
            reader.setEnabledOption(true);
        });
        assertEquals(Arrays.asList("apple", "cherry"), arrayValues(inverted, "names"));

        // The tested field can differ from the one written out. With >=3, prices are compared as
        // numbers: 3 and 7 pass and 1 fails, so apple and cherry are named.
        HashMap<String, String> numeric = readJson(json, "items.name", "names()", reader -> {
            reader.setOutputKey("items.price");
            reader.setTemplate(">=3");
        });
        assertEquals(Arrays.asList("apple", "cherry"), arrayValues(numeric, "names"));
    }

    @Test
    public void aFailingFilterValueOutsideAnyArrayDropsTheWholeObject() {
        // status and info.state sit outside any array, so there is no item to drop; the filter
        // keeps or discards the whole object.
        String json = "{\"status\":\"down\",\"name\":\"web\",\"info\":{\"state\":\"old\",\"host\":\"h1\"}}";
        HashMap<String, String> passes = readJson(json, "name|info.host", "name,host", reader -> {
            reader.setOutputKey("status");
            reader.setTemplate("down");
        });
        assertEquals("web", passes.get("name"));
        assertEquals("h1", passes.get("host"));

        // status is down, so the template up fails, and neither name nor the nested info.host is
        // written.
        HashMap<String, String> topLevelFails = readJson(json, "name|info.host", "name,host", reader -> {
            reader.setOutputKey("status");
            reader.setTemplate("up");
        });
        assertNull(topLevelFails.get("name"));
        assertNull(topLevelFails.get("host"));

        // A failing nested field drops the top-level fields too: info.state is old, so new fails
        // and name is absent.
        HashMap<String, String> nestedFails = readJson(json, "name", "name", reader -> {
            reader.setOutputKey("info.state");
            reader.setTemplate("new");
        });
        assertNull(nestedFails.get("name"));
    }

    @Test
    public void sortOrdersArrayItemsByAFieldNumericallyAndInReverse() {
        // Ranks 10, 9 and 100 come out as 9, 10, 100 only when compared as numbers; compared as
        // text they would order 10, 100, 9.
        String json = "{\"items\":[{\"name\":\"ten\",\"rank\":10},{\"name\":\"nine\",\"rank\":9},{\"name\":\"hundred\",\"rank\":100}]}";

        HashMap<String, String> ascending = readJson(json, "items.name", "names()", reader -> {
            // sortKeys names the array to sort and sortFields the field in each item to sort by.
            // The names are then read from the sorted array.
            reader.setTaskerValue("sortKeys", "items");
            reader.setTaskerValue("sortFields", "rank");
        });
        assertEquals(Arrays.asList("nine", "ten", "hundred"), arrayValues(ascending, "names"));

        HashMap<String, String> descending = readJson(json, "items.name", "names()", reader -> {
            reader.setTaskerValue("sortKeys", "items");
            reader.setTaskerValue("sortFields", "rank");
            // sortReverse flips the numeric order, giving 100, 10, 9.
            reader.setTaskerValue("sortReverse", true);
        });
        assertEquals(Arrays.asList("hundred", "ten", "nine"), arrayValues(descending, "names"));
    }

    @Test
    public void sortLeavesNumbersMixingWholeAndDecimalUnsorted() {
        // 3, 1.5 and 2 mix whole and decimal numbers, and the reader leaves such an array in its
        // original order.
        HashMap<String, String> vars = readJson("{\"nums\":[3,1.5,2]}", "nums", "nums()", reader -> {
            reader.setTaskerValue("sortKeys", "nums");
            // Plain values ignore the field, but one must be given.
            reader.setTaskerValue("sortFields", "nums");
        });

        assertEquals(Arrays.asList("3", "1.5", "2"), arrayValues(vars, "nums"));
    }

    @Test
    public void calculationsSkipFilteredItemsAndKeepTheExtremeObject() throws Exception {
        // Prices are 2, 4.5 and 100. The filter <50 set below keeps items a and b only.
        String json = "{\"items\":[{\"n\":\"a\",\"p\":2},{\"n\":\"b\",\"p\":4.5},{\"n\":\"c\",\"p\":100}]}";

        HashMap<String, String> vars = readJson(json, "items.n", "names()", reader -> {
            // Each calculation output is named from the path with its dot turned into an
            // underscore, followed by a suffix, e.g. items.p gives items_p_sum.
            reader.setTaskerValue(Strings.keyVariableSuffix, "items.p");
            reader.setTaskerValue(Strings.keyOutputVariable, "items.p");
            reader.setTaskerValue(Strings.keyValueFilter, "items.p");
            reader.setTaskerValue(Strings.keyValueTemplate, "items.p");
            reader.setTaskerValue(Strings.keyCalculationJson, true);
            // Item c is filtered out, so it counts in no calculation.
            reader.setOutputKey("items.p");
            reader.setTemplate("<50");
        });

        // The sum is 2 + 4.5 = 6.5 and the average is 6.5 / 2 = 3.25 over the two kept items. Had
        // c counted, the max would be 100.
        assertEquals("6.5", vars.get("items_p_sum"));
        assertEquals("3.25", vars.get("items_p_average"));
        assertEquals("4.5", vars.get("items_p_max"));
        assertEquals("2", vars.get("items_p_min"));
        // items_p_max_json holds, as JSON text, the whole item that had the largest value, here b.
        assertEquals("b", new JSONObject(vars.get("items_p_max_json")).getString("n"));
    }

    @Test
    public void xmlAndXmlRpcInputAreReadAsJson() {
        // Element names become keys and attributes become fields next to child elements, so
        // entry's id attribute reads as feed.entry.id. The two entry elements form an array.
        String xml = "<feed><title>News</title><entry id=\"1\"><t>one</t></entry><entry id=\"2\"><t>two</t></entry></feed>";
        HashMap<String, String> fromXml = readJson(xml, "feed.title|feed.entry.t|feed.entry.id", "title,titles(),ids()",
                reader -> reader.setTaskerValue(Strings.keyInputType, "xml"));
        assertEquals("News", fromXml.get("title"));
        assertEquals(Arrays.asList("one", "two"), arrayValues(fromXml, "titles"));
        assertEquals(Arrays.asList("1", "2"), arrayValues(fromXml, "ids"));

        // The XML-RPC struct is read under response. Member names become keys, typed values become
        // plain values and array data become array items. &amp; is decoded, the double 2 prints as
        // 2 and the boolean 1 as 1.
        String xmlRpc = "<methodResponse><params><param><value><struct>"
                + "<member><name>user</name><value><string>Ann &amp; Bo</string></value></member>"
                + "<member><name>score</name><value><double>1.5</double></value></member>"
                + "<member><name>total</name><value><double>2</double></value></member>"
                + "<member><name>tags</name><value><array><data><value><int>5</int></value>"
                + "<value><string>s</string></value><value><boolean>1</boolean></value></data></array></value></member>"
                + "</struct></value></param></params></methodResponse>";
        HashMap<String, String> fromXmlRpc = readJson(xmlRpc, "response.user|response.score|response.total|response.tags", "user,score,total,tags()",
                reader -> reader.setTaskerValue(Strings.keyInputType, "xmlrpc"));
        assertEquals("Ann & Bo", fromXmlRpc.get("user"));
        assertEquals("1.5", fromXmlRpc.get("score"));
        assertEquals("2", fromXmlRpc.get("total"));
        assertEquals(Arrays.asList("5", "s", "1"), arrayValues(fromXmlRpc, "tags"));
    }

    // ------------------------------------------------------------------ helpers

    private interface ScreenSetup {
        void apply(PreferenceActivity activity);
    }

    /**
     * Tasker opens the config screen with EDIT_SETTING, the user makes the choices and leaves with
     * Back; returns what the screen hands back to Tasker.
     */
    private Intent configure(ScreenSetup setup) {
        Intent edit = new Intent(ACTION_EDIT).setClass(context, ActivityConfigApi.class);
        PreferenceActivity activity = Robolectric.buildActivity(ActivityConfigApi.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        setup.apply(activity);
        // Back is how the screen saves its choices and returns its result.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idles so the screen's exit work, including any permission request, has run before the
        // result is read.
        ShadowLooper.idleMainLooper();
        // The screen asks for its runtime permissions on the way out; the user allows them.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // A null request means the screen asked for nothing. Otherwise the new int array is all
        // zeros, which is PERMISSION_GRANTED for each permission.
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // Anything other than RESULT_OK would make the host drop the edit.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /** Plays Android for the service that the receiver starts. */
    private Intent fire(Bundle bundle) {
        // fireAsTasker hands any service the receiver started to this callback, and null means
        // none was started. The service is created and given one start command by hand, because
        // Robolectric only records started services.
        return TestApp.fireAsTasker(context, bundle, started -> {
            if (started == null) return;
            assertEquals(ServiceLongRunningTaskerActionAutoWeb.class.getName(), started.getComponent().getClassName());
            Robolectric.buildService(ServiceLongRunningTaskerActionAutoWeb.class, started).create().startCommand(0, 1);
        });
    }

    /** As the user on the screen: the preference's listener sees the value first and may refuse it. */
    private static void list(PreferenceActivity activity, String key, String value) {
        ListPreference preference = (ListPreference) activity.findPreference(key);
        // The value is set only when the listener accepts it, as it would be on a real screen.
        if (accepts(preference, value)) preference.setValue(value);
    }

    private static void text(PreferenceActivity activity, String key, String value) {
        EditTextPreference preference = (EditTextPreference) activity.findPreference(key);
        if (accepts(preference, value)) preference.setText(value);
    }

    private static void multi(PreferenceActivity activity, String key, String... values) {
        MultiSelectListPreference preference = (MultiSelectListPreference) activity.findPreference(key);
        // The values go in as a set, so their order is lost and duplicates merge.
        HashSet<String> set = new HashSet<>(Arrays.asList(values));
        if (accepts(preference, set)) preference.setValues(set);
    }

    private static boolean accepts(Preference preference, Object value) {
        // Fails at once when the key names no preference on the screen.
        assertNotNull("no such field on the screen", preference);
        Preference.OnPreferenceChangeListener listener = preference.getOnPreferenceChangeListener();
        // With no listener, any value is taken; otherwise the listener's answer decides.
        return listener == null || listener.onPreferenceChange(preference, value);
    }

    private interface ReaderSetup {
        void apply(IntentJsonAutoWeb reader);
    }

    private IntentJsonAutoWeb jsonReader(String input, String paths, String names) {
        // Set up the way ApiCallResult sets up the reader for a response.
        IntentJsonAutoWeb reader = new IntentJsonAutoWeb(context);
        reader.setInputData(input);
        // false selects path reading; simpleReaderFindsAFieldAtAnyDepth turns it back to true for
        // the field-name search.
        reader.setSingleValue(false);
        // Paths are split on |, which is why every reader test joins its paths with it.
        reader.setSeparator("|");
        reader.setJsonPaths(paths);
        reader.setVariableNames(names);
        return reader;
    }

    private HashMap<String, String> readJson(String input, String paths, String names, ReaderSetup setup) {
        IntentJsonAutoWeb reader = jsonReader(input, paths, names);
        // setup runs after the defaults in jsonReader, so it can override any of them.
        if (setup != null) setup.apply(reader);
        return fire(reader);
    }

    private HashMap<String, String> fire(IntentJsonAutoWeb reader) {
        ActionFireResult result = reader.fire();
        // Fails with the reader's own error message, so a reader failure shows its cause in the
        // test report.
        assertTrue(String.valueOf(result.errorMessage), result.success);
        HashMap<String, String> vars = new HashMap<>();
        // The map is filled from the reader's result after fire, with names that have no % prefix.
        reader.fillLocalVarsAndValues(vars);
        return vars;
    }

    private HashMap<String, String> fire(IntentApi action) {
        ActionFireResult result = action.fire();
        assertTrue(String.valueOf(result.errorMessage), result.success);
        HashMap<String, String> vars = new HashMap<>();
        action.fillLocalVarsAndValues(vars);
        return vars;
    }

    /** name1, name2, … as a list; the array must have no more items. */
    private static List<String> arrayValues(HashMap<String, String> vars, String name) {
        List<String> values = new ArrayList<>();
        // Stops at the first missing index: names1 to names3 give a list of three, and an empty
        // array gives an empty list.
        for (int i = 1; vars.containsKey(name + i); i++) values.add(vars.get(name + i));
        return values;
    }

    /** A value saved on the API's settings screen for one of its parameters. */
    private void saveSetting(String key, String value) {
        ApiSetting setting = new ApiSetting();
        // The id is the API id and the key joined by a semicolon.
        setting.setId("shopping;" + key);
        setting.setApiId("shopping");
        setting.setKey(key);
        setting.setValue(value);
        ApiSettingDB.getHelper(context).insert(setting);
    }

    private static ParameterValues params(String... keysAndValues) {
        ParameterValues values = new ParameterValues();
        // Reads the arguments in pairs, keys at even positions and values at odd ones. An odd
        // count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) values.put(keysAndValues[i], keysAndValues[i + 1]);
        return values;
    }

    /** The bundle the config screen stores: API, endpoint, parameters and the chosen outputs. */
    private IntentApi configuredAction(String endpointId, ParameterValues values, String... fieldsToGet) {
        IntentApi action = new IntentApi(context);
        action.setApiId("shopping");
        action.setEndpointId(endpointId);
        action.setParameterValues(values);
        action.setFieldsToGet(new ArrayList<>(Arrays.asList(fieldsToGet)));
        // The setter-filled action is passed through the IntentApi(context, IntentApi)
        // constructor, and that copy is what the tests fire.
        return new IntentApi(context, action);
    }

    /**
     * A definition with two endpoints: GET users/{user}/lists?limit=… answering JSON with a nested
     * array, and POST lists with a JSON body and a header.
     */
    private void storeApi(String baseUrl) {
        // null leaves the body parameter without a defaultValue.
        storeApi(baseUrl, null);
    }

    private void storeApi(String baseUrl, String payloadDefault) {
        // getlists takes user in the path and limit in the query, and offers awtitle, awcount and
        // the array awnames. createlist takes a JSON body, payload, and an X-Token header, and
        // offers awlistid. A given payloadDefault is quoted by JSONObject.quote so its quotes and
        // newlines stay valid JSON.
        String json = "{\"id\":\"shopping\",\"name\":\"Shopping\",\"baseUrl\":\"" + baseUrl + "\",\"outputType\":\"json\","
                + "\"endpoints\":["
                + "{\"id\":\"getlists\",\"name\":\"Get lists\",\"path\":\"users/{user}/lists\",\"requestType\":\"GET\","
                + "\"parameters\":["
                + "{\"id\":\"user\",\"name\":\"User\",\"parameterType\":\"Path\",\"inputType\":\"text\"},"
                + "{\"id\":\"limit\",\"name\":\"Limit\",\"parameterType\":\"Query\",\"inputType\":\"text\"}],"
                + "\"result\":{\"fields\":["
                + "{\"id\":\"awtitle\",\"name\":\"Title\",\"jsonPath\":\"data.title\",\"resultFieldType\":\"body\"},"
                + "{\"id\":\"awcount\",\"name\":\"Count\",\"jsonPath\":\"data.count\",\"resultFieldType\":\"body\"},"
                + "{\"id\":\"awnames\",\"name\":\"Names\",\"jsonPath\":\"data.items.name\",\"isArray\":true,\"resultFieldType\":\"body\"}]}},"
                + "{\"id\":\"createlist\",\"name\":\"Create list\",\"path\":\"lists\",\"requestType\":\"POST\","
                + "\"parameters\":["
                + "{\"id\":\"payload\",\"name\":\"List\",\"parameterType\":\"Body\",\"inputType\":\"text\",\"body\":{\"contentType\":\"application/json\"}"
                + (payloadDefault == null ? "" : ",\"defaultValue\":" + JSONObject.quote(payloadDefault)) + "},"
                + "{\"id\":\"X-Token\",\"name\":\"Token\",\"parameterType\":\"Header\",\"inputType\":\"text\"}],"
                + "\"result\":{\"fields\":["
                + "{\"id\":\"awlistid\",\"name\":\"List id\",\"jsonPath\":\"id\",\"resultFieldType\":\"body\"}]}}]}";
        // Parsed with the app's Gson into the shared Api model and stored in the API table, where
        // both the screen and the action look it up by id.
        Api api = JsonProvider.getGson().fromJson(json, Api.class);
        ApiForDb apiForDb = new ApiForDb();
        apiForDb.setApiObject(api);
        ApiDB.getHelper(context).insert(apiForDb);
    }


}
