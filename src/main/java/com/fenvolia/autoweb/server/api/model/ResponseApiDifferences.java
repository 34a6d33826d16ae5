package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for ResponseApiDifferences.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted when working with the backend.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class ResponseApiDifferences extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<Difference> differences;
  static {
    // References the list's element type
    Data.nullOf(Difference.class);
  }

  /**
   * The value may be {@code null}.
   */
  @Key
  private String errorMessage;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean success;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Boolean userAuthError;

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<Difference> getDifferences() {
    // Null when the response has no list, so check before iterating.
    return differences;
  }

  /**
   * @param differences differences or {@code null} for none
   */
  public ResponseApiDifferences setDifferences(java.util.List<Difference> differences) {
    this.differences = differences;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * @param errorMessage errorMessage or {@code null} for none
   */
  public ResponseApiDifferences setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getSuccess() {
    // Null when the response omits it. Unboxing it straight to boolean throws
    // NullPointerException.
    return success;
  }

  /**
   * @param success success or {@code null} for none
   */
  public ResponseApiDifferences setSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getUserAuthError() {
    // Also null when omitted. Check before unboxing.
    return userAuthError;
  }

  /**
   * @param userAuthError userAuthError or {@code null} for none
   */
  public ResponseApiDifferences setUserAuthError(Boolean userAuthError) {
    this.userAuthError = userAuthError;
    return this;
  }

  /**
   * Narrows the inherited return type so that chained calls keep this class.
   */
  @Override
  public ResponseApiDifferences set(String fieldName, Object value) {
    return (ResponseApiDifferences) super.set(fieldName, value);
  }

  /**
   * Only narrows the return type of GenericJson.clone.
   */
  @Override
  public ResponseApiDifferences clone() {
    return (ResponseApiDifferences) super.clone();
  }

}
