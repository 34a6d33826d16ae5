package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;

/**
 * Model definition for ApiForUpdate.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted when working with the backend.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class ApiForUpdate extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String apiId;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String apiName;

  /**
   * The value may be {@code null}.
   */
  @Key
  @JsonString
  private Long lastUpdate;

  /**
   * @return value or {@code null} for none
   */
  public String getApiId() {
    return apiId;
  }

  /**
   * @param apiId apiId or {@code null} for none
   */
  public ApiForUpdate setApiId(String apiId) {
    this.apiId = apiId;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getApiName() {
    return apiName;
  }

  /**
   * @param apiName apiName or {@code null} for none
   */
  public ApiForUpdate setApiName(String apiName) {
    this.apiName = apiName;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Long getLastUpdate() {
    // Null when absent. Unboxing it to long throws NullPointerException.
    return lastUpdate;
  }

  /**
   * @param lastUpdate lastUpdate or {@code null} for none
   */
  public ApiForUpdate setLastUpdate(Long lastUpdate) {
    this.lastUpdate = lastUpdate;
    return this;
  }

  /**
   * Narrows the inherited return type so that chained calls keep ApiForUpdate.
   */
  @Override
  public ApiForUpdate set(String fieldName, Object value) {
    return (ApiForUpdate) super.set(fieldName, value);
  }

  /**
   * Only narrows the return type of GenericJson.clone.
   */
  @Override
  public ApiForUpdate clone() {
    return (ApiForUpdate) super.clone();
  }

}
