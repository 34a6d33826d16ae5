/*
 * Stored API record that joins the parsed API definition with the upload and sharing flags kept by
 * ApiDB. It picks an authenticator from the auth type of an endpoint, then runs authentication and
 * endpoint calls, with Single variants that run on the IO scheduler. It also builds OAuth2
 * authorization URLs and imports APIs from JSON.
 */
package com.fenvolia.autoweb.api.objectlist.api;

import app.rx.RxUtilsKt;

import io.reactivex.Single;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.JsonSyntaxException;
import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Auth;
import com.fenvolia.autotools.common.api.AuthOAuth2;
import com.fenvolia.autotools.common.api.AuthType;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.Endpoints;
import com.fenvolia.autotools.common.api.Parameters;
import com.fenvolia.autoweb.R;
import com.fenvolia.autoweb.api.ParameterValues;
import com.fenvolia.autoweb.api.authenticator.Authenticator;
import com.fenvolia.autoweb.api.authenticator.AuthenticatorGoogle;
import com.fenvolia.autoweb.api.authenticator.AuthenticatorNoAuthentication;
import com.fenvolia.autoweb.api.authenticator.AuthenticatorOAuth2;
import com.fenvolia.autoweb.api.authenticator.AuthenticatorOAuth2RefreshToken;
import com.fenvolia.autoweb.api.authenticator.AuthenticatorSecretKey;
import com.fenvolia.autoweb.api.authenticator.AuthenticatorUserPassword;
import com.fenvolia.autoweb.api.caller.ApiCallResult;
import com.fenvolia.autoweb.api.caller.ApiCaller;
import com.fenvolia.autoweb.api.objectlist.ApiForDbBase;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;

import java.util.UUID;

public class ApiForDb extends ApiForDbBase<Api, ApisForDb , ApiForDb, ApiControl> {



	@Override
	protected Api getNewApiObject() {
		return new Api();
	}

	/**
	 * These flags live only in this record and are saved and restored as columns by ApiDB.
	 */
	private boolean updatedSinceLastUpload;
	private boolean shouldShare;
	private boolean askedToShare;

	/**
	 * Loads the stored record by id so the existing flags are kept, then attaches the given API
	 * object in place of the stored one; an unknown id gives a fresh record with all flags false.
	 */
	public static ApiForDb getApiForDb(Api api) {
		String apiId = api.getId();
		ApiDB apiDB = ApiDB.getHelper(AutoWeb.getInstance());
		ApiForDb apiForDb = apiDB.select(apiId);
		if (apiForDb == null) apiForDb = new ApiForDb();
		apiForDb.setApiObject(api);
		return apiForDb;
	}

	public Single<ActionFireResult> authenticate(Endpoint endpoint) {
		return getAuthenticator(endpoint).authenticate();
	}

	public boolean resetAuth(Endpoint endpoint) {
		return getAuthenticator(endpoint).resetAuth();
	}

	public Single<ActionFireResult> resetAuthAndAuthenticate(Endpoint endpoint) {
		// Both steps use the same authenticator instance, so the authentication that follows
		// starts from the reset state.
		Authenticator authenticator = getAuthenticator(endpoint);
		authenticator.resetAuth();
		return authenticator.authenticate();
	}

	public Single<ActionFireResult> authenticateIfNotAlready(final Endpoint endpoint) {
		// Runs on the IO scheduler because authenticate is awaited with blockingGet; an endpoint
		// that is already authenticated gets an empty result and no new authentication.
		return RxUtilsKt.singleOnIo(() -> {
			if (isAuthenticated(endpoint))
				return new ActionFireResult();
			return authenticate(endpoint).blockingGet();
		});
	}

	public boolean isAuthenticated(Endpoint endpoint) {
		return getAuthenticator(endpoint).isAuthenticated();
	}

	public boolean canResetAuth() {
		// No endpoint is given, so only the auth settings for the whole API decide the answer.
		return getAuthenticator(null).canResetAuth();
	}

	public String convertResult(Endpoint endpoint,String result) {
		// The endpoint's plain-text flag and the API's output type decide how the raw result
		// string is converted.
		return ApiImportUtil.convertOutput(endpoint.getHasPlainTextOutput(), getApi().getOutputType(), result);
	}

	public ApiCallResult call(String endpointId, com.fenvolia.autoweb.api.ParameterValues parameterValues) {
		return getApiCaller().call(getEndpoint(endpointId), parameterValues);
	}

	public Single<ApiCallResult> callSingle(final String endpointId, final ParameterValues parameterValues) {
		return RxUtilsKt.singleOnIo(() -> call(endpointId, parameterValues));
	}

	public Authenticator getAuthenticator(Endpoint endpoint) {
		// Each call builds a new authenticator for the endpoint's auth type and binds it to this
		// API and that endpoint.
		Authenticator authenticator = newAuthenticator(getAuth(endpoint).getAuthType());
		authenticator.setApi(getApi(), endpoint);
		return authenticator;
	}

