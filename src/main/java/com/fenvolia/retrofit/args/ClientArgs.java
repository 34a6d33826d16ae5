/*
 * Base per-service client configuration: subclasses supply the service class and override hooks
 * for headers, query parameters, timeouts, scopes, account and keys, which return null or nothing
 * here. Header and query maps are built once on first request and cached. The service name comes
 * from the RetrofitFenvolia annotation, and error handling resolves from the setter, a subclass
 * override, or ReturnAsError.
 */
package com.fenvolia.retrofit.args;

import okhttp3.Interceptor;

import com.google.gson.Gson;
import com.fenvolia.common.JsonProvider;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.CallAdapterFactoryFenvolia;
import com.fenvolia.autotools.common.api.OAuth2TokenDataType;
import com.fenvolia.retrofit.annotation.ErrorHandling;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ClientArgs<T> {
    private HashMap<String, String> customHeaders;
    private HashMap<String, String> customQueryParameters;
    private ErrorHandling errorHandling;

    public abstract Class<T> getServiceClass();
    private RetrofitFenvolia getFenvoliaAnnotation(){
        return Util.getAnnotation(getServiceClass(),RetrofitFenvolia.class);
    }
    public CallAdapterFactoryFenvolia getCallAdapterFactory() {
        // Passes this instance, so the factory can query every hook below.
        return CallAdapterFactoryFenvolia.create(this);
    }

    /**
     * The first call creates the map and lets addCustomHeaders fill it; later calls return that
     * same map, so overrides are consulted only once.
     */
    public HashMap<String, String> getCustomHeaders() {
        if (customHeaders == null) {
            customHeaders = new HashMap<>();
            addCustomHeaders(customHeaders);
        }
        return customHeaders;
    }

    /**
     * Hook that adds nothing here; subclasses put entries into the map passed in.
     */
    public void addCustomHeaders(HashMap<String, String> customHeaders) {
    }

    public ArrayList<Interceptor> getNetworkInterceptors() {
        return null;
    }

    public String[] getScopes() {
        return null;
    }

    public OAuth2TokenDataType getContentType() {
        return null;
    }

    public String getAccount() {
        return null;
    }

    public String getBaseUrl() {
        return null;
    }

    public Integer getConnectTimeout() {
        return null;
    }

    public Integer getReadTimeout() {
        return null;
    }

    public void addDefaultQueryParameters(HashMap<String, String> customQueryParameters) {
    }

    /**
     * Cached like the headers; addDefaultQueryParameters runs only on the first call.
     */
    public HashMap<String, String> getCustomQueryParameters() {
        if (customQueryParameters == null) {
            customQueryParameters = new HashMap<>();
            addDefaultQueryParameters(customQueryParameters);
        }
        return customQueryParameters;
    }

    public boolean onNextInUIThread() {
        return true;
    }
    /**
     * Returns "Unknown" when the service class lacks the annotation.
     */
    public String getServiceName(){
        RetrofitFenvolia ann = getFenvoliaAnnotation();
        if (ann == null) return "Unknown";
        return ann.ServiceName();
    }

    protected ErrorHandling getErrorHandlingSpecific() {
        return null;
    }

    /**
     * True only when no subclass override supplies a choice, whatever setErrorHandling stored.
     */
    public boolean hasDefaultErrorHandling() {
        return getErrorHandlingSpecific() == null;
    }

    /**
     * Order: a stored value, else getErrorHandlingSpecific, else ReturnAsError; the result is
     * cached and never null, and setting null makes the next call resolve again.
     */
    public final ErrorHandling getErrorHandling() {
        if (errorHandling == null) {
            errorHandling = getErrorHandlingSpecific();
        }
        if (errorHandling == null) {
            errorHandling = ErrorHandling.ReturnAsError;
        }
        return errorHandling;
    }

    public void setErrorHandling(ErrorHandling errorHandling) {
        this.errorHandling = errorHandling;
    }

    public Gson getGson() {
        return JsonProvider.getGson();
    }

    public String getSecretKey() {
        return null;
    }
}
