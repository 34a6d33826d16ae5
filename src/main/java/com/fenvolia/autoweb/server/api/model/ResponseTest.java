package com.fenvolia.autoweb.server.api.model;

import com.google.api.client.util.Key;

public final class ResponseTest extends com.google.api.client.json.GenericJson {

    /**
     * The value may be {@code null}.
     */
    @Key
    private Boolean success;

    /**
     * @return value or {@code null} for none
     */
    public Boolean getSuccess() {
        return success;
    }

    /**
     * @param success success or {@code null} for none
     */
    public ResponseTest setSuccess(Boolean success) {
        this.success = success;
        return this;
    }

    /**
     * Narrows the return type so chained calls stay typed as ResponseTest.
     */
    @Override
    public ResponseTest set(String fieldName, Object value) {
        return (ResponseTest) super.set(fieldName, value);
    }

    @Override
    public ResponseTest clone() {
        return (ResponseTest) super.clone();
    }

}
