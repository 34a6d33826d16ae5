/*
 * JSON model with no declared fields; set and clone delegate to GenericJson and cast back so
 * chained calls keep the RequestTest type.
 */
package com.fenvolia.autoweb.server.api.model;

public final class RequestTest extends com.google.api.client.json.GenericJson {

    @Override
    public RequestTest set(String fieldName, Object value) {
        return (RequestTest) super.set(fieldName, value);
    }

    @Override
    public RequestTest clone() {
        return (RequestTest) super.clone();
    }

}
