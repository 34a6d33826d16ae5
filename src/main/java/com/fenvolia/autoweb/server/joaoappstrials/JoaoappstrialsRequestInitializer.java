package com.fenvolia.autoweb.server.joaoappstrials;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

/**
 * Joaoappstrials request initializer for setting properties like key and userIp.
 *
 * <p>
 * To insert custom logic, extend it and override {@link #initializeJoaoappstrialsRequest(JoaoappstrialsRequest)}.
 * </p>
 */
@SuppressWarnings("javadoc")
public class JoaoappstrialsRequestInitializer extends CommonGoogleJsonClientRequestInitializer {

	/**
	 * Initialize to not set key or userIp.
	 */
	public JoaoappstrialsRequestInitializer() {
	}

	@Override
	public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request) throws IOException {
		// Order matters: the common parameters such as key and userIp are set first, so the hook
		// below sees them and can overwrite them.
		super.initializeJsonRequest(request);
		// A request that is not a JoaoappstrialsRequest throws ClassCastException here. Being
		// final keeps this cast and this order from being overridden.
		initializeJoaoappstrialsRequest((JoaoappstrialsRequest<?>) request);
	}

	/**
	 * Initializes Joaoappstrials request.
	 *
	 * <p>
	 * Default implementation does nothing. Called from {@link #initializeJsonRequest(AbstractGoogleJsonClientRequest)}.
	 * </p>
	 */
	protected void initializeJoaoappstrialsRequest(JoaoappstrialsRequest<?> request) throws IOException {
	}

	/**
	 * @param key API key
	 */
	public JoaoappstrialsRequestInitializer(String key) {
		super(key);
	}

	/**
	 * @param key API key
	 * @param userIp user IP
	 */
	public JoaoappstrialsRequestInitializer(String key, String userIp) {
		super(key, userIp);
	}
}
