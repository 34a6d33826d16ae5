package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for ApiBasic.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted when working with the backend.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class ApiBasic extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String description;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String id;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String imageUrl;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer numberOfActions;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer numberOfInputs;

  /**
   * The value may be {@code null}.
   */
  @Key
  private Integer numberOfOutputs;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String sensitiveInfoStatus;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String user;

  /**
   * @return value or {@code null} for none
   */
  public String getDescription() {
    return description;
  }

  /**
   * @param description description or {@code null} for none
   */
  public ApiBasic setDescription(String description) {
    this.description = description;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getId() {
    return id;
  }

  /**
   * @param id id or {@code null} for none
   */
  public ApiBasic setId(String id) {
    this.id = id;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getImageUrl() {
    return imageUrl;
  }

  /**
   * @param imageUrl imageUrl or {@code null} for none
   */
  public ApiBasic setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getName() {
    return name;
  }

  /**
   * @param name name or {@code null} for none
   */
  public ApiBasic setName(String name) {
    this.name = name;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getNumberOfActions() {
    // Null when the backend sent no count. Unboxing it straight to int throws
    // NullPointerException.
    return numberOfActions;
  }

  /**
   * @param numberOfActions numberOfActions or {@code null} for none
   */
  public ApiBasic setNumberOfActions(Integer numberOfActions) {
    this.numberOfActions = numberOfActions;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getNumberOfInputs() {
    // Null when absent, as with numberOfActions. Check before unboxing.
    return numberOfInputs;
  }

  /**
   * @param numberOfInputs numberOfInputs or {@code null} for none
   */
  public ApiBasic setNumberOfInputs(Integer numberOfInputs) {
    this.numberOfInputs = numberOfInputs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getNumberOfOutputs() {
    // Null when absent. Check before unboxing.
    return numberOfOutputs;
  }

  /**
   * @param numberOfOutputs numberOfOutputs or {@code null} for none
   */
  public ApiBasic setNumberOfOutputs(Integer numberOfOutputs) {
    this.numberOfOutputs = numberOfOutputs;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getSensitiveInfoStatus() {
    return sensitiveInfoStatus;
  }

  /**
   * @param sensitiveInfoStatus sensitiveInfoStatus or {@code null} for none
   */
  public ApiBasic setSensitiveInfoStatus(String sensitiveInfoStatus) {
    this.sensitiveInfoStatus = sensitiveInfoStatus;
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
  public ApiBasic setUser(String user) {
    this.user = user;
    return this;
  }

  /**
   * Narrows the return type of the inherited set so that chained calls keep ApiBasic.
   */
  @Override
  public ApiBasic set(String fieldName, Object value) {
    return (ApiBasic) super.set(fieldName, value);
  }

  /**
   * Only narrows the return type. The work is done by GenericJson.clone.
   */
  @Override
  public ApiBasic clone() {
    return (ApiBasic) super.clone();
  }

}
