package com.fenvolia.autoweb.server.joaoappstrials.model;

import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;

/**
 * Trial response record. Every field is a boxed type and may be null, so check success and
 * userAuthError for null before unboxing them. Setters return this so calls can be chained.
 */
public final class ResponseTrial extends GenericJson {

    /**
     * The value may be {@code null}.
     */
    @Key
    @JsonString
    private java.lang.Long dateEnd;

    /**
     * The value may be {@code null}.
     */
    @Key
    private java.lang.String errorMessage;

    /**
     * The value may be {@code null}.
     */
    @Key
    private java.lang.Boolean success;

    /**
     * The value may be {@code null}.
     */
    @Key
    private java.lang.Boolean userAuthError;

    /**
     * @return value or {@code null} for none
     */
    public java.lang.Long getDateEnd() {
        return dateEnd;
    }

    /**
     * @param dateEnd dateEnd or {@code null} for none
     */
    public ResponseTrial setDateEnd(java.lang.Long dateEnd) {
        this.dateEnd = dateEnd;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public java.lang.String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @param errorMessage errorMessage or {@code null} for none
     */
    public ResponseTrial setErrorMessage(java.lang.String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public java.lang.Boolean getSuccess() {
        return success;
    }

    /**
     * @param success success or {@code null} for none
     */
    public ResponseTrial setSuccess(java.lang.Boolean success) {
        this.success = success;
        return this;
    }

    /**
     * @return value or {@code null} for none
     */
    public java.lang.Boolean getUserAuthError() {
        return userAuthError;
    }

    /**
     * @param userAuthError userAuthError or {@code null} for none
     */
    public ResponseTrial setUserAuthError(java.lang.Boolean userAuthError) {
        this.userAuthError = userAuthError;
        return this;
    }

    /**
     * Overridden only to narrow the return type, so chained set calls keep ResponseTrial.
     */
    @Override
    public ResponseTrial set(String fieldName, Object value) {
        return (ResponseTrial) super.set(fieldName, value);
    }

    /**
     * Narrows the return type of clone to ResponseTrial.
     */
    @Override
    public ResponseTrial clone() {
        return (ResponseTrial) super.clone();
    }

}
