package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Key;

/**
 * Each field arrives on its own, and any of them is null when its JSON key is missing.
 */
@SuppressWarnings("javadoc")
public final class ResponseSaveApi extends com.google.api.client.json.GenericJson {

  @Key
  private String errorMessage;

  @Key
  private Boolean ignorableError;

  @Key
  private Boolean success;

  @Key
  private Boolean userAuthError;

  /**
   * @return value or {@code null} for none
   */
  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getIgnorableError() {
    // Check this apart from success. The code ties neither value to the other, so any combination
    // can occur, including both null.
    return ignorableError;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getSuccess() {
    return success;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getUserAuthError() {
    return userAuthError;
  }

  /**
   * @param errorMessage errorMessage or {@code null} for none
   */
  public ResponseSaveApi setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  /**
   * @param ignorableError ignorableError or {@code null} for none
   */
  public ResponseSaveApi setIgnorableError(Boolean ignorableError) {
    this.ignorableError = ignorableError;
    return this;
  }

  /**
   * @param success success or {@code null} for none
   */
  public ResponseSaveApi setSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  /**
   * @param userAuthError userAuthError or {@code null} for none
   */
  public ResponseSaveApi setUserAuthError(Boolean userAuthError) {
    this.userAuthError = userAuthError;
    return this;
  }

  @Override
  public ResponseSaveApi set(String fieldName, Object value) {
    return (ResponseSaveApi) super.set(fieldName, value);
  }

  @Override
  public ResponseSaveApi clone() {
    // Only the return type is narrowed here; the result is the superclass clone cast back to
    // ResponseSaveApi.
    return (ResponseSaveApi) super.clone();
  }

}
