package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for RequestGetApiUpdates.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted when working with the backend.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class RequestGetApiUpdates extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<ApiForUpdate> apis;
  static {
    // References the list's element type
    Data.nullOf(ApiForUpdate.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<ApiForUpdate> getApis() {
    // Null when absent, so check before iterating.
    return apis;
  }

  /**
   * @param apis apis or {@code null} for none
   */
  public RequestGetApiUpdates setApis(java.util.List<ApiForUpdate> apis) {
    this.apis = apis;
    return this;
  }

  /**
   * Narrows the inherited return type so that chained calls keep this class.
   */
  @Override
  public RequestGetApiUpdates set(String fieldName, Object value) {
    return (RequestGetApiUpdates) super.set(fieldName, value);
  }

  /**
   * Only narrows the return type of GenericJson.clone.
   */
  @Override
  public RequestGetApiUpdates clone() {
    return (RequestGetApiUpdates) super.clone();
  }

}
