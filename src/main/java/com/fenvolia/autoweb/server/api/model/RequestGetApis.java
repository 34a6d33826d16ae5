package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for RequestGetApis.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted when working with the backend.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class RequestGetApis extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<String> apiIds;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String user;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<String> getApiIds() {
    // Null when never set, so check before iterating.
    return apiIds;
  }

  /**
   * @param apiIds apiIds or {@code null} for none
   */
  public RequestGetApis setApiIds(java.util.List<String> apiIds) {
    this.apiIds = apiIds;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getUser() {
    return user;
  }

  /**
   * @param user user or {@code null} for none
   */
  public RequestGetApis setUser(String user) {
    this.user = user;
    return this;
  }

  /**
   * Narrows the inherited return type so that chained calls keep this class.
   */
  @Override
  public RequestGetApis set(String fieldName, Object value) {
    return (RequestGetApis) super.set(fieldName, value);
  }

  /**
   * Only narrows the return type of GenericJson.clone.
   */
  @Override
  public RequestGetApis clone() {
    return (RequestGetApis) super.clone();
  }

}
