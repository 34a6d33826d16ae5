/*
 * Hooks into request creation for the messaging client. The library calls initializeJsonRequest on
 * each new request; it first applies the common parameters held by the superclass and then passes
 * the request, cast to MessagingRequest, to initializeMessagingRequest.
 */
package com.fenvolia.autotools.server.messaging;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

/**
 * Request initializer for the messaging service; subclasses override
 * {@link #initializeMessagingRequest(MessagingRequest)}.
 */
public class MessagingRequestInitializer extends CommonGoogleJsonClientRequestInitializer {

    /**
     * Each constructor forwards its arguments unchanged to the matching superclass constructor.
     */
    public MessagingRequestInitializer() {
        super();
    }

    public MessagingRequestInitializer(String rootUrl) {
        super(rootUrl);
    }

    public MessagingRequestInitializer(String rootUrl, String servicePath) {
        super(rootUrl, servicePath);
    }

    /**
     * Initializes a messaging request. Does nothing by default.
     */
    protected void initializeMessagingRequest(MessagingRequest<?> request) throws IOException {
    }

    @Override
    public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request) throws IOException {
        super.initializeJsonRequest(request);
        // Runs after the common step, so values set here replace those set by the superclass. The
        // cast requires the request to be a MessagingRequest, which SendMessage is.
        initializeMessagingRequest((MessagingRequest<?>) request);
    }
}
