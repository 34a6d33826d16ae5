/*
 * Models one web API definition: its base URL, auth settings, endpoints, default parameters and
 * display metadata. Lazy defaults keep the getters from handing back null collections or null
 * auth. Its id falls back to the base URL, and ApiBase uses that id for equality and merging.
 * Credentials can be stripped before sharing and restored from another copy, and
 * needsSensitiveInfo reports whether keys are still missing. Difference reporting and merging plug
 * into the ApiBase template methods and delegate nested parts to Auth, Endpoints and Parameters.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.updates.Difference;
import com.fenvolia.autotools.common.api.updates.Differences;

import java.util.ArrayList;
import java.util.Date;

public class Api extends ApiBase<Api> {
    /**
     * Result type of needsSensitiveInfo, which can also be forced through
     * setSensitiveInfoStatusManual.
     */
    public enum SensitiveInfoStatus {ReadyToUse,GetKeyAutomatically,NeedKey}

    /**
     * API-wide auth, created on the first getAuth call when absent; an endpoint's own auth takes
     * precedence over it.
     */
    private Auth auth;

    private String baseUrl;
    private String documentationUrl;
    private String imageUrl;
    private OutputType outputType;
    private boolean worksWithNoAuth;
    private boolean needsChromeCustomTabForAuth;
    private Endpoints endpoints;
    private Parameters defaultParameters;
    /**
     * Epoch milliseconds, as set by setLastUpdateNow; zero until it is set.
     */
    private long lastUpdate;
    /**
     * When non-null, this replaces the computed result of needsSensitiveInfo.
     */
    private SensitiveInfoStatus sensitiveInfoStatusManual;

    public Api() {
    }

    /**
     * Normalises baseUrl in place so paths can be appended directly, e.g. "base" becomes "base/".
     * Null stays null, and a URL already ending in a slash is unchanged.
     */
    private void addSlashEnd() {
        if (baseUrl==null) return;
        if (!baseUrl.endsWith("/")) baseUrl=baseUrl+"/";
    }

    @Override
    protected ArrayList<String> addParent(ArrayList<String> parents) {
        return new ArrayList<>();
    }

    public void deleteAllEndpoints() {
        getEndpoints().clear();
    }

    public Auth getAuth() {
        return getAuth((Endpoint) null);
    }

    /**
     * Endpoint auth wins only when the endpoint is non-null and has its own Auth. Otherwise the
     * shared API auth is returned, created empty if needed, so callers never get null.
     */
    public Auth getAuth(Endpoint endpoint) {
        if (endpoint != null) {
            Auth authEndpoint = endpoint.getAuth();
            if (authEndpoint != null) return authEndpoint;
        }
        if (auth == null) auth = new Auth();
        return auth;
    }

    public String getBaseUrl() {
        // Normalises on every read, so a value stored without going through setBaseUrl still gets
        // its trailing slash.
        addSlashEnd();
        return baseUrl;
    }

    public Parameter getDefaultParameter(String parameterId){
        return getDefaultParameters().get(parameterId);
    }

    public Parameters getDefaultParameters() {
        return getDefaultParameters(null);
    }

    /**
     * An endpoint that opts out of default inputs gets a new empty Parameters that is not stored,
     * so anything added to it is lost. Otherwise the shared list is created on first use and
     * returned.
     */
    public Parameters getDefaultParameters(Endpoint endpoint) {
        if (endpoint == null || !endpoint.getDontUseDefaultInputs()) {
            if (defaultParameters == null) defaultParameters = new Parameters();
            return defaultParameters;
        }else {
            return new Parameters();
        }
    }

    @Override
    protected Difference.ElementType getDifferenceElementType() {
        return Difference.ElementType.Api;
    }

    public String getDocumentationUrl() {
        return documentationUrl;
    }

    public Endpoint getEndpoint(String id){
        return getEndpoints().get(id);
    }

    public Endpoints getEndpoints() {
        if (endpoints == null) endpoints = new Endpoints();
        return endpoints;
    }

    @Override
    public String getId() {
        // With no id set, the id becomes the normalised base URL and is stored, so later calls
        // keep returning it even if the base URL changes.
        if (isEmpty(super.getId())) setId(getBaseUrl());
        return super.getId();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public boolean getNeedsChromeCustomTabForAuth() {
        return needsChromeCustomTabForAuth;
    }

    /**
     * An unset output type defaults to json and is stored.
     */
    public OutputType getOutputType() {
        if (outputType == null) {
            outputType = OutputType.json;
        }
        return outputType;
    }

    public boolean getWorksWithNoAuth() {
        return worksWithNoAuth;
    }

    /**
     * Order matters: a manual status wins outright. OAuth2 with refresh and no client id needs a
     * key. A secret-key auth with no key also needs one, unless both a sign-up website and a
     * website regex are set, in which case the key can be fetched automatically. Every other case,
     * including a secret key already present, is ready to use.
     */
    public SensitiveInfoStatus needsSensitiveInfo() {
        if (this.sensitiveInfoStatusManual != null) return this.sensitiveInfoStatusManual;
        Auth auth = getAuth();
        AuthType authType = auth.getAuthType();
        if (authType == AuthType.Oauth2WithRefresh &&  isEmpty(auth.getAuthOAuth2().getClientId())) return SensitiveInfoStatus.NeedKey;
        if (authType == AuthType.SecretKey) {
            AuthSecretKey authSecretKey = auth.getAuthSecretKey();
            if (isEmpty(authSecretKey.getSecretKey())) {
                if (isEmpty(authSecretKey.getSignUpWebsite()) || isEmpty(authSecretKey.getWebsiteRegex())) return SensitiveInfoStatus.NeedKey;
                return SensitiveInfoStatus.GetKeyAutomatically;
            }
        }
        return SensitiveInfoStatus.ReadyToUse;
    }

    /**
     * For each default parameter, rebuilds every endpoint's parameter list. It keeps only entries
     * whose id is non-empty, differs from that default's id, and is not already in the new list by
     * contains. Example: defaults {a} and endpoint inputs a, b, "" end as just b. With no
     * defaults, nothing changes.
     */
    public void removeDuplicateInputs(){
        for (Parameter parameter : getDefaultParameters()) {
            for (Endpoint endpoint : getEndpoints()) {
                Parameters parameters = new Parameters();
                for (Parameter inputEndpoint : endpoint.getParameters()) {
                    String id = inputEndpoint.getId();
                    if (id != null && !"".equals(id) && !parameter.getId().equals(id) && !parameters.contains(inputEndpoint))
                        parameters.add(inputEndpoint);
                }
                endpoint.setParameters(parameters);
            }
        }
    }

    public void removeSensitiveInformation() {
        // Acts only when the API-wide auth is flagged for removal. The OAuth2 client id is cleared
        // only together with a non-empty client secret, so a client id that has no secret is kept.
        if (getAuth().getRemoveSensitiveInfo()) {
            Auth auth = getAuth((Endpoint)null);
            auth.getAuthSecretKey().setSecretKey(null);
            auth.getAuthUserPassword().setUser(null);
            auth.getAuthUserPassword().setPassword(null);
            if (!isEmpty(auth.getAuthOAuth2().getClientSecret())) {
                auth.getAuthOAuth2().setClientSecret(null);
                auth.getAuthOAuth2().setClientId(null);
            }
        }
    }

    /**
     * Replaces the endpoint collection with a new one that holds only endpoints marked tested. If
     * none are tested, the API ends up with an empty collection.
     */
    public void removeUntestedEndpoints() {
        Endpoints endpointsTested = new Endpoints();
        for (Endpoint endpoint : getEndpoints()) {
            if (endpoint.getTested()) endpointsTested.add(endpoint);
        }
        setEndpoints(endpointsTested);
    }

    /**
     * Copies the secret key, user and password from the other Api's API-level auth even when they
     * are null there. The OAuth2 client id and secret are copied only when the other copy has a
     * non-empty secret, mirroring removeSensitiveInformation.
     */
    public void restoreSensitiveInformation(Api apiWithSensitive) {
        Auth auth = getAuth((Endpoint)null);
        Auth authWithSensitive = apiWithSensitive.getAuth((Endpoint)null);
        auth.getAuthSecretKey().setSecretKey(authWithSensitive.getAuthSecretKey().getSecretKey());
        auth.getAuthUserPassword().setUser(authWithSensitive.getAuthUserPassword().getUser());
        auth.getAuthUserPassword().setPassword(authWithSensitive.getAuthUserPassword().getPassword());
        String clientSecret = authWithSensitive.getAuthOAuth2().getClientSecret();
        if (!ApiBase.isEmpty(clientSecret)) {
            auth.getAuthOAuth2().setClientSecret(clientSecret);
            auth.getAuthOAuth2().setClientId(authWithSensitive.getAuthOAuth2().getClientId());
        }
    }

    public void setAllEndpointsTested(){
        for (Endpoint endpoint : getEndpoints()) {
            endpoint.setTested(true);
        }
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        addSlashEnd();
    }

    public void setDefaultParameters(Parameters defaultParameters) {
        this.defaultParameters = defaultParameters;
    }

    public void setDocumentationUrl(String documentationUrl) {
        this.documentationUrl = documentationUrl;
    }

    public void setEndpoints(Endpoints endpoints) {
        this.endpoints = endpoints;
    }

    @Override
    public void setId(String id) {
        super.setId(id);
    }

    public void setImageUrl(String imageUrl) {
        // Empty strings are stored as null, so "no image" has a single representation.
        this.imageUrl = isEmpty(imageUrl)?null:imageUrl;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Stamps the current time in epoch milliseconds.
     */
    public void setLastUpdateNow() {
        setLastUpdate((new Date()).getTime());
    }

    public void setNeedsChromeCustomTabForAuth(boolean needsChromeCustomTabForAuth) {
        this.needsChromeCustomTabForAuth = needsChromeCustomTabForAuth;
    }

    public void setOutputType(OutputType outputType) {
        this.outputType = outputType;
    }

    public void setSensitiveInfoStatusManual(SensitiveInfoStatus sensitiveInfoStatusManual) {
        this.sensitiveInfoStatusManual = sensitiveInfoStatusManual;
    }

    public void setWorksWithNoAuth(boolean worksWithNoAuth) {
        this.worksWithNoAuth = worksWithNoAuth;
    }

    @Override
    protected void addDifferencesSpecific(Differences differences, Api otherApi, ArrayList<String> parents) {
        addDifference("Base URL", new FieldGetterString() {
            @Override
            public String get(Api api) {
                return api.getBaseUrl();
            }
        }, differences, otherApi, parents);
        addDifference("Image URL", new FieldGetterString() {
            @Override
            public String get(Api api) {
                return api.getImageUrl();
            }
        }, differences, otherApi, parents);
        addDifference("Output Type", new FieldGetterString() {
            @Override
            public String get(Api api) {
                return api.getOutputType().name();
            }
        }, differences, otherApi, parents);
        addDifference("Works With No Auth", new FieldGetterBoolean() {
            @Override
            public Boolean get(Api api) {
                return api.getWorksWithNoAuth();
            }
        }, differences, otherApi, parents);
        addDifference("Auth With Chrome Tab", new FieldGetterBoolean() {
            @Override
            public Boolean get(Api api) {
                return api.getNeedsChromeCustomTabForAuth();
            }
        }, differences, otherApi, parents);
        addDifference("Documentation URL", new FieldGetterString() {
            @Override
            public String get(Api api) {
                return api.getDocumentationUrl();
            }
        }, differences, otherApi, parents);
        addDifferences(differences, getAuth(), otherApi.getAuth(),Difference.ElementType.ApiAuth, parents);
        getEndpoints().addDifferences(differences,otherApi.getEndpoints(), parents);
        getDefaultParameters().addDifferences(differences,otherApi.getDefaultParameters(), parents);
    }

    @Override
    protected Api mergeSpecific(Api otherApi) {
        if (!otherApi.getId().equals((getId()))) return otherApi;

        String authKeyInstructions = otherApi.getAuth().getAuthKeyInstructions();
        if (authKeyInstructions == null || "".equals(authKeyInstructions))
            otherApi.getAuth().setAuthKeyInstructions(getAuth().getAuthKeyInstructions());
        getEndpoints().merge(otherApi.getEndpoints());
        getDefaultParameters().merge(otherApi.getDefaultParameters());
        return otherApi;
    }
}
