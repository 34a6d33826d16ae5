/*
 * Carries the common outcome of a registration server call as JSON: an error message, a success
 * flag and a flag for user authentication failure. The parser fills the @Key fields, and the
 * setters return this so calls can be chained.
 */
package com.fenvolia.autotools.server.registration.model;

import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;

public final class ResponseBase extends GenericJson {
    @Key
    private String errorMessage;
    /**
     * Boxed Boolean fields stay null when the JSON omits the key, so callers must check for null
     * before unboxing them.
     */
    @Key
    private Boolean success;
    @Key
    private Boolean userAuthError;

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public Boolean getSuccess() {
        return this.success;
    }

    public Boolean getUserAuthError() {
        return this.userAuthError;
    }

    public ResponseBase setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public ResponseBase setSuccess(Boolean success) {
        this.success = success;
        return this;
    }

    public ResponseBase setUserAuthError(Boolean userAuthError) {
        this.userAuthError = userAuthError;
        return this;
    }

    @Override
    public ResponseBase set(String fieldName, Object value) {
        return (ResponseBase) super.set(fieldName, value);
    }

    @Override
    public ResponseBase clone() {
        return (ResponseBase) super.clone();
    }
}
