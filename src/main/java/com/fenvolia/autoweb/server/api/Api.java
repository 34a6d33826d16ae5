package com.fenvolia.autoweb.server.api;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.fenvolia.autoweb.server.api.model.RequestGetApiDifferences;
import com.fenvolia.autoweb.server.api.model.RequestGetApiUpdates;
import com.fenvolia.autoweb.server.api.model.RequestGetApis;
import com.fenvolia.autoweb.server.api.model.RequestSaveApi;
import com.fenvolia.autoweb.server.api.model.RequestSaveApis;
import com.fenvolia.autoweb.server.api.model.ResponseApiDifferences;
import com.fenvolia.autoweb.server.api.model.ResponseBase;
import com.fenvolia.autoweb.server.api.model.ResponseListApis;
import com.fenvolia.autoweb.server.api.model.ResponseListApisBasic;
import com.fenvolia.autoweb.server.api.model.ResponseListUpdates;
import com.fenvolia.autoweb.server.api.model.ResponseSaveApi;

import java.io.IOException;

import com.google.api.client.json.JsonFactory;

/** 
 * Service definition for Api (v1).
 *
 * <p>
 * This service uses {@link ApiRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
public class Api extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient {

  // Requires google-api-client 1.15 or newer within major version 1.
  static {
    // Runs once when the class loads, before any client can be built. The condition holds only for
    // major version 1 with minor 15 or higher. So 1.14 fails it, and so does any 2.x, even though
    // 2.x is newer. The reported version string fills the %s in the message.
    Preconditions.checkState(
        com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION.intValue() == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION.intValue() >= 15,
        "You are currently running with version %s of google-api-client. " +
        "You need at least version 1.15 of google-api-client to run version " +
        "1.25.0 of the api library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
  }

  /**
   * The default encoded root URL of the service.
   */
  public static final String DEFAULT_ROOT_URL = "https://service.example/_ah/api/";

  /**
   * The default encoded service path of the service.
   */
  public static final String DEFAULT_SERVICE_PATH = "api/v1/";

  /**
   * The default encoded base URL of the service.
   */
  public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

  /**
   * The default encoded batch path of the service.
   */
  public static final String DEFAULT_BATCH_PATH = "batch";

  /**
   * Constructor.
   *
   * <p>
   * Use {@link Builder} if you need to specify any of the optional parameters.
   * </p>
   *
   * @param transport HTTP transport
   * @param jsonFactory JSON factory
   * @param httpRequestInitializer HTTP request initializer
   */
  public Api(HttpTransport transport, JsonFactory jsonFactory,
      HttpRequestInitializer httpRequestInitializer) {
    // Delegates to Builder so the default root URL, service path and batch path apply. Use Builder
    // directly to change them.
    this(new Builder(transport, jsonFactory, httpRequestInitializer));
  }

  /**
   * Package-private. In this file only Builder.build and the public constructor call it.
   */
  Api(Builder builder) {
    super(builder);
  }

  @Override
  protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
    // This only delegates; the superclass applies the builder's GoogleClientRequestInitializer, if
    // one was set, to each request. Setup placed here after the super call would reach every
    // method and would see what the initializer already set.
    super.initialize(httpClientRequest);
  }

  /**
   * Create a request for the method "changeapiid".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link Changeapiid#execute()} method to invoke the remote operation.
   *
   * @return the request
   */
  public Changeapiid changeapiid(String newId, String oldId) throws IOException {
    Changeapiid result = new Changeapiid(newId, oldId);
    // initialize has to run before the request is returned. That is where the initializer set on
    // the builder, such as an ApiRequestInitializer, is applied to the request. The constructors
    // are protected, so code outside the package reaches requests only through these factories and
    // always gets this step.
    initialize(result);
    return result;
  }

  public class Changeapiid extends ApiRequest<ResponseBase> {

    private static final String REST_PATH = "changeapiid";

    /**
     * Create a request for the method "changeapiid".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link Changeapiid#execute()} method to invoke the remote operation.
     */
    protected Changeapiid(String newId, String oldId) {
      // "changeapiid" is sent as PUT with no body. newId and oldId travel as query parameters,
      // because they are @Key fields and REST_PATH has no placeholders for them.
      super(Api.this, "PUT", REST_PATH, null, ResponseBase.class);
      // These null checks are plain constructor code. They still run when the builder suppresses
      // required parameter checks, and they run only here: setNewId and setOldId store whatever
      // they are given.
      this.newId = Preconditions.checkNotNull(newId, "Required parameter newId must be specified.");
      this.oldId = Preconditions.checkNotNull(oldId, "Required parameter oldId must be specified.");
    }

    @Override
    public Changeapiid setAlt(String alt) {
      // The cast relies on the superclass setter returning this same request. It keeps the
      // Changeapiid type, so a chain can go on to setNewId or setOldId.
      return (Changeapiid) super.setAlt(alt);
    }

    @Override
    public Changeapiid setFields(String fields) {
      return (Changeapiid) super.setFields(fields);
    }

    @Override
    public Changeapiid setKey(String key) {
      return (Changeapiid) super.setKey(key);
    }

    @Override
    public Changeapiid setOauthToken(String oauthToken) {
      return (Changeapiid) super.setOauthToken(oauthToken);
    }

    @Override
    public Changeapiid setPrettyPrint(Boolean prettyPrint) {
      return (Changeapiid) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Changeapiid setQuotaUser(String quotaUser) {
      return (Changeapiid) super.setQuotaUser(quotaUser);
    }

    @Override
    public Changeapiid setUserIp(String userIp) {
      return (Changeapiid) super.setUserIp(userIp);
    }

    /**
     * The field name is the parameter name sent to the server. Renaming the field changes the
     * request, even if the getter and setter keep their names.
     */
    @Key
    private String newId;

    @Key
    private String oldId;

    public String getNewId() {
      return newId;
    }

    public Changeapiid setNewId(String newId) {
      this.newId = newId;
      return this;
    }

    public String getOldId() {
      return oldId;
    }

    public Changeapiid setOldId(String oldId) {
      this.oldId = oldId;
      return this;
    }

    @Override
    public Changeapiid set(String parameterName, Object value) {
      // Sets a parameter by name. A name matching a @Key field, such as "newId", writes that
      // field, so this can replace a value the constructor checked as non-null.
      return (Changeapiid) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "delete".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link Delete#execute()} method to invoke the remote operation.
   *
   * @return the request
   */
  public Delete delete(String apiId) throws IOException {
    Delete result = new Delete(apiId);
    initialize(result);
    return result;
  }

  public class Delete extends ApiRequest<ResponseBase> {

    private static final String REST_PATH = "delete";

    /**
     * Create a request for the method "delete".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link Delete#execute()} method to invoke the remote operation.
     */
    protected Delete(java.lang.String apiId) {
      // Deletion is sent as POST, not DELETE, with apiId as a query parameter and no body.
      super(Api.this, "POST", REST_PATH, null, ResponseBase.class);
      this.apiId = Preconditions.checkNotNull(apiId, "Required parameter apiId must be specified.");
    }

    @Override
    public Delete setAlt(java.lang.String alt) {
      // Returns Delete rather than the superclass type so chained calls can still reach setApiId.
      return (Delete) super.setAlt(alt);
    }

    @Override
    public Delete setFields(java.lang.String fields) {
      return (Delete) super.setFields(fields);
    }

    @Override
    public Delete setKey(java.lang.String key) {
      return (Delete) super.setKey(key);
    }

    @Override
    public Delete setOauthToken(java.lang.String oauthToken) {
      return (Delete) super.setOauthToken(oauthToken);
    }

    @Override
    public Delete setPrettyPrint(java.lang.Boolean prettyPrint) {
      return (Delete) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Delete setQuotaUser(java.lang.String quotaUser) {
      return (Delete) super.setQuotaUser(quotaUser);
    }

    @Override
    public Delete setUserIp(java.lang.String userIp) {
      return (Delete) super.setUserIp(userIp);
    }

    @Key
    private java.lang.String apiId;

    public java.lang.String getApiId() {
      return apiId;
    }

    public Delete setApiId(java.lang.String apiId) {
      this.apiId = apiId;
      return this;
    }

    @Override
    public Delete set(String parameterName, Object value) {
      return (Delete) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "deleteForUser".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link DeleteForUser#execute()} method to invoke the remote operation.
   *
   * @return the request
   */
  public DeleteForUser deleteForUser(String apiId) throws IOException {
    DeleteForUser result = new DeleteForUser(apiId);
    initialize(result);
    return result;
  }

  public class DeleteForUser extends ApiRequest<ResponseBase> {

    private static final String REST_PATH = "deleteForUser";

    /**
     * Create a request for the method "deleteForUser".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link DeleteForUser#execute()} method to invoke the remote operation.
     */
    protected DeleteForUser(String apiId) {
      super(Api.this, "POST", REST_PATH, null, ResponseBase.class);
      // Only apiId is required here; userId is left to setUserId.
      this.apiId = Preconditions.checkNotNull(apiId, "Required parameter apiId must be specified.");
    }

    @Override
    public DeleteForUser setAlt(String alt) {
      return (DeleteForUser) super.setAlt(alt);
    }

    @Override
    public DeleteForUser setFields(String fields) {
      return (DeleteForUser) super.setFields(fields);
    }

    @Override
    public DeleteForUser setKey(String key) {
      return (DeleteForUser) super.setKey(key);
    }

    @Override
    public DeleteForUser setOauthToken(String oauthToken) {
      return (DeleteForUser) super.setOauthToken(oauthToken);
    }

    @Override
    public DeleteForUser setPrettyPrint(Boolean prettyPrint) {
      return (DeleteForUser) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public DeleteForUser setQuotaUser(String quotaUser) {
      return (DeleteForUser) super.setQuotaUser(quotaUser);
    }

    @Override
    public DeleteForUser setUserIp(String userIp) {
      return (DeleteForUser) super.setUserIp(userIp);
    }

    @Key
    private String apiId;

    public String getApiId() {
      return apiId;
    }

    public DeleteForUser setApiId(String apiId) {
      this.apiId = apiId;
      return this;
    }

    /**
     * userId has no constructor argument and no null check, so it is optional. While it stays null
     * it is left out of the request URL.
     */
    @Key
    private String userId;

    public String getUserId() {
      return userId;
    }

    public DeleteForUser setUserId(String userId) {
      this.userId = userId;
      return this;
    }

    @Override
    public DeleteForUser set(String parameterName, Object value) {
      return (DeleteForUser) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "deleteall".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link Deleteall#execute()} method to invoke the remote operation.
   *
   * @return the request
   */
  public Deleteall deleteall() throws IOException {
    Deleteall result = new Deleteall();
    initialize(result);
    return result;
  }

  public class Deleteall extends ApiRequest<ResponseBase> {

    private static final String REST_PATH = "deleteall";

    /**
     * Create a request for the method "deleteall".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link Deleteall#execute()} method to invoke the remote operation.
     */
    protected Deleteall() {
      super(Api.this, "GET", REST_PATH, null, ResponseBase.class);
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      // The superclass keeps the HEAD methods protected; these overrides only widen them to
      // public. In this file they appear only on the GET requests without content (Deleteall,
      // List, ListApisFull, Listapproval), since a HEAD request carries no body.
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public Deleteall setAlt(String alt) {
      return (Deleteall) super.setAlt(alt);
    }

    @Override
    public Deleteall setFields(String fields) {
      return (Deleteall) super.setFields(fields);
    }

    @Override
    public Deleteall setKey(String key) {
      return (Deleteall) super.setKey(key);
    }

    @Override
    public Deleteall setOauthToken(String oauthToken) {
      return (Deleteall) super.setOauthToken(oauthToken);
    }

    @Override
    public Deleteall setPrettyPrint(Boolean prettyPrint) {
      return (Deleteall) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Deleteall setQuotaUser(String quotaUser) {
      return (Deleteall) super.setQuotaUser(quotaUser);
    }

    @Override
    public Deleteall setUserIp(String userIp) {
      return (Deleteall) super.setUserIp(userIp);
    }

    @Override
    public Deleteall set(String parameterName, Object value) {
      return (Deleteall) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "differences".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link Differences#execute()} method to invoke the remote operation.
   *
   * @param content the {@link RequestGetApiDifferences}
   * @return the request
   */
  public Differences differences(RequestGetApiDifferences content) throws IOException {
    // The content object is passed straight to the request and is not checked for null here.
    Differences result = new Differences(content);
    initialize(result);
    return result;
  }

  public class Differences extends ApiRequest<ResponseApiDifferences> {

    private static final String REST_PATH = "differences";

    /**
     * Create a request for the method "differences".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link Differences#execute()} method to invoke the remote operation.
     *
     * @param content the {@link RequestGetApiDifferences}
     */
    protected Differences(RequestGetApiDifferences content) {
      // Sent as POST with the content object serialized as the JSON body. The response is parsed
      // into ResponseApiDifferences, so the server's reply must match that type's fields.
      super(Api.this, "POST", REST_PATH, content, ResponseApiDifferences.class);
    }

    @Override
    public Differences setAlt(String alt) {
      return (Differences) super.setAlt(alt);
    }

    @Override
    public Differences setFields(String fields) {
      return (Differences) super.setFields(fields);
    }

    @Override
    public Differences setKey(String key) {
      return (Differences) super.setKey(key);
    }

    @Override
    public Differences setOauthToken(String oauthToken) {
      return (Differences) super.setOauthToken(oauthToken);
    }

    @Override
    public Differences setPrettyPrint(Boolean prettyPrint) {
      return (Differences) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Differences setQuotaUser(String quotaUser) {
      return (Differences) super.setQuotaUser(quotaUser);
    }

    @Override
    public Differences setUserIp(String userIp) {
      return (Differences) super.setUserIp(userIp);
    }

    @Override
    public Differences set(String parameterName, Object value) {
      return (Differences) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "get".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link Get#execute()} method to invoke the remote operation.
   *
   * @param content the {@link RequestGetApis}
   * @return the request
   */
  public Get get(RequestGetApis content) throws IOException {
    Get result = new Get(content);
    initialize(result);
    return result;
  }

  public class Get extends ApiRequest<ResponseListApis> {

    private static final String REST_PATH = "get";

    /**
     * Create a request for the method "get".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link Get#execute()} method to invoke the remote operation.
     *
     * @param content the {@link RequestGetApis}
     */
    protected Get(RequestGetApis content) {
      // Despite its name, "get" is sent as POST, with the RequestGetApis content serialized as the
      // JSON body. Like the other requests with content, it has no HEAD overrides.
      super(Api.this, "POST", REST_PATH, content, ResponseListApis.class);
    }

    @Override
    public Get setAlt(String alt) {
      return (Get) super.setAlt(alt);
    }

    @Override
    public Get setFields(String fields) {
      return (Get) super.setFields(fields);
    }

    @Override
    public Get setKey(String key) {
      return (Get) super.setKey(key);
    }

    @Override
    public Get setOauthToken(String oauthToken) {
      return (Get) super.setOauthToken(oauthToken);
    }

    @Override
    public Get setPrettyPrint(Boolean prettyPrint) {
      return (Get) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Get setQuotaUser(String quotaUser) {
      return (Get) super.setQuotaUser(quotaUser);
    }

    @Override
    public Get setUserIp(String userIp) {
      return (Get) super.setUserIp(userIp);
    }

    @Override
    public Get set(String parameterName, Object value) {
      return (Get) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "list".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link List#execute()} method to invoke the remote operation.
   *
   * @return the request
   */
  public List list() throws IOException {
    List result = new List();
    initialize(result);
    return result;
  }

  public class List extends ApiRequest<ResponseListApisBasic> {

    private static final String REST_PATH = "list";

    /**
     * Create a request for the method "list".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link List#execute()} method to invoke the remote operation.
     */
    protected List() {
      // List parses into ResponseListApisBasic, while ListApisFull parses the same kind of GET
      // into ResponseListApis. If a path is changed, the response class has to change with it.
      super(Api.this, "GET", REST_PATH, null, ResponseListApisBasic.class);
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public List setAlt(String alt) {
      return (List) super.setAlt(alt);
    }

    @Override
    public List setFields(String fields) {
      return (List) super.setFields(fields);
    }

    @Override
    public List setKey(String key) {
      return (List) super.setKey(key);
    }

    @Override
    public List setOauthToken(String oauthToken) {
      return (List) super.setOauthToken(oauthToken);
    }

    @Override
    public List setPrettyPrint(Boolean prettyPrint) {
      return (List) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public List setQuotaUser(String quotaUser) {
      return (List) super.setQuotaUser(quotaUser);
    }

    @Override
    public List setUserIp(String userIp) {
      return (List) super.setUserIp(userIp);
    }

    @Override
    public List set(String parameterName, Object value) {
      return (List) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listfull".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link ListApisFull#execute()} method to invoke the remote operation.
   *
   * @return the request
   */
  public ListApisFull listApisFull() throws IOException {
    ListApisFull result = new ListApisFull();
    initialize(result);
    return result;
  }

  public class ListApisFull extends ApiRequest<ResponseListApis> {

    /**
     * The path "listfull" differs from the class name and from the factory listApisFull. Only this
     * string reaches the server.
     */
    private static final String REST_PATH = "listfull";

    /**
     * Create a request for the method "listfull".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link ListApisFull#execute()} method to invoke the remote operation.
     */
    protected ListApisFull() {
      super(Api.this, "GET", REST_PATH, null, ResponseListApis.class);
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public ListApisFull setAlt(String alt) {
      return (ListApisFull) super.setAlt(alt);
    }

    @Override
    public ListApisFull setFields(String fields) {
      return (ListApisFull) super.setFields(fields);
    }

    @Override
    public ListApisFull setKey(String key) {
      return (ListApisFull) super.setKey(key);
    }

    @Override
    public ListApisFull setOauthToken(String oauthToken) {
      return (ListApisFull) super.setOauthToken(oauthToken);
    }

    @Override
    public ListApisFull setPrettyPrint(Boolean prettyPrint) {
      return (ListApisFull) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public ListApisFull setQuotaUser(String quotaUser) {
      return (ListApisFull) super.setQuotaUser(quotaUser);
    }

    @Override
    public ListApisFull setUserIp(String userIp) {
      return (ListApisFull) super.setUserIp(userIp);
    }

    @Override
    public ListApisFull set(String parameterName, Object value) {
      return (ListApisFull) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listapproval".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link Listapproval#execute()} method to invoke the remote operation.
   *
   * @return the request
   */
  public Listapproval listapproval() throws IOException {
    Listapproval result = new Listapproval();
    initialize(result);
    return result;
  }

  public class Listapproval extends ApiRequest<ResponseListApisBasic> {

    private static final String REST_PATH = "listapproval";

    /**
     * Create a request for the method "listapproval".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link Listapproval#execute()} method to invoke the remote operation.
     */
    protected Listapproval() {
      // Same shape as List, including ResponseListApisBasic as the result; only the path differs.
      super(Api.this, "GET", REST_PATH, null, ResponseListApisBasic.class);
    }

    @Override
    public HttpResponse executeUsingHead() throws IOException {
      return super.executeUsingHead();
    }

    @Override
    public HttpRequest buildHttpRequestUsingHead() throws IOException {
      return super.buildHttpRequestUsingHead();
    }

    @Override
    public Listapproval setAlt(String alt) {
      return (Listapproval) super.setAlt(alt);
    }

    @Override
    public Listapproval setFields(String fields) {
      return (Listapproval) super.setFields(fields);
    }

    @Override
    public Listapproval setKey(String key) {
      return (Listapproval) super.setKey(key);
    }

    @Override
    public Listapproval setOauthToken(String oauthToken) {
      return (Listapproval) super.setOauthToken(oauthToken);
    }

    @Override
    public Listapproval setPrettyPrint(Boolean prettyPrint) {
      return (Listapproval) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Listapproval setQuotaUser(String quotaUser) {
      return (Listapproval) super.setQuotaUser(quotaUser);
    }

    @Override
    public Listapproval setUserIp(String userIp) {
      return (Listapproval) super.setUserIp(userIp);
    }

    @Override
    public Listapproval set(String parameterName, Object value) {
      return (Listapproval) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "listupdates".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link Listupdates#execute()} method to invoke the remote operation.
   *
   * @param content the {@link RequestGetApiUpdates}
   * @return the request
   */
  public Listupdates listupdates(RequestGetApiUpdates content) throws IOException {
    Listupdates result = new Listupdates(content);
    initialize(result);
    return result;
  }

  public class Listupdates extends ApiRequest<ResponseListUpdates> {

    private static final String REST_PATH = "listupdates";

    /**
     * Create a request for the method "listupdates".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link Listupdates#execute()} method to invoke the remote operation.
     *
     * @param content the {@link RequestGetApiUpdates}
     */
    protected Listupdates(RequestGetApiUpdates content) {
      super(Api.this, "POST", REST_PATH, content, ResponseListUpdates.class);
    }

    @Override
    public Listupdates setAlt(String alt) {
      return (Listupdates) super.setAlt(alt);
    }

    @Override
    public Listupdates setFields(String fields) {
      return (Listupdates) super.setFields(fields);
    }

    @Override
    public Listupdates setKey(String key) {
      return (Listupdates) super.setKey(key);
    }

    @Override
    public Listupdates setOauthToken(String oauthToken) {
      return (Listupdates) super.setOauthToken(oauthToken);
    }

    @Override
    public Listupdates setPrettyPrint(Boolean prettyPrint) {
      return (Listupdates) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Listupdates setQuotaUser(String quotaUser) {
      return (Listupdates) super.setQuotaUser(quotaUser);
    }

    @Override
    public Listupdates setUserIp(String userIp) {
      return (Listupdates) super.setUserIp(userIp);
    }

    @Override
    public Listupdates set(String parameterName, Object value) {
      return (Listupdates) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "save".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link Save#execute()} method to invoke the remote operation.
   *
   * @param content the {@link RequestSaveApi}
   * @return the request
   */
  public Save save(RequestSaveApi content) throws IOException {
    Save result = new Save(content);
    initialize(result);
    return result;
  }

  public class Save extends ApiRequest<ResponseSaveApi> {

    private static final String REST_PATH = "save";

    /**
     * Create a request for the method "save".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link Save#execute()} method to invoke the remote operation.
     *
     * @param content the {@link RequestSaveApi}
     */
    protected Save(RequestSaveApi content) {
      super(Api.this, "POST", REST_PATH, content, ResponseSaveApi.class);
    }

    @Override
    public Save setAlt(String alt) {
      return (Save) super.setAlt(alt);
    }

    @Override
    public Save setFields(String fields) {
      return (Save) super.setFields(fields);
    }

    @Override
    public Save setKey(String key) {
      return (Save) super.setKey(key);
    }

    @Override
    public Save setOauthToken(String oauthToken) {
      return (Save) super.setOauthToken(oauthToken);
    }

    @Override
    public Save setPrettyPrint(Boolean prettyPrint) {
      return (Save) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Save setQuotaUser(String quotaUser) {
      return (Save) super.setQuotaUser(quotaUser);
    }

    @Override
    public Save setUserIp(String userIp) {
      return (Save) super.setUserIp(userIp);
    }

    @Override
    public Save set(String parameterName, Object value) {
      return (Save) super.set(parameterName, value);
    }
  }

  /**
   * Create a request for the method "savemultiple".
   *
   * This request holds the parameters needed by the api server.  After setting any optional
   * parameters, call the {@link Savemultiple#execute()} method to invoke the remote operation.
   *
   * @param content the {@link RequestSaveApis}
   * @return the request
   */
  public Savemultiple savemultiple(RequestSaveApis content) throws IOException {
    Savemultiple result = new Savemultiple(content);
    initialize(result);
    return result;
  }

  public class Savemultiple extends ApiRequest<ResponseSaveApi> {

    private static final String REST_PATH = "savemultiple";

    /**
     * Create a request for the method "savemultiple".
     *
     * This request holds the parameters needed by the the api server.  After setting any optional
     * parameters, call the {@link Savemultiple#execute()} method to invoke the remote operation.
     *
     * @param content the {@link RequestSaveApis}
     */
    protected Savemultiple(RequestSaveApis content) {
      // Savemultiple posts a RequestSaveApis but parses the same ResponseSaveApi type as Save.
      super(Api.this, "POST", REST_PATH, content, ResponseSaveApi.class);
    }

    @Override
    public Savemultiple setAlt(String alt) {
      return (Savemultiple) super.setAlt(alt);
    }

    @Override
    public Savemultiple setFields(String fields) {
      return (Savemultiple) super.setFields(fields);
    }

    @Override
    public Savemultiple setKey(String key) {
      return (Savemultiple) super.setKey(key);
    }

    @Override
    public Savemultiple setOauthToken(String oauthToken) {
      return (Savemultiple) super.setOauthToken(oauthToken);
    }

    @Override
    public Savemultiple setPrettyPrint(Boolean prettyPrint) {
      return (Savemultiple) super.setPrettyPrint(prettyPrint);
    }

    @Override
    public Savemultiple setQuotaUser(String quotaUser) {
      return (Savemultiple) super.setQuotaUser(quotaUser);
    }

    @Override
    public Savemultiple setUserIp(String userIp) {
      return (Savemultiple) super.setUserIp(userIp);
    }

    @Override
    public Savemultiple set(String parameterName, Object value) {
      return (Savemultiple) super.set(parameterName, value);
    }
  }

  /**
   * Builder for {@link Api}.
   */
  public static final class Builder extends com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient.Builder {

    /**
     * Returns an instance of a new builder.
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public Builder(HttpTransport transport, JsonFactory jsonFactory,
        HttpRequestInitializer httpRequestInitializer) {
      super(
          transport,
          jsonFactory,
          DEFAULT_ROOT_URL,
          DEFAULT_SERVICE_PATH,
          httpRequestInitializer,
          false);
      setBatchPath(DEFAULT_BATCH_PATH);
    }

    /** Builds a new instance of {@link Api}. */
    @Override
    public Api build() {
      // Each call creates a new Api from the builder's settings at that moment.
      return new Api(this);
    }

    @Override
    public Builder setRootUrl(String rootUrl) {
      // The root URL keeps its own trailing part separate from the service path. Batch requests
      // use the root URL alone, while normal requests use root plus service path.
      return (Builder) super.setRootUrl(rootUrl);
    }

    @Override
    public Builder setServicePath(String servicePath) {
      return (Builder) super.setServicePath(servicePath);
    }

    @Override
    public Builder setBatchPath(String batchPath) {
      return (Builder) super.setBatchPath(batchPath);
    }

    @Override
    public Builder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
      // This HTTP request initializer works on the raw HttpRequest. The request initializer set
      // through setApiRequestInitializer works on the API request objects before they become HTTP
      // requests.
      return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
    }

    @Override
    public Builder setApplicationName(String applicationName) {
      return (Builder) super.setApplicationName(applicationName);
    }

    @Override
    public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
      // Pattern checks apply to parameters declared with patterns. None of the requests in this
      // class declares one, so this setting has no visible effect on them.
      return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
    }

    @Override
    public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
      return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
    }

    @Override
    public Builder setSuppressAllChecks(boolean suppressAllChecks) {
      // Sets both the pattern and the required parameter suppression. The checkNotNull calls in
      // the request constructors still run either way.
      return (Builder) super.setSuppressAllChecks(suppressAllChecks);
    }

    /**
     * Set the {@link ApiRequestInitializer}.
     */
    public Builder setApiRequestInitializer(
        ApiRequestInitializer apiRequestInitializer) {
      // Stores the initializer in the same slot as setGoogleClientRequestInitializer, so whichever
      // of the two is called last is the one applied to requests.
      return (Builder) super.setGoogleClientRequestInitializer(apiRequestInitializer);
    }

    @Override
    public Builder setGoogleClientRequestInitializer(
        GoogleClientRequestInitializer googleClientRequestInitializer) {
      return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
    }
  }
}
