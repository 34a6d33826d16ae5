package com.fenvolia.autoweb.server.joaoappstrials;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.util.Key;
import com.google.api.client.util.Preconditions;
import com.fenvolia.autoweb.server.joaoappstrials.model.ResponseTrial;

import java.io.IOException;

import com.google.api.client.json.JsonFactory;

/**
 * <p>
 * Service definition for Joaoappstrials (v1).
 * </p>
 *
 * <p>
 * This service uses {@link JoaoappstrialsRequestInitializer} to initialize global parameters via its
 * {@link Builder}.
 * </p>
 */
@SuppressWarnings("javadoc")
public class Joaoappstrials extends AbstractGoogleJsonClient {

	static {
		// Evaluated once at class load, before any client exists. The condition holds only when
		// the major version is 1 and the minor version is at least 15. For example, 1 and 20 pass, while 1 and 14 or
		// 2 and 20 do not.
		Preconditions.checkState(com.google.api.client.googleapis.GoogleUtils.MAJOR_VERSION == 1 && com.google.api.client.googleapis.GoogleUtils.MINOR_VERSION >= 15,
				"You are currently running with version %s of google-api-client. " + "You need at least version 1.15 of google-api-client to run version "
						+ "1.25.0 of the joaoappstrials library.",
				com.google.api.client.googleapis.GoogleUtils.VERSION);
	}

	/**
	 * The default root URL of the service.
	 */
	public static final String DEFAULT_ROOT_URL = "https://api.example/_ah/api/";

	/**
	 * The default service path of the service.
	 */
	public static final String DEFAULT_SERVICE_PATH = "joaoappstrials/v1/";

	/**
	 * The default base URL of the service.
	 */
	public static final String DEFAULT_BASE_URL = "https://api.example/_ah/api/joaoappstrials/v1/";

	/**
	 * The default batch path of the service.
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
	 * @param httpRequestInitializer HTTP request initializer or {@code null} for none
	 */
	public Joaoappstrials(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
		// Same as new Builder(...).build(). Use the Builder directly to change the root URL,
		// service path, application name or initializers first.
		this(new Builder(transport, jsonFactory, httpRequestInitializer));
	}

	/**
	 * @param builder builder
	 */
	Joaoappstrials(Builder builder) {
		super(builder);
	}

	@Override
	protected void initialize(AbstractGoogleClientRequest<?> httpClientRequest) throws IOException {
		// Runs the base initialization, including any request initializer set on the builder.
		// Per-request setup shared by all calls belongs here.
		super.initialize(httpClientRequest);
	}

	/**
	 * Create a request for the method "trial".
	 *
	 * After setting any optional parameters, call the {@link Trial#execute()} method to invoke the remote operation.
	 *
	 * @param app
	 * @return the request
	 */
	public Trial trial(String app) throws IOException {
		Trial result = new Trial(app);
		// Must run before the request is returned, so initializer defaults such as key or userIp
		// are applied. A Trial built without it skips them.
		initialize(result);
		return result;
	}

	/**
	 * GET on the path trial. Trial and TrialStart share that path and differ only in HTTP method,
	 * so changing either REST_PATH or the method changes which server operation runs.
	 */
	public class Trial extends JoaoappstrialsRequest<ResponseTrial> {

		private static final String REST_PATH = "trial";

		/**
		 * Create a request for the method "trial".
		 *
		 * @param app
		 */
		protected Trial(String app) {
			super(Joaoappstrials.this, "GET", REST_PATH, null, ResponseTrial.class);
			// app is required, and null fails here with NullPointerException. The path has no
			// placeholder, so app travels as a query parameter.
			this.app = Preconditions.checkNotNull(app, "Required parameter app must be specified.");
		}

		@Override
		public HttpRequest buildHttpRequestUsingHead() throws IOException {
			// Made public so a GET request can be issued as HEAD. TrialStart, a PUT, does not
			// expose this.
			return super.buildHttpRequestUsingHead();
		}

		@Override
		public HttpResponse executeUsingHead() throws IOException {
			return super.executeUsingHead();
		}

		@Key
		private String app;

		public String getApp() {
			return app;
		}

		public Trial setApp(String app) {
			this.app = app;
			return this;
		}

		@Override
		public Trial set(String parameterName, Object value) {
			// The cast holds because the superclass setters return this, and it keeps Trial as the
			// type for chained calls.
			return (Trial) super.set(parameterName, value);
		}

		@Override
		public Trial setAlt(String alt) {
			return (Trial) super.setAlt(alt);
		}

