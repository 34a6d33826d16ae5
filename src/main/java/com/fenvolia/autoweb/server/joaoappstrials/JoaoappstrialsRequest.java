package com.fenvolia.autoweb.server.joaoappstrials;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * Base request for Joaoappstrials operations, holding the common query parameters.
 */
@SuppressWarnings("javadoc")
abstract public class JoaoappstrialsRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  @Key
  private String alt;

  /**
   * Selector specifying which fields to include in a partial response.
   */
  @Key
  private String fields;

  /**
   * API key.
   */
  @Key
  private String key;

  /**
   * OAuth 2.0 token for the current user.
   */
  @Key("oauth_token")
  private String oauthToken;

  @Key
  private Boolean prettyPrint;

  @Key
  private String quotaUser;

  @Key
  private String userIp;

  /**
   * @param client
   * @param method
   * @param uriTemplate
   * @param httpContent
   * @param responseClass
   */
  public JoaoappstrialsRequest(Joaoappstrials client, String method, String uriTemplate, Object httpContent, Class<T> responseClass) {
    // httpContent is the request body; both operations here pass null, so they send none.
    super(client, method, uriTemplate, httpContent, responseClass);
  }

  public String getAlt() {
    return alt;
  }

  /**
   * Setters return this, which is what lets subclass overrides cast the result back to their own
   * type.
   */
  public JoaoappstrialsRequest<T> setAlt(String alt) {
    this.alt = alt;
    return this;
  }

  /**
   * Selector specifying which fields to include in a partial response.
   */
  public String getFields() {
    return fields;
  }

  /**
   * Selector specifying which fields to include in a partial response.
   */
  public JoaoappstrialsRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  /**
   * API key.
   */
  public String getKey() {
    return key;
  }

  /**
   * API key.
   */
  public JoaoappstrialsRequest<T> setKey(String key) {
    this.key = key;
    return this;
  }

  /**
   * OAuth 2.0 token for the current user.
   */
  public String getOauthToken() {
    return oauthToken;
  }

  /**
   * OAuth 2.0 token for the current user.
   */
  public JoaoappstrialsRequest<T> setOauthToken(String oauthToken) {
    // Sent under the query name oauth_token, not oauthToken, because of the name given to @Key.
    this.oauthToken = oauthToken;
    return this;
  }

  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  public JoaoappstrialsRequest<T> setPrettyPrint(Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  public String getQuotaUser() {
    return quotaUser;
  }

  public JoaoappstrialsRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  public String getUserIp() {
    return userIp;
  }

  public JoaoappstrialsRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  @Override
  public final Joaoappstrials getAbstractGoogleClient() {
    // The cast holds because the only constructor takes a Joaoappstrials client. It is final so
    // subclasses cannot change the client type.
    return (Joaoappstrials) super.getAbstractGoogleClient();
  }

  @Override
  public JoaoappstrialsRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return (JoaoappstrialsRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public JoaoappstrialsRequest<T> setRequestHeaders(HttpHeaders headers) {
    return (JoaoappstrialsRequest<T>) super.setRequestHeaders(headers);
  }

  @Override
  public JoaoappstrialsRequest<T> set(String parameterName, Object value) {
    return (JoaoappstrialsRequest<T>) super.set(parameterName, value);
  }
}
