/*
 * Base for requests built on the Google API client library: each @Key field is sent as a query
 * parameter under its field name, or under the name given in the annotation. The setters return
 * this, so parameters can be chained before the request runs, and the overrides only narrow the
 * library's return types to ApiRequest or Api. The constructor passes the HTTP method, URI
 * template, optional JSON body and response class straight to the library.
 */
package com.fenvolia.autoweb.server.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.util.Key;

/**
 * Base request that carries the query parameters shared by all calls of the API.
 *
 * @param <T> type of response object
 */
public abstract class ApiRequest<T> extends AbstractGoogleJsonClientRequest<T> {

  /**
   * Taking an Api client here is what makes the cast in getAbstractGoogleClient hold.
   */
  public ApiRequest(Api client, String method, String uriTemplate, Object jsonContent,
      Class<T> responseClass) {
    super(client, method, uriTemplate, jsonContent, responseClass);
  }

  @Key
  private String alt;

  @Key
  private String fields;

  @Key
  private String key;

  /**
   * Sent as "oauth_token" rather than under the Java field name.
   */
  @Key("oauth_token")
  private String oauthToken;

  @Key
  private Boolean prettyPrint;

  @Key
  private String quotaUser;

  @Key
  private String userIp;

  public String getAlt() {
    return alt;
  }

  public ApiRequest<T> setAlt(String alt) {
    this.alt = alt;
    return this;
  }

  public String getFields() {
    return fields;
  }

  public ApiRequest<T> setFields(String fields) {
    this.fields = fields;
    return this;
  }

  public String getKey() {
    return key;
  }

  public ApiRequest<T> setKey(String key) {
    this.key = key;
    return this;
  }

  public String getOauthToken() {
    return oauthToken;
  }

  public ApiRequest<T> setOauthToken(String oauthToken) {
    this.oauthToken = oauthToken;
    return this;
  }

  public Boolean getPrettyPrint() {
    return prettyPrint;
  }

  public ApiRequest<T> setPrettyPrint(Boolean prettyPrint) {
    this.prettyPrint = prettyPrint;
    return this;
  }

  public String getQuotaUser() {
    return quotaUser;
  }

  public ApiRequest<T> setQuotaUser(String quotaUser) {
    this.quotaUser = quotaUser;
    return this;
  }

  public String getUserIp() {
    return userIp;
  }

  public ApiRequest<T> setUserIp(String userIp) {
    this.userIp = userIp;
    return this;
  }

  @Override
  public final Api getAbstractGoogleClient() {
    // The cast cannot fail, because the constructor only accepts an Api.
    return (Api) super.getAbstractGoogleClient();
  }

  @Override
  public ApiRequest<T> setDisableGZipContent(boolean disableGZipContent) {
    return (ApiRequest<T>) super.setDisableGZipContent(disableGZipContent);
  }

  @Override
  public ApiRequest<T> setRequestHeaders(HttpHeaders headers) {
    return (ApiRequest<T>) super.setRequestHeaders(headers);
  }

  /**
   * Unlike the typed setters, this sets any parameter by name; the cast keeps chained calls typed
   * as ApiRequest.
   */
  @Override
  public ApiRequest<T> set(String parameterName, Object value) {
    return (ApiRequest<T>) super.set(parameterName, value);
  }
}