		@Override
		public Trial setFields(String fields) {
			return (Trial) super.setFields(fields);
		}

		@Override
		public Trial setKey(String key) {
			return (Trial) super.setKey(key);
		}

		@Override
		public Trial setOauthToken(String oauthToken) {
			return (Trial) super.setOauthToken(oauthToken);
		}

		@Override
		public Trial setPrettyPrint(Boolean prettyPrint) {
			return (Trial) super.setPrettyPrint(prettyPrint);
		}

		@Override
		public Trial setQuotaUser(String quotaUser) {
			return (Trial) super.setQuotaUser(quotaUser);
		}

		@Override
		public Trial setUserIp(String userIp) {
			return (Trial) super.setUserIp(userIp);
		}
	}

	/**
	 * Create a request for the method "trialStart".
	 *
	 * After setting any optional parameters, call the {@link TrialStart#execute()} method to invoke the remote operation.
	 *
	 * @param app
	 * @return the request
	 */
	public TrialStart trialStart(String app) throws IOException {
		TrialStart result = new TrialStart(app);
		initialize(result);
		return result;
	}

	public class TrialStart extends JoaoappstrialsRequest<ResponseTrial> {

		private static final String REST_PATH = "trial";

		/**
		 * Create a request for the method "trialStart".
		 *
		 * @param app
		 */
		protected TrialStart(String app) {
			// Same path as Trial; PUT is what selects the trialStart operation.
			super(Joaoappstrials.this, "PUT", REST_PATH, null, ResponseTrial.class);
			this.app = Preconditions.checkNotNull(app, "Required parameter app must be specified.");
		}

		@Key
		private String app;

		public String getApp() {
			return app;
		}

		public TrialStart setApp(String app) {
			this.app = app;
			return this;
		}

		@Override
		public TrialStart set(String parameterName, Object value) {
			return (TrialStart) super.set(parameterName, value);
		}

		@Override
		public TrialStart setAlt(String alt) {
			return (TrialStart) super.setAlt(alt);
		}

		@Override
		public TrialStart setFields(String fields) {
			return (TrialStart) super.setFields(fields);
		}

		@Override
		public TrialStart setKey(String key) {
			return (TrialStart) super.setKey(key);
		}

		@Override
		public TrialStart setOauthToken(String oauthToken) {
			return (TrialStart) super.setOauthToken(oauthToken);
		}

		@Override
		public TrialStart setPrettyPrint(Boolean prettyPrint) {
			return (TrialStart) super.setPrettyPrint(prettyPrint);
		}

		@Override
		public TrialStart setQuotaUser(String quotaUser) {
			return (TrialStart) super.setQuotaUser(quotaUser);
		}

		@Override
		public TrialStart setUserIp(String userIp) {
			return (TrialStart) super.setUserIp(userIp);
		}
	}

	/**
	 * Builder for {@link Joaoappstrials}.
	 */
	public static final class Builder extends AbstractGoogleJsonClient.Builder {

		/**
		 * Returns an instance of a new builder.
		 *
		 * @param transport HTTP transport
		 * @param jsonFactory JSON factory
		 * @param httpRequestInitializer HTTP request initializer or {@code null} for none
		 */
		public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
			// Root URL and service path are joined into the base URL. DEFAULT_ROOT_URL +
			// DEFAULT_SERVICE_PATH equals DEFAULT_BASE_URL, so changing one constant means
			// updating that one too.
			super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
			// Set after super so the builder starts with the default batch path; a later
			// setBatchPath call can override it.
			setBatchPath(DEFAULT_BATCH_PATH);
		}

		/** Builds a new instance of {@link Joaoappstrials}. */
		@Override
		public Joaoappstrials build() {
			return new Joaoappstrials(this);
		}

		@Override
		public Builder setRootUrl(String rootUrl) {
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
		 * Set the {@link JoaoappstrialsRequestInitializer}.
		 */
		public Builder setJoaoappstrialsRequestInitializer(JoaoappstrialsRequestInitializer jsrInitializer) {
			// Accepts only JoaoappstrialsRequestInitializer, whose initializeJsonRequest casts
			// every request to JoaoappstrialsRequest.
			return (Builder) super.setGoogleClientRequestInitializer(jsrInitializer);
		}

		@Override
		public Builder setGoogleClientRequestInitializer(GoogleClientRequestInitializer googleClientRequestInitializer) {
			return (Builder) super.setGoogleClientRequestInitializer(googleClientRequestInitializer);
		}
	}
}
