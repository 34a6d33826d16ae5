/*
 * Carries the reply of a device-list call: the same error and status fields as ResponseBase plus a
 * list of registration records. The JSON parser fills the @Key fields, and the setters return this
 * so calls can be chained.
 */
package com.fenvolia.autotools.server.registration.model;

import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;

import java.util.List;

public final class ResponseListDevices extends GenericJson {
    @Key
    private String errorMessage;

    /**
     * The declared element type tells the parser to build a RegistrationRecord for each element of
     * the JSON array; the field stays null when the key is absent.
     */
    @Key
    private List<RegistrationRecord> records;

    @Key
    private Boolean success;

    @Key
    private Boolean userAuthError;

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public List<RegistrationRecord> getRecords() {
        return this.records;
    }

    public Boolean getSuccess() {
        return this.success;
    }

    public Boolean getUserAuthError() {
        return this.userAuthError;
    }

    public ResponseListDevices setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through this
     * response.
     */
    public ResponseListDevices setRecords(List<RegistrationRecord> records) {
        this.records = records;
        return this;
    }

    public ResponseListDevices setSuccess(Boolean success) {
        this.success = success;
        return this;
    }

    public ResponseListDevices setUserAuthError(Boolean userAuthError) {
        this.userAuthError = userAuthError;
        return this;
    }

    @Override
    public ResponseListDevices set(String fieldName, Object value) {
        return (ResponseListDevices) super.set(fieldName, value);
    }

    @Override
    public ResponseListDevices clone() {
        return (ResponseListDevices) super.clone();
    }
}
