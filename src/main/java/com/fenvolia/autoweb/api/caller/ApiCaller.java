/*
 * Builds and sends the HTTP request for one endpoint of an API. call takes the endpoint's override
 * base path, or else the API's base URL, substitutes path placeholders, then routes each supplied
 * value by its parameter type into the query string, body, file or header values before handing
 * everything to the API's authenticator. JSON bodies are prepared first: fixed marker tokens are
 * replaced and empty strings are stripped recursively. Apart from a missing endpoint, the returned
 * ApiCallResult comes from the authenticator.
 */
package com.fenvolia.autoweb.api.caller;

import android.annotation.TargetApi;
import android.net.Uri;

import com.fenvolia.autotools.common.api.Api;
import com.fenvolia.autotools.common.api.Endpoint;
import com.fenvolia.autotools.common.api.OutputType;
import com.fenvolia.autotools.common.api.Parameter;
import com.fenvolia.autotools.common.api.ParameterInputType;
import com.fenvolia.autotools.common.api.ParameterType;
import com.fenvolia.autotools.common.api.Parameters;
import com.fenvolia.autoweb.api.ParameterValues;
import com.fenvolia.autoweb.api.objectlist.api.ApiForDb;
import com.fenvolia.autoweb.util.ApiImportUtil;
import com.fenvolia.autoweb.util.AutoWeb;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.SdkVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCaller {
    private Api api;
    public ApiCaller(Api api) {
        this.api = api;
    }

    private void doForParameters(Parameters parameters, ParameterValues parameterValues) {
        for (String key : parameterValues.keySet()) {
            Iterator<Parameter> it = parameters.iterator();
            while (it.hasNext()) {
                Parameter parameter = it.next();
                if (parameter.getParameterType() == ParameterType.Path && Util.isEmpty(parameterValues.get(key))) {
                    break;
                }
            }
        }
    }

    /**
     * Delegates to the authenticator that the API's database wrapper picks for this endpoint;
     * sending the request and building the ApiCallResult happen there.
     */
    private ApiCallResult makeAuthenticatedRequest(Endpoint endpoint, Uri.Builder uri, String
            bodyContent, String fileContent, ParameterValues
                                                     values, boolean includeFileNameAndMimeType, String fileKeyIfWebkitBoundary, boolean hasAuthMarkedAsNone, String contentType) {
        return ApiForDb.getApiForDb(api).getAuthenticator(endpoint).makeAuthenticatedRequest(api, endpoint, uri, bodyContent, fileContent, values, includeFileNameAndMimeType, fileKeyIfWebkitBoundary, hasAuthMarkedAsNone, contentType);
    }

    /**
     * Removes keys whose values are empty strings and recurses into nested objects and arrays.
     * Removing a key would disturb the keys iterator, so after each removal the method restarts on
     * the same object and abandons the current loop.
     */
    private void removeEmptyFields(JSONObject json) throws JSONException {
        Iterator<String> keysIterator = json.keys();
        while (keysIterator.hasNext()) {
            String key = keysIterator.next();
            Object subJson = json.get(key);
            if (subJson == null) {
                json.remove(key);
                removeEmptyFields(json);
                break;
            }
            if (String.class.isAssignableFrom(subJson.getClass())) {
                if (Util.isEmpty((String) subJson)) {
                    json.remove(key);
                    removeEmptyFields(json);
                    break;
                }
            } else if (ApiImportUtil.isJsonObject(subJson)) {
                removeEmptyFields((JSONObject) subJson);
            } else if (ApiImportUtil.isJsonArray(subJson)) {
                removeEmptyFields((JSONArray) subJson);
            }
        }
    }

    /**
     * Prepares a JSON body string. The quoted marker form is replaced before the bare form; in the
     * other order a quoted marker would become four quote characters instead of an empty string.
     * Each UUID marker is then replaced one at a time with replaceFirst, so every occurrence gets
     * a different random UUID. If the text does not parse as an object, the marker-replaced text
     * is returned without stripping.
     */
    private String removeEmptyJsonFields(String json) {
        try {
            json = json.replace("\"%%%&&%/CRAPOLA%%%&&%/\"", "\"\"");
            json = json.replace("%%%&&%/CRAPOLA%%%&&%/", "\"\"");
            while (true) {
                if (!json.contains("%%%&&%/CRAPOLAUUID%%%&&%/")) {
                    break;
                }
                json = json.replaceFirst("%%%&&%/CRAPOLAUUID%%%&&%/", UUID.randomUUID().toString());
            }
            JSONObject object = new JSONObject(json);
            removeEmptyFields(object);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return json;
        }
    }

    /**
     * Removes empty string elements in place. After each removal i steps back, so the element that
     * shifts down into slot i is not skipped. JSONArray.remove exists only from API level 19, so
     * on older devices empty strings stay. Nested objects are cleaned, but nested arrays are not
     * visited.
     */
    @TargetApi(19)
    private void removeEmptyFields(JSONArray json) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            Object subJson = json.get(i);
            if (ApiImportUtil.isJsonObject(subJson)) {
                removeEmptyFields((JSONObject) subJson);
            }
            if (ApiImportUtil.isString(subJson) && Util.isNullOrEmpty(subJson) && SdkVersion.isSdkAtLeast(19)) {
                json.remove(i);
                i--;
            }
        }
    }


    /**
     * Returns a failed result for a null endpoint; every other outcome comes from the
     * authenticator.
     */
    public ApiCallResult call(Endpoint endpoint, ParameterValues values) {
        if (endpoint == null) {
            return new ApiCallResult(api, endpoint, new ActionFireResult("No endpoint specified"));
        }
        ParameterValues headerValues = new ParameterValues();
        String basePath = endpoint.getOverrideBasePath();
        if (Util.isEmpty(basePath))
            basePath = api.getBaseUrl();
        String url = basePath + endpoint.getPath();
        AbstractCollection<Parameter> parameters = endpoint.getAllParameters(api);
        // For each value, every Path parameter of the endpoint triggers a replace of "{key}" using
        // the value's own key; after the first replace, later ones find nothing. An empty value
        // ends that value's inner loop. Example: "a b/c" encodes to "a+b%2Fc", then becomes
        // "a%20b/c", keeping spaces as %20 and slashes literal.
        for (String parameterValueId : values.keySet()) {
            for (Parameter parameter : parameters) {
                if (parameter.getParameterType() != ParameterType.Path) {
                    continue;
                }
                String parameterValue = null;
                try {
                    parameterValue = values.get(parameterValueId);
                    if (Util.isEmpty(parameterValue)) {
                        break;
                    }
                    url = url.replace("{" + parameterValueId + "}", URLEncoder.encode(parameterValue, "UTF-8").replace("+", "%20").replace("%2F", "/"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Util.logException(AutoWeb.getInstance(), e);
                }
            }
        }
        Uri.Builder uri = Uri.parse(url).buildUpon();
        String bodyContent = null;
        String fileContent = null;
        String fileKeyIfWebkitBoundary = null;
        String contentType = null;
        boolean includeFileNameAndMimeType = false;
        // Each value is matched to the parameter with the same id and routed by type; values with
        // no matching parameter are ignored. When several Body or File parameters have values, the
        // last one reached sets the content type and its own content.
        for (String parameterValueId : values.keySet()) {
            for (Parameter parameter : parameters) {
                if (parameter.getId().equals(parameterValueId)) {
                    String finalValue = values.get(parameterValueId);
                    // A uuid-typed parameter left empty gets a fresh random UUID, so the empty
                    // check below never skips it.
                    if (parameter.getInputType() == ParameterInputType.uuid && Util.isEmpty(finalValue))
                        finalValue = UUID.randomUUID().toString();
                    if (Util.isEmpty(finalValue))
                        break;
                    if (parameter.getParameterType() == ParameterType.Query) {
                        uri.appendQueryParameter(parameterValueId, finalValue);
                    } else if (parameter.getParameterType() == ParameterType.Body) {
                        bodyContent = finalValue;
                        // Only APIs whose output type is JSON have their body cleaned; other
                        // bodies are sent as given.
                        if (Util.isNotEmpty(finalValue) && api.getOutputType() == OutputType.json) {
                            bodyContent = removeEmptyJsonFields(finalValue);
                        }
                        String setContentType = parameter.getBody().getContentType();
                        if (Util.isNotEmpty(setContentType)) {
                            contentType = setContentType;
                        }
                    } else if (parameter.getParameterType() == ParameterType.File) {
                        fileKeyIfWebkitBoundary = parameter.getId();
                        includeFileNameAndMimeType = parameter.getFile().getSendWithMultipart();
                        // File parameters read their content type from getBody(), the same way
                        // Body parameters do.
                        String setContentType = parameter.getBody().getContentType();
                        if (Util.isNotEmpty(setContentType)) {
                            contentType = setContentType;
                        }
                        fileContent = finalValue;
                    } else if (parameter.getParameterType() == ParameterType.Header) {
                        // Header values go into a separate ParameterValues, and that map, not the
                        // original values, is what the authenticator receives as values.
                        headerValues.put(parameter.getId(), finalValue);
                    }
                }
            }
        }
        // A non-empty value under this fixed marker key sets the flag passed on as
        // hasAuthMarkedAsNone.
        boolean hasAuth = Util.isNotEmpty(values.get("&%$%&/$%/$NO AUTH&#$%$%#"));
        return makeAuthenticatedRequest(endpoint, uri, bodyContent, fileContent, headerValues, includeFileNameAndMimeType, fileKeyIfWebkitBoundary, hasAuth, contentType);
    }
}
