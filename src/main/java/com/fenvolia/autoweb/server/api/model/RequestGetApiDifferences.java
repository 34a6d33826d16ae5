package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for RequestGetApiDifferences.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted when working with the backend.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class RequestGetApiDifferences extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String apiJson;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean invertComparison;

  /**
   * @return value or {@code null} for none
   */
  public String getApiJson() {
    return apiJson;
  }

  /**
   * @param apiJson apiJson or {@code null} for none
   */
  public RequestGetApiDifferences setApiJson(String apiJson) {
    this.apiJson = apiJson;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getInvertComparison() {
    // Null when never set. Unboxing it to boolean throws NullPointerException.
    return invertComparison;
  }

  /**
   * @param invertComparison invertComparison or {@code null} for none
   */
  public RequestGetApiDifferences setInvertComparison(Boolean invertComparison) {
    this.invertComparison = invertComparison;
    return this;
  }

  /**
   * Narrows the inherited return type so that chained calls keep this class.
   */
  @Override
  public RequestGetApiDifferences set(String fieldName, Object value) {
    return (RequestGetApiDifferences) super.set(fieldName, value);
  }

  /**
   * Only narrows the return type of GenericJson.clone.
   */
  @Override
  public RequestGetApiDifferences clone() {
    return (RequestGetApiDifferences) super.clone();
  }

}
