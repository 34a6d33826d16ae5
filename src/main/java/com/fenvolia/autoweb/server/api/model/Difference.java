package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for Difference.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted when working with the backend.
 * </p>
 *
 */
@SuppressWarnings("javadoc")
public final class Difference extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @Key
  private String actionType;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String elementType;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String newValue;

  /**
   * The value may be {@code null}.
   */
  @Key
  private String oldValue;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<String> parent;

  /**
   * The value may be {@code null}.
   */
  @Key
  private java.util.List<String> path;

  /**
   * @return value or {@code null} for none
   */
  public String getActionType() {
    return actionType;
  }

  /**
   * @param actionType actionType or {@code null} for none
   */
  public Difference setActionType(String actionType) {
    this.actionType = actionType;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getElementType() {
    return elementType;
  }

  /**
   * @param elementType elementType or {@code null} for none
   */
  public Difference setElementType(String elementType) {
    this.elementType = elementType;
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
  public Difference setName(String name) {
    this.name = name;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getNewValue() {
    return newValue;
  }

  /**
   * @param newValue newValue or {@code null} for none
   */
  public Difference setNewValue(String newValue) {
    this.newValue = newValue;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public String getOldValue() {
    return oldValue;
  }

  /**
   * @param oldValue oldValue or {@code null} for none
   */
  public Difference setOldValue(String oldValue) {
    this.oldValue = oldValue;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<String> getParent() {
    // Null when the backend sent no list, so check before iterating.
    return parent;
  }

  /**
   * @param parent parent or {@code null} for none
   */
  public Difference setParent(java.util.List<String> parent) {
    this.parent = parent;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<String> getPath() {
    // Like parent, this list may be null and needs a check before iterating.
    return path;
  }

  /**
   * @param path path or {@code null} for none
   */
  public Difference setPath(java.util.List<String> path) {
    this.path = path;
    return this;
  }

  /**
   * Narrows the inherited return type so that chained calls keep Difference.
   */
  @Override
  public Difference set(String fieldName, Object value) {
    return (Difference) super.set(fieldName, value);
  }

  /**
   * Only narrows the return type of GenericJson.clone.
   */
  @Override
  public Difference clone() {
    return (Difference) super.clone();
  }

}
