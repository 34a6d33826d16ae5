/*
 * Client for a single REST method of a messaging service, built on the Google API client library.
 * A Builder or the public constructor fixes transport, JSON factory, root URL and service path.
 * messagingEndpoint().sendMessage(text) then creates a POST request whose path is the message
 * itself, and the client initializes that request before returning it. Callers run it with the
 * request's inherited execute methods; the response type is Void.
 */
package com.fenvolia.autotools.server.messaging;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;

import java.io.IOException;

import com.google.api.client.json.JsonFactory;

public class Messaging extends AbstractGoogleJsonClient {

    static {
        // Runs once when the class loads. Preconditions.checkState throws IllegalStateException
        // unless the library is version 1.x with minor version 15 or more, so 1.14 or 2.0 fail
        // before any client exists.
        Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
                "You are currently running with version %s of google-api-client. " +
                        "You need at least version 1.15 of google-api-client to run version " +
                        "1.25.0 of the messaging library.", com.google.api.client.googleapis.GoogleUtils.VERSION);
    }

    /**
     * The default encoded root URL of the service.
     */
    public static final String DEFAULT_ROOT_URL = "https://messaging-api.example/_ah/api/";

    /**
     * The default encoded service path of the service.
     */
    public static final String DEFAULT_SERVICE_PATH = "messaging/v1/sendMessage/";

    /**
     * The default encoded base URL of the service.
     */
    public static final String DEFAULT_BASE_URL = DEFAULT_ROOT_URL + DEFAULT_SERVICE_PATH;

    /**
     * The default encoded batch path of the service.
     */
    public static final String DEFAULT_BATCH_PATH = "batch";

    /**
     * Constructor.
     *
     * <p>
     * Use {@link Builder} if you need to specify any of the optional parameters.
     * </p>
     *
     * @param transport HTTP transport
     * @param jsonFactory JSON factory
     * @param httpRequestInitializer HTTP request initializer
     */
    public Messaging(HttpTransport transport, JsonFactory jsonFactory,
                                 HttpRequestInitializer httpRequestInitializer) {
        // Uses the default root URL, service path and batch path; for other values or a request
        // initializer, use Builder.
        this(new Builder(transport, jsonFactory, httpRequestInitializer));
    }

    @Override
    protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
        // The library's initialize applies the client's GoogleClientRequestInitializer, if one was
        // set, to each new request.
        super.initialize(httpClientRequest);
    }

    /**
     * Each call returns a new view bound to this client with no state of its own, so keeping or
     * discarding it costs nothing.
     */
    public MessagingEndpoint messagingEndpoint() {
        return new MessagingEndpoint();
    }

    /**
     * The "messagingEndpoint" collection of methods.
     */
    public class MessagingEndpoint {

        /**
         * Create a request for the method "messagingEndpoint.sendMessage".
         *
         * The returned request is already initialized by the client.
         *
         * @param message
         * @return the request
         */
        public SendMessage sendMessage(String message) throws IOException {
            SendMessage result = new SendMessage(message);
            // Initializing here lets a MessagingRequestInitializer set common parameters before
            // the caller sees the request, so the caller's own setters run afterwards and can
            // override them.
            initialize(result);
            return result;
        }

        public class SendMessage extends MessagingRequest<Void> {

            private static final String REST_PATH = "{message}";

            /**
             * Create a POST request for the method "messagingEndpoint.sendMessage".
             *
             * @param message
             */
            protected SendMessage(String message) {
                // No request content is sent, and Void.class means no typed result is parsed from
                // the response.
                super(Messaging.this, "POST", REST_PATH, null, Void.class);
                // Preconditions.checkNotNull throws NullPointerException with this text when
                // message is null.
                this.message = Preconditions.checkNotNull(message,
                        "Required parameter message must be specified.");
            }

            /**
             * Overridden only to narrow the return type so chained calls stay on SendMessage; the
             * setters below follow the same pattern.
             */
            @Override
            public SendMessage set(String parameterName, Object value) {
                return (SendMessage) super.set(parameterName, value);
            }

            @Key
            private String message;

            public String getMessage() {
                return message;
            }

            /**
             * Replaces the text placed into the path when the request URL is built; it can still
             * be called after sendMessage.
             */
            public SendMessage setMessage(String message) {
                this.message = message;
                return this;
            }

            @Override
            public SendMessage setAlt(String alt) {
                return (SendMessage) super.setAlt(alt);
            }

            @Override
            public SendMessage setFields(String fields) {
                return (SendMessage) super.setFields(fields);
            }

            @Override
            public SendMessage setKey(String key) {
                return (SendMessage) super.setKey(key);
            }

            @Override
            public SendMessage setOauthToken(String oauthToken) {
                return (SendMessage) super.setOauthToken(oauthToken);
            }

            @Override
            public SendMessage setPrettyPrint(Boolean prettyPrint) {
                return (SendMessage) super.setPrettyPrint(prettyPrint);
            }

            @Override
            public SendMessage setQuotaUser(String quotaUser) {
                return (SendMessage) super.setQuotaUser(quotaUser);
            }

            @Override
            public SendMessage setUserIp(String userIp) {
                return (SendMessage) super.setUserIp(userIp);
            }

        }

    }

    /**
     * Builder for {@link Messaging}.
     */
    public static final class Builder extends AbstractGoogleJsonClient.Builder {

        public Builder(HttpTransport transport, JsonFactory jsonFactory,
                       HttpRequestInitializer httpRequestInitializer) {
            // The final false is the library's legacy data wrapper flag, so JSON bodies are read
            // and written without an outer "data" wrapper.
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH,
                    httpRequestInitializer, false);
            // Set right away so build() picks it up unless setBatchPath is called again on this
            // builder.
            setBatchPath(DEFAULT_BATCH_PATH);
        }

        /** Builds a new instance of {@link Messaging}. */
        @Override
        public Messaging build() {
            // Uses the package-private constructor, so every setting made on this builder is
            // carried into the client.
            return new Messaging(this);
        }

        @Override
        public Builder setRootUrl(String rootUrl) {
            // The narrowed return type keeps chained builder calls typed as Builder; the setters
            // below do the same.
            return (Builder) super.setRootUrl(rootUrl);
        }

        @Override
        public Builder setServicePath(String servicePath) {
            return (Builder) super.setServicePath(servicePath);
        }

        @Override
        public Builder setBatchPath(String batchPath) {
            return (Builder) super.setBatchPath(batchPath);
        }

        @Override
        public Builder setHttpRequestInitializer(HttpRequestInitializer httpRequestInitializer) {
            return (Builder) super.setHttpRequestInitializer(httpRequestInitializer);
        }

        @Override
        public Builder setApplicationName(String applicationName) {
            return (Builder) super.setApplicationName(applicationName);
        }

        @Override
        public Builder setSuppressPatternChecks(boolean suppressPatternChecks) {
            return (Builder) super.setSuppressPatternChecks(suppressPatternChecks);
        }

        @Override
        public Builder setSuppressRequiredParameterChecks(boolean suppressRequiredParameterChecks) {
            return (Builder) super.setSuppressRequiredParameterChecks(suppressRequiredParameterChecks);
        }

        @Override
        public Builder setSuppressAllChecks(boolean suppressAllChecks) {
            return (Builder) super.setSuppressAllChecks(suppressAllChecks);
        }

        /**
         * Set the {@link MessagingRequestInitializer}.
         */
        public Builder setMessagingRequestInitializer(
                MessagingRequestInitializer messagingRequestInitializer) {
            // Stores the initializer in the same slot as setGoogleClientRequestInitializer, so
            // whichever is called last wins; it then runs on each request through initialize.
            return (Builder) super.setGoogleClientRequestInitializer(messagingRequestInitializer);
        }

        @Override
        public Builder setGoogleClientRequestInitializer(
                GoogleClientRequestInitializer googleClientRequestInitializer) {
            return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
        }
    }

    /**
     * Shared by build() and the public constructor; all settings come from the builder.
     */
    Messaging(Builder builder) {
        super(builder);
    }
}
