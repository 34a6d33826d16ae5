package com.fenvolia.autoweb.server.api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.googleapis.services.json.CommonGoogleJsonClientRequestInitializer;

import java.io.IOException;

/**
 * Request initializer that also hands every request to
 * {@link #initializeApiRequest(ApiRequest)}.
 *
 */
public class ApiRequestInitializer extends CommonGoogleJsonClientRequestInitializer {
  public ApiRequestInitializer() {
  }

  /**
   * The base class puts this key, and the user IP in the next constructor, on every request it
   * initializes.
   */
  public ApiRequestInitializer(String key) {
    super(key);
  }

  public ApiRequestInitializer(String key, String userIp) {
    super(key, userIp);
  }

  /**
   * This method is public but final, please override
   * {@link #initializeApiRequest(ApiRequest)}.
   */
  @Override
  public final void initializeJsonRequest(AbstractGoogleJsonClientRequest<?> request)
      throws IOException {
    // The base class runs first, so key and userIp are already set when the hook sees the request.
    super.initializeJsonRequest(request);
    // Every request passed here must be an ApiRequest, or the cast throws ClassCastException.
    initializeApiRequest((ApiRequest<?>) request);
  }

  /**
   * Override this method to customize initialization of {@code ApiRequest}
   * instances.
   */
  protected void initializeApiRequest(ApiRequest<?> request) throws IOException  {
  }
}
