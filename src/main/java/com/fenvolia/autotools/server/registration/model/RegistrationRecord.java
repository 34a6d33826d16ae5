/*
 * Holds one device registration record as a JSON object for the google-api-client parser, which
 * fills each @Key field from the JSON property of the same name. The setters return the record so
 * calls can be chained, and set and clone are overridden only to narrow their return type to this
 * class.
 */
package com.fenvolia.autotools.server.registration.model;

import com.google.api.client.util.Key;

import com.google.api.client.json.GenericJson;

public final class RegistrationRecord extends GenericJson {
    @Key
    private String deviceId;

    @Key
    private String regId;

    @Key
    private String userAccount;

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getRegId() {
        return this.regId;
    }

    public String getUserAccount() {
        return this.userAccount;
    }

    public RegistrationRecord setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public RegistrationRecord setRegId(String regId) {
        this.regId = regId;
        return this;
    }

    public RegistrationRecord setUserAccount(String userAccount) {
        this.userAccount = userAccount;
        return this;
    }

    /**
     * The cast holds because GenericJson.set returns the same object it was called on.
     */
    @Override
    public RegistrationRecord set(String fieldName, Object value) {
        return (RegistrationRecord) super.set(fieldName, value);
    }

    @Override
    public RegistrationRecord clone() {
        return (RegistrationRecord) super.clone();
    }
}
