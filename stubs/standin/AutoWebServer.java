// Stand-in for the app's own server (the Cloud Endpoints "api" v1 and "registration" v1 services
// under <server>/_ah/api/, which app.server.AutoWebApi, CommunicatorApiUpdates and the push
// registration call), which can't be had here. It runs on 127.0.0.1 (LocalHttpServer) and does the
// work itself: it stores the APIs users share, lists them, hands them out, deletes them, changes
// their ids, compares a device's copy with the stored one, tells which stored APIs are newer, keeps
// push registrations, and announces changes by push through a Push (in the app's process:
// FirebasePush, which hands them to the Firebase stand-in; started from main(): printed).
// Callers are identified by the bearer token that the Google sign-in stand-in issues (see
// accountOf); the app reaches this server when the setting "autoweb.server" names it.
package standin;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.ApiBasic;
import com.fenvolia.autotools.common.api.updates.ApiForUpdate;
import com.fenvolia.autotools.common.api.updates.Differences;
import com.fenvolia.gcm.messaging.GCM;
import com.fenvolia.gcm.messaging.GCMApiChangeId;
import com.fenvolia.gcm.messaging.GCMApiSubmitted;
import com.fenvolia.gcm.messaging.GCMApiUpdate;
import com.fenvolia.gcm.messaging.message.GCMRaw;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AutoWebServer implements Closeable {

    /** Sends one push message (its data) to the installs subscribed to a topic. */
    public interface Push {
        void send(String topic, Map<String, String> data);
    }

    public static final String API_PATH = "/_ah/api/api/v1/";
    public static final String REGISTRATION_PATH = "/_ah/api/registration/v1/";
    /** The topic every install subscribes to (GcmRegistrationServiceAutoWeb.TOPICS). */
    public static final String TOPIC_API_UPDATES = "apiupdates";
    /** The account that AutoWebApi.isDeveloperAccount() names: it may delete and re-id any API. */
    public static final String DEVELOPER_ACCOUNT = "developer@mail.example";
    /** Longer push payloads are split into chunks, as the app's GcmIntentService expects. */
    static final int MAX_PUSH_LENGTH = 3700;

    /** One shared API as the server keeps it. */
    static final class StoredApi {
        String json;
        String owner;
        long lastUpdate;

        Api api(Gson gson) {
            return gson.fromJson(json, Api.class);
        }
    }

    /** A push the server sent: its topic and data. */
    public static final class SentPush {
        public final String topic;
        public final Map<String, String> data;

        SentPush(String topic, Map<String, String> data) {
            this.topic = topic;
            this.data = data;
        }

        @Override
        public String toString() {
            return "/topics/" + topic + " " + data;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, StoredApi> apis = new LinkedHashMap<>();
    /** Push registration id -> account that registered it ("" when it came without sign-in). */
    private final Map<String, String> registrations = new LinkedHashMap<>();
    private final List<SentPush> sentPushes = new ArrayList<>();
    private final Push push;
    private final LocalHttpServer http;

    /**
     * Starts serving on 127.0.0.1:port (0 = a free port).
     *
     * @param push where change notices go; null keeps them only in getSentPushes()
     */
    public AutoWebServer(int port, Push push) throws IOException {
        this.push = push;
        http = new LocalHttpServer(port, this::handle);
    }

    /** The value for the setting "autoweb.server", e.g. "http://127.0.0.1:8080/". */
    public String getUrl() {
        return http.getUrl();
    }

    public int getPort() {
        return http.getPort();
    }

    @Override
    public void close() {
        http.close();
    }

    public synchronized List<SentPush> getSentPushes() {
        return new ArrayList<>(sentPushes);
    }

    public synchronized Map<String, String> getRegistrations() {
        return new LinkedHashMap<>(registrations);
    }

    /** The stored JSON of an API, or null when the server doesn't have it. */
    public synchronized String getApiJson(String apiId) {
        StoredApi stored = apis.get(apiId);
        return stored == null ? null : stored.json;
    }

    // ---- authentication -------------------------------------------------------------------

    /**
     * The account a bearer token stands for, or null when the token is not one the Google sign-in
     * stand-in (signin.GoogleAuthUtil) issued: "standin." + base64url(account) + "." +
     * base64url(scope). This server needs the userinfo.email scope. (Decoded here with
     * java.util.Base64, so that main() runs without Android.)
     */
    public static String accountOf(String token) {
        if (token == null) return null;
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3 || !"standin".equals(parts[0])) return null;
        try {
            String account = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            String scope = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
            if (account.isEmpty() || !scope.contains("https://www.googleapis.com/auth/userinfo.email")) return null;
            return account;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Thrown for a token that is there but not valid: answered with HTTP 401 like Endpoints does. */
    static final class InvalidTokenException extends Exception {
    }

    /** The caller's account; null without a token (the app sends "Bearer null" when signed out). */
    static String caller(LocalHttpServer.Request request) throws InvalidTokenException {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String token = authorization.substring("Bearer ".length()).trim();
        if (token.isEmpty() || token.equals("null")) return null;
        String account = accountOf(token);
        if (account == null) throw new InvalidTokenException();
        return account;
    }

    private static boolean mayManage(String account, StoredApi stored) {
        return DEVELOPER_ACCOUNT.equals(account) || account.equals(stored.owner);
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private LocalHttpServer.Response handle(LocalHttpServer.Request request) {
        String method;
        boolean registration = request.path.startsWith(REGISTRATION_PATH);
        if (registration) method = request.path.substring(REGISTRATION_PATH.length());
        else if (request.path.startsWith(API_PATH)) method = request.path.substring(API_PATH.length());
        else return endpointsError(404, "notFound", "Not Found: " + request.path);
        String account;
        try {
            account = caller(request);
        } catch (InvalidTokenException e) {
            return endpointsError(401, "required", "Invalid Credentials");
        }
        JsonObject body;
        try {
            JsonElement element = request.body.length == 0 ? null : gson.fromJson(request.bodyText(), JsonElement.class);
            body = element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return endpointsError(400, "parseError", "Parse Error");
        }
        Map<String, String> query = request.query;
        String expectedHttpMethod;
        JsonObject response;
        if (registration) {
            if (!method.equals("register")) return endpointsError(404, "notFound", "Not Found: " + request.path);
            expectedHttpMethod = "POST";
            response = expectedHttpMethod.equals(request.method) ? register(account, string(body, "regId"), string(body, "deviceId")) : null;
        } else {
            switch (method) {
                case "list":
                    expectedHttpMethod = "GET";
                    break;
                case "changeapiid":
                    expectedHttpMethod = "PUT";
                    break;
                case "get":
                case "save":
                case "delete":
                case "differences":
                case "listupdates":
                    expectedHttpMethod = "POST";
                    break;
                default:
                    return endpointsError(404, "notFound", "Not Found: " + request.path);
            }
            if (!expectedHttpMethod.equals(request.method)) {
                response = null;
            } else if (account == null) {
                response = notSignedIn();
            } else {
                switch (method) {
                    case "get":
                        response = get(strings(body, "apiIds"));
                        break;
                    case "list":
                        response = list();
                        break;
                    case "save":
                        response = save(account, string(body, "apiJson"));
                        break;
                    case "delete":
                        response = delete(account, query.get("apiId"));
                        break;
                    case "changeapiid":
                        response = changeApiId(account, query.get("oldId"), query.get("newId"));
                        break;
                    case "differences":
                        response = differences(string(body, "apiJson"), body.has("invertComparison") && body.get("invertComparison").getAsBoolean());
                        break;
                    default:
                        response = listUpdates(body.has("apis") && body.get("apis").isJsonArray() ? body.getAsJsonArray("apis") : new JsonArray());
                        break;
                }
            }
        }
        if (response != null && method.equals("save") && !response.has("ignorableError")) response.addProperty("ignorableError", false);
        if (response == null) return endpointsError(405, "httpMethodNotAllowed", "Method " + request.method + " not allowed for " + method + ", use " + expectedHttpMethod);
        return LocalHttpServer.Response.json(200, gson.toJson(response));
    }

    /** Error body in the form the Endpoints client (GoogleJsonResponseException) reads. */
    private LocalHttpServer.Response endpointsError(int code, String reason, String message) {
        JsonObject error = new JsonObject();
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", reason);
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        error.add("errors", errors);
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        return LocalHttpServer.Response.json(code, gson.toJson(root));
    }

    private static String string(JsonObject body, String name) {
        JsonElement element = body.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static List<String> strings(JsonObject body, String name) {
        List<String> result = new ArrayList<>();
        JsonElement element = body.get(name);
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) result.add(item.getAsString());
        }
        return result;
    }

    /** Like the server's responses, every flag is sent, false ones too. */
    private static JsonObject success() {
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        response.addProperty("userAuthError", false);
        return response;
    }

    private static JsonObject failure(String errorMessage) {
        JsonObject response = new JsonObject();
        response.addProperty("success", false);
        response.addProperty("errorMessage", errorMessage);
        response.addProperty("userAuthError", false);
        return response;
    }

    private static JsonObject notSignedIn() {
        JsonObject response = failure("You need to sign in with your Google account to use the AutoWeb server.");
        response.addProperty("userAuthError", true);
        return response;
    }

    // ---- the methods ------------------------------------------------------------------------

    /** "get": the stored JSON of each API asked for that the server has, in the order asked. */
    public synchronized JsonObject get(List<String> apiIds) {
        JsonArray found = new JsonArray();
        for (String apiId : apiIds) {
            StoredApi stored = apis.get(apiId);
            if (stored != null) found.add(stored.json);
        }
        JsonObject response = success();
        response.add("apis", found);
        return response;
    }

    /** "list": a summary of every stored API with the user who shared it. */
    public synchronized JsonObject list() {
        JsonArray basics = new JsonArray();
        for (StoredApi stored : apis.values()) {
            ApiBasic basic = new ApiBasic(stored.api(gson));
            basic.setUser(stored.owner);
            basics.add(gson.toJsonTree(basic));
        }
        JsonObject response = success();
        response.add("apisBasic", basics);
        return response;
    }

    /**
     * "save": stores a shared API. A new API keeps the time stamp it came with; a changed one gets
     * the current time, so devices holding the older version see it as an update. A new or changed
     * API is announced on the "apiupdates" topic, and to the developer when someone else shared it.
     * An API that another user shared is refused with an ignorable error.
     */
    public JsonObject save(String account, String apiJson) {
        List<GCM> notices = new ArrayList<>();
        JsonObject response;
        synchronized (this) {
            Api api;
            try {
                api = apiJson == null ? null : gson.fromJson(apiJson, Api.class);
            } catch (JsonParseException e) {
                return failure("The API is not valid JSON: " + e.getMessage());
            }
            if (api == null || api.getId() == null || api.getId().isEmpty()) {
                return failure("The API has no id.");
            }
            StoredApi stored = apis.get(api.getId());
            if (stored != null && !mayManage(account, stored)) {
                response = failure("The API " + api.getName() + " was shared by another user.");
                response.addProperty("ignorableError", true);
                return response;
            }
            boolean changed;
            if (stored == null) {
                stored = new StoredApi();
                stored.owner = account;
                stored.lastUpdate = api.getLastUpdate();
                changed = true;
            } else {
                Differences differences = new Differences();
                stored.api(gson).addDifferencesRoot(differences, api);
                changed = !differences.isEmpty();
                if (changed) stored.lastUpdate = Math.max(System.currentTimeMillis(), stored.lastUpdate + 1);
            }
            if (changed) {
                api.setLastUpdate(stored.lastUpdate);
                stored.json = gson.toJson(api);
                apis.put(api.getId(), stored);
                notices.add(new GCMApiUpdate(api, false));
                if (!DEVELOPER_ACCOUNT.equals(account)) notices.add(new GCMApiSubmitted(api.getName(), account));
            }
            response = success();
        }
        for (GCM notice : notices) {
            sendPush(notice instanceof GCMApiSubmitted ? GCM.fixTopicName(DEVELOPER_ACCOUNT) : TOPIC_API_UPDATES, notice);
        }
        return response;
    }

    /** "delete": removes an API; only the user who shared it or the developer may. */
    public synchronized JsonObject delete(String account, String apiId) {
        if (apiId == null) return failure("No API id given.");
        StoredApi stored = apis.get(apiId);
        if (stored == null) return failure("There is no API with id " + apiId + " on the server.");
        if (!mayManage(account, stored)) return failure("Only the user who shared the API can delete it.");
        apis.remove(apiId);
        return success();
    }

    /** "changeapiid": gives a stored API a new id and tells the devices to re-key their copies. */
    public JsonObject changeApiId(String account, String oldId, String newId) {
        synchronized (this) {
            if (oldId == null || newId == null || newId.isEmpty()) return failure("Both the old and the new id are needed.");
            StoredApi stored = apis.get(oldId);
            if (stored == null) return failure("There is no API with id " + oldId + " on the server.");
            if (!mayManage(account, stored)) return failure("Only the user who shared the API can change its id.");
            if (oldId.equals(newId)) return success();
            if (apis.containsKey(newId)) return failure("There already is an API with id " + newId + " on the server.");
            Api api = stored.api(gson);
            api.setId(newId);
            stored.json = gson.toJson(api);
            apis.remove(oldId);
            apis.put(newId, stored);
        }
        sendPush(TOPIC_API_UPDATES, new GCMApiChangeId(oldId, newId));
        return success();
    }

    /**
     * "differences": what changes from the device's copy (sent without its secrets, as it would be
     * shared) to the stored one; inverted, from the stored one to the device's.
     */
    public synchronized JsonObject differences(String apiJson, boolean invertComparison) {
        Api local;
        try {
            local = apiJson == null ? null : gson.fromJson(apiJson, Api.class);
        } catch (JsonParseException e) {
            return failure("The API is not valid JSON: " + e.getMessage());
        }
        if (local == null || local.getId() == null) return failure("The API has no id.");
        StoredApi stored = apis.get(local.getId());
        if (stored == null) return failure("The API " + local.getName() + " is not on the server.");
        local.removeSensitiveInformation();
        Api remote = stored.api(gson);
        Differences differences = new Differences();
        if (invertComparison) remote.addDifferencesRoot(differences, local);
        else local.addDifferencesRoot(differences, remote);
        JsonObject response = success();
        response.add("differences", gson.toJsonTree(differences));
        return response;
    }

    /** "listupdates": the APIs asked about whose stored version is newer than the device's. */
    public synchronized JsonObject listUpdates(JsonArray apisForUpdate) {
        JsonArray updates = new JsonArray();
        for (JsonElement element : apisForUpdate) {
            ApiForUpdate asked = gson.fromJson(element, ApiForUpdate.class);
            if (asked == null || asked.getApiId() == null) continue;
            StoredApi stored = apis.get(asked.getApiId());
            if (stored == null || stored.lastUpdate <= asked.getLastUpdate()) continue;
            updates.add(gson.toJsonTree(new ApiForUpdate().setApiId(asked.getApiId()).setApiName(stored.api(gson).getName()).setLastUpdate(stored.lastUpdate)));
        }
        JsonObject response = success();
        response.add("apis", updates);
        return response;
    }

    /** registration "register": keeps a device's push token, with the account when signed in. */
    public synchronized JsonObject register(String account, String regId, String deviceId) {
        if (regId == null || regId.isEmpty()) return failure("No registration id given.");
        registrations.put(regId, account == null ? "" : account);
        return success();
    }

    // ---- push -------------------------------------------------------------------------------

    /**
     * Sends a message as {type, json}, or, when the JSON is longer than MAX_PUSH_LENGTH, as chunks
     * {id, multi (index), value} of which the last also carries type and length (chunk count).
     */
    void sendPush(String topic, GCM gcm) {
        GCMRaw raw = new GCMRaw(gcm);
        List<Map<String, String>> messages = new ArrayList<>();
        String json = raw.getJson();
        if (json.length() <= MAX_PUSH_LENGTH) {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("type", raw.getType());
            data.put("json", json);
            messages.add(data);
        } else {
            String id = UUID.randomUUID().toString();
            int count = (json.length() + MAX_PUSH_LENGTH - 1) / MAX_PUSH_LENGTH;
            for (int i = 0; i < count; i++) {
                Map<String, String> data = new LinkedHashMap<>();
                data.put("id", id);
                data.put("multi", Integer.toString(i));
                data.put("value", json.substring(i * MAX_PUSH_LENGTH, Math.min(json.length(), (i + 1) * MAX_PUSH_LENGTH)));
                if (i == count - 1) {
                    data.put("type", raw.getType());
                    data.put("length", Integer.toString(count));
                }
                messages.add(data);
            }
        }
        for (Map<String, String> data : messages) {
            synchronized (this) {
                sentPushes.add(new SentPush(topic, Collections.unmodifiableMap(data)));
            }
            if (push != null) push.send(topic, data);
        }
    }

    // ---- command line -----------------------------------------------------------------------

    /**
     * Runs the stand-in until the process ends: java ... standin.AutoWebServer [port [API file...]]
     * (port default 8080). Each API file (the JSON of an exported .api definition) is saved as
     * shared by another user, so that the server browser has something to list. Pushes have no
     * device to go to here and are printed.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AutoWebServer server = new AutoWebServer(port, (topic, data) -> System.out.println("push /topics/" + topic + " " + data));
        System.out.println("AutoWeb server stand-in on " + server.getUrl() + " (setting autoweb.server=" + server.getUrl() + ")");
        for (int i = 1; i < args.length; i++) {
            String apiJson = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[i])), StandardCharsets.UTF_8);
            System.out.println("shared " + args[i] + ": " + server.save("sharer@mail.example", apiJson));
        }
        Thread.currentThread().join();
    }
}
