package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for RequestSaveApi.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted when working with the backend.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class RequestSaveApi extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String apiJson;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean overwrite;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String user;

  /**
   * @return value or {@code null} for none
   */
  public String getApiJson() {
    return apiJson;
  }

  /**
   * @param apiJson apiJson or {@code null} for none
   */
  public RequestSaveApi setApiJson(String apiJson) {
    this.apiJson = apiJson;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getOverwrite() {
    // Null when never set, which is distinct from false. Unboxing it to boolean throws
    // NullPointerException.
    return overwrite;
  }

  /**
   * @param overwrite overwrite or {@code null} for none
   */
  public RequestSaveApi setOverwrite(Boolean overwrite) {
    this.overwrite = overwrite;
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
  public RequestSaveApi setUser(String user) {
    this.user = user;
    return this;
  }

  /**
   * Narrows the inherited return type so that chained calls keep this class.
   */
  @Override
  public RequestSaveApi set(String fieldName, Object value) {
    return (RequestSaveApi) super.set(fieldName, value);
  }

  /**
   * Only narrows the return type of GenericJson.clone.
   */
  @Override
  public RequestSaveApi clone() {
    return (RequestSaveApi) super.clone();
  }

}