	/**
	 * A new instance on each lookup, so concurrent calls for different APIs don't re-target each
	 * other's authenticator.
	 */
	private static Authenticator newAuthenticator(AuthType authType) {
		switch (authType) {
			case NoAuthentication: return new AuthenticatorNoAuthentication();
			case Oauth2: return new AuthenticatorOAuth2();
			case Oauth2WithRefresh: return new AuthenticatorOAuth2RefreshToken();
			case SecretKey: return new AuthenticatorSecretKey();
			case Google: return new AuthenticatorGoogle();
			case UserPass: return new AuthenticatorUserPassword();
			default: return null;
		}
	}

	private String getOAuth2Url(Endpoint endpoint, String responseType) {
		Auth auth = getAuth(endpoint);
		AuthOAuth2 authOAuth2 = auth.getAuthOAuth2();
		// Returns null when the auth has no OAuth2 settings or no authorization endpoint, so
		// callers must check the result.
		if (authOAuth2==null) return null;
		String endpointOAuth2 = authOAuth2.getEndpoint();
		if (endpointOAuth2 ==null) return null;
		Uri.Builder builder = Uri.parse(endpointOAuth2).buildUpon();
		// Scopes are joined with spaces, so ["read","write"] becomes "read write".
		String scopes = Util.join(authOAuth2.getScopes(), " ");
		builder.appendQueryParameter("client_id", authOAuth2.getClientId())
				.appendQueryParameter("response_type", responseType)
				.appendQueryParameter("redirect_uri", getRedirectUrl(endpoint))
				.appendQueryParameter("scope", scopes)
				.appendQueryParameter("state", UUID.randomUUID().toString().replace("-", ""));
		return builder.build().toString();
	}

	public String getOAuth2AuthUrl(Endpoint endpoint) {
		// Response type "token" is the implicit flow, where the access token comes back in the
		// redirect.
		return getOAuth2Url(endpoint, "token");
	}

	public String getOAuth2RefreshTokenAuthUrl(Endpoint endpoint) {
		// Response type "code" asks for an authorization code, which is then exchanged for tokens
		// that include a refresh token.
		return getOAuth2Url(endpoint, "code");
	}

	public String getRedirectUrl(Endpoint endpoint) {
		String redirectUrl = getAuth(endpoint).getAuthOAuth2().getCustomRedirectUrl();
		// An empty or missing custom redirect falls back to the built-in redirect URL.
		if (Util.isEmpty(redirectUrl)) return "https://redirect.example/app";
		return redirectUrl;
	}

	/**
	 * Validates the JSON in stages: null input, a parse failure, or an API with no id each shows a
	 * toast and stops before anything is imported.
	 */
	public static void importApiSync(Activity context, String apiJson, String source, boolean isInternal) {
		if (apiJson==null) {
			Util.toast(context, context.getString(R.string.text_json_null));
			return;
		}
		try {
			Api api = JsonProvider.getGson().fromJson(apiJson, Api.class);
			if (api==null || api.getId()==null) {
				Util.toast(context, context.getString(R.string.test_seems_wrong));
				return;
			}
			ApiImportUtil.importApi(api, source, isInternal);
		} catch (JsonSyntaxException e) {
			Util.toast(context, context.getString(R.string.error_parsing_json));
			// Only a syntax error is caught here; exceptions thrown by importApi reach the caller.
			ApiImportUtil.logError("Json error: " + e.toString());
		}
	}

	public Api getApi() {
		return super.getApiObject();
	}

	public ApiCaller getApiCaller() {
		// A new caller is built for each call around the current API object.
		return new ApiCaller(getApi());
	}

	public Endpoints getEndpoints() {
		return getApi().getEndpoints();
	}

	public Endpoint getEndpoint(String id) {
		return getEndpoints().get(id);
	}

	public String getBaseUrl() {
		return getApi().getBaseUrl();
	}

	public Parameters getDefaultParameters() {
		return getApi().getDefaultParameters();
	}

	public void setApi(String apiJson) {
		// Replaces the API object with one parsed from JSON; ApiDB uses this when reading a row.
		setApiObject(JsonProvider.getGson().fromJson(apiJson, Api.class));
	}

	public boolean isUpdatedSinceLastUpload() {
		return updatedSinceLastUpload;
	}

	public boolean isShouldShare() {
		return shouldShare;
	}

	public boolean isAskedToShare() {
		return askedToShare;
	}

	public void setUpdatedSinceLastUpload(boolean updatedSinceLastUpload) {
		this.updatedSinceLastUpload = updatedSinceLastUpload;
	}

	public void setShouldShare(boolean shouldShare) {
		this.shouldShare = shouldShare;
	}

	public void setAskedToShare(boolean askedToShare) {
		this.askedToShare = askedToShare;
	}

	public Auth getAuth(Endpoint endpoint) {
		return getApi().getAuth(endpoint);
	}
}
