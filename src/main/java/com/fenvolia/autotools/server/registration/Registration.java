/*
 * Builds calls to a push-registration web service on top of the Google API client library. The
 * Builder fills in the default root URL and service path, and build() turns it into a client.
 * register() wraps a RegistrationRecord in a POST request on the "register" path, and the reply is
 * read as a ResponseBase.
 */
package com.fenvolia.autotools.server.registration;

import com.fenvolia.autotools.server.registration.model.RegistrationRecord;
import com.fenvolia.autotools.server.registration.model.ResponseBase;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

/**
 * Client for the push-registration service, in the style of {@link
 * com.fenvolia.autotools.server.messaging.Messaging}. Requests resolve against DEFAULT_BASE_URL
 * unless the builder changes the root URL.
 */
public class Registration extends AbstractGoogleJsonClient {

    static {
        // The check runs once, when the class loads. If the google-api-client major version isn't
        // 1, or its minor version is below 15, Preconditions throws IllegalStateException and the
        // class can't be used.
        Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
                "You are currently running with version %s of google-api-client. " +
                        "You need at least version 1.15 of google-api-client to run version " +
                        "1.25.0 of the registration library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
    }

    public static final String DEFAULT_ROOT_URL = "https://api-server.example/_ah/api/";

    public static final String DEFAULT_SERVICE_PATH = "registration/v1/";

    /**
     * This is the base URL the builder starts with. Both parts are compile-time constants, so
     * changing either one changes this value too.
     */
    public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

    public Registration(HttpTransport transport, JsonFactory jsonFactory,
                        HttpRequestInitializer httpRequestInitializer) {
        // The public constructor delegates to the Builder, so both ways of creating a client share
        // its defaults.
        this(new Builder(transport, jsonFactory, httpRequestInitializer));
    }

    Registration(Builder builder) {
        super(builder);
    }

    /**
     * Create a request for the method "register": posts the device's push token and answers
     * whether the server stored it. The returned request is already initialized by the client.
     */
    public Register register(RegistrationRecord content) throws IOException {
        Register result = new Register(content);
        initialize(result);
        return result;
    }

    public class Register extends AbstractGoogleJsonClientRequest<ResponseBase> {

        private static final String REST_PATH = "register";

        protected Register(RegistrationRecord content) {
            // The relative path is resolved against the client's root URL plus service path, and
            // the JSON reply is parsed into ResponseBase.
            super(Registration.this, "POST", REST_PATH, content, ResponseBase.class);
        }
    }

    /**
     * Builder for {@link Registration}.
     */
    public static final class Builder extends AbstractGoogleJsonClient.Builder {

        public Builder(HttpTransport transport, JsonFactory jsonFactory,
                       HttpRequestInitializer httpRequestInitializer) {
            // The final false is the legacy data-wrapper flag, so requests and replies are plain
            // JSON with no "data" envelope.
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH,
                    httpRequestInitializer, false);
        }

        @Override
        public Registration build() {
            return new Registration(this);
        }

        @Override
        public Builder setRootUrl(String rootUrl) {
            // This override only narrows the return type, so a caller can chain straight into
            // build() without a cast.
            return (Builder) super.setRootUrl(rootUrl);
        }
    }
}
