package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Key;

import java.util.List;

@SuppressWarnings("javadoc")
public final class ResponseListApisBasic extends com.google.api.client.json.GenericJson {

  @Key
  private List<ApiBasic> apisBasic;

  @Key
  private String errorMessage;

  @Key
  private Boolean success;

  @Key
  private Boolean userAuthError;

  /**
   * @return value or {@code null} for none
   */
  public List<ApiBasic> getApisBasic() {
    return apisBasic;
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
    // This is a boxed Boolean, and unboxing a null into boolean throws NullPointerException, so
    // compare it with Boolean.TRUE.
    return success;
  }

  /**
   * @return value or {@code null} for none
   */
  public Boolean getUserAuthError() {
    return userAuthError;
  }

  /**
   * @param apisBasic apisBasic or {@code null} for none
   */
  public ResponseListApisBasic setApisBasic(List<ApiBasic> apisBasic) {
    // This stores the caller's list reference itself, so later edits to that list show through
    // this object.
    this.apisBasic = apisBasic;
    return this;
  }

  /**
   * @param errorMessage errorMessage or {@code null} for none
   */
  public ResponseListApisBasic setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  /**
   * @param success success or {@code null} for none
   */
  public ResponseListApisBasic setSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  /**
   * @param userAuthError userAuthError or {@code null} for none
   */
  public ResponseListApisBasic setUserAuthError(Boolean userAuthError) {
    this.userAuthError = userAuthError;
    return this;
  }

  @Override
  public ResponseListApisBasic set(String fieldName, Object value) {
    return (ResponseListApisBasic) super.set(fieldName, value);
  }

  @Override
  public ResponseListApisBasic clone() {
    return (ResponseListApisBasic) super.clone();
  }

}
