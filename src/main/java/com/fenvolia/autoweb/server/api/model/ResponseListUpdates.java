package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

@SuppressWarnings("javadoc")
public final class ResponseListUpdates extends com.google.api.client.json.GenericJson {

  // Static reference to the list element type.
  static {
    // Runs once when this class is initialized, so ApiForUpdate is loaded before any instance
    // exists.
    Data.nullOf(ApiForUpdate.class);
  }

  @Key
  private List<ApiForUpdate> apis;

  @Key
  private String errorMessage;

  @Key
  private Boolean success;

  @Key
  private Boolean userAuthError;

  /**
   * @return value or {@code null} for none
   */
  public List<ApiForUpdate> getApis() {
    return apis;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getSuccess() {
    // Null when the key is absent, and unboxing it directly throws NullPointerException.
    return success;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getUserAuthError() {
    return userAuthError;
  }

  /**
   * @param apis apis or {@code null} for none
   */
  public ResponseListUpdates setApis(List<ApiForUpdate> apis) {
    this.apis = apis;
    return this;
  }

  /**
   * @param errorMessage errorMessage or {@code null} for none
   */
  public ResponseListUpdates setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  /**
   * @param success success or {@code null} for none
   */
  public ResponseListUpdates setSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  /**
   * @param userAuthError userAuthError or {@code null} for none
   */
  public ResponseListUpdates setUserAuthError(Boolean userAuthError) {
    this.userAuthError = userAuthError;
    return this;
  }

  @Override
  public ResponseListUpdates set(String fieldName, Object value) {
    // The cast narrows the return type so chained calls keep ResponseListUpdates.
    return (ResponseListUpdates) super.set(fieldName, value);
  }

  @Override
  public ResponseListUpdates clone() {
    return (ResponseListUpdates) super.clone();
  }

}
