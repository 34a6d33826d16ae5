/*
 * Describes one API endpoint: its path, request type, inputs, result fields and optional override
 * authentication. Getters fill in defaults lazily, such as GET, an empty parameter list or a new
 * result, and the path is kept without a leading slash. Endpoints are compared and merged through
 * the ApiBase hooks. addDifferencesSpecific reports field changes, then compares auth, parameters
 * and result fields. mergeSpecific carries state into the other endpoint and returns that endpoint
 * as the merged one. getAllParameters combines API-level default inputs with the endpoint's own
 * and sorts them by order.
 */
package com.fenvolia.autotools.common.api;

import com.fenvolia.autotools.common.api.result.Result;
import com.fenvolia.autotools.common.api.updates.Difference;
import com.fenvolia.autotools.common.api.updates.Differences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Endpoint extends ApiBase<Endpoint> {

    private Auth auth;
    private String path;
    private RequestType requestType;
    private String overrideBasePath;
    private Result result;
    private Parameters parameters;
    private Boolean hasAlternativeAuth;
    private Boolean dontUseDefaultInputs;
    private Boolean hasPlainTextOutput;
    private Boolean simpleJson;

    /**
     * Defaults to false. Merging keeps it true once either side is true.
     */
    private boolean tested = false;

    /**
     * Strips one leading slash only: "/users" becomes "users", and "//users" becomes "/users".
     */
    private void removeStartingSlash() {
        if (path != null && path.startsWith("/")) path = path.substring(1);
    }

    /**
     * Defaults from api come first, then the endpoint's own inputs; a null api adds no defaults.
     * Collections.sort is stable, so inputs whose orders compare equal keep that sequence, with
     * defaults before the endpoint's own inputs.
     */
    public Parameters getAllParameters(Api api) {
        Parameters parameters = new Parameters();
        if (api != null) parameters.addAll(api.getDefaultParameters(this));
        parameters.addAll(getParameters());
        Collections.sort(parameters, new Comparator<Parameter>() {
            @Override
            public int compare(Parameter o1, Parameter o2) {
                return ApiBase.compare(ApiBase.parseInt(o1.getOrder(), null), ApiBase.parseInt(o2.getOrder(), null));
            }
        });
        return parameters;
    }

    public Auth getAuth() {
        // Without the override flag, the stored auth is dropped and null is returned, so a set
        // Auth survives only while the flag is true. With the flag set, an empty Auth is created
        // on first read.
        if (!getHasAlternativeAuth()) auth = null;
        else if (auth == null) auth = new Auth();
        return auth;
    }

    @Override
    protected Difference.ElementType getDifferenceElementType() {
        return Difference.ElementType.Endpoint;
    }

    public Boolean getDontUseDefaultInputs() {
        if (dontUseDefaultInputs == null) dontUseDefaultInputs = false;
        return dontUseDefaultInputs;
    }

    public Boolean getHasAlternativeAuth() {
        return hasAlternativeAuth == null ? false : hasAlternativeAuth;
    }

    public Boolean getHasPlainTextOutput() {
        return hasPlainTextOutput == null ? false : hasPlainTextOutput;
    }

    @Override
    public String getId() {
        String id = super.getId();
        // With no explicit id, the path followed by the request type forms one. For example, path
        // "users" with GET gives "usersGET" when the enum prints its name. An empty or null path
        // leaves the id as it was.
        if (isEmpty(id)) {
            String path = getPath();
            if (path != null && !"".equals(path))
                return path + getRequestType();
        }
        return id;
    }

    public String getOutputVariable() {
        // Only plain-text endpoints get an output variable, and it is named from the id, for
        // example "usersGET_output".
        if (!getHasPlainTextOutput()) return null;
        return getId() + "_output";
    }

    public String getOverrideBasePath() {
        return overrideBasePath;
    }

    public Parameter getParameter(String pathParam) {
        return getParameters().get(pathParam);
    }

    public Parameters getParameters() {
        if (parameters == null) {
            parameters = new Parameters();
        }
        return parameters;
    }

    public String getPath() {
        // Stripping on read as well as on write also covers a path stored without going through
        // setPath.
        removeStartingSlash();
        return path;
    }

    public RequestType getRequestType() {
        if (requestType == null) requestType = RequestType.GET;
        return requestType;
    }

    public Result getResult() {
        if (result == null) result = new Result();
        return result;
    }

    public Boolean getSimpleJson() {
        if (simpleJson == null) simpleJson = false;
        return simpleJson;
    }

    public boolean getTested() {
        return tested;
    }

    public void setAuth(Auth auth) {
        this.auth = auth;
    }

    public void setDontUseDefaultInputs(Boolean dontUseDefaultInputs) {
        this.dontUseDefaultInputs = dontUseDefaultInputs;
    }

    public void setHasAlternativeAuth(Boolean hasAlternativeAuth) {
        this.hasAlternativeAuth = hasAlternativeAuth;
    }

    public void setHasPlainTextOutput(Boolean hasPlainTextOutput) {
        this.hasPlainTextOutput = hasPlainTextOutput;
    }

    public void setOverrideBasePath(String overrideBasePath) {
        this.overrideBasePath = overrideBasePath;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void setPath(String path) {
        this.path = path;
        removeStartingSlash();
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public void setSimpleJson(Boolean simpleJson) {
        this.simpleJson = simpleJson;
    }

    public void setTested(boolean tested) {
        this.tested = tested;
    }


    @Override
    protected void addDifferencesSpecific(Differences differences, Endpoint other, ArrayList<String> path) {
        addDifference("Path", new FieldGetterString() {
            @Override
            public String get(Endpoint api) {
                return api.getPath();
            }
        }, differences, other, path);
        addDifference("Request Type", new FieldGetterString() {
            @Override
            public String get(Endpoint api) {
                return api.getRequestType().name();
            }
        }, differences, other, path);
        addDifference("Override Base Path", new FieldGetterString() {
            @Override
            public String get(Endpoint api) {
                return api.getOverrideBasePath();
            }
        }, differences, other, path);
        addDifference("Override Auth", new FieldGetterBoolean() {
            @Override
            public Boolean get(Endpoint api) {
                return api.getHasAlternativeAuth();
            }
        }, differences, other, path);
        addDifference("Plain Text Output", new FieldGetterBoolean() {
            @Override
            public Boolean get(Endpoint api) {
                return api.getHasPlainTextOutput();
            }
        }, differences, other, path);
        addDifference("Simple JSON", new FieldGetterBoolean() {
            @Override
            public Boolean get(Endpoint api) {
                return api.getSimpleJson();
            }
        }, differences, other, path);
        addDifference("Don't use default inputs", new FieldGetterBoolean() {
            @Override
            public Boolean get(Endpoint api) {
                return api.getDontUseDefaultInputs();
            }
        }, differences, other, path);

        // getAuth returns null here when an endpoint has no override. Parameters and result fields
        // each get a copy of the path, so each comparison extends its own list.
        addDifferences(differences, getAuth(), other.getAuth(), Difference.ElementType.EndpointAuth, path);
        getParameters().addDifferences(differences, other.getParameters(), new ArrayList<>(path));
        getResult().getFields().addDifferences(differences, other.getResult().getFields(), new ArrayList<>(path));
    }

    @Override
    protected Endpoint mergeSpecific(Endpoint other) {
        // The returned object is other, so a tested flag on this side is copied over and is never
        // cleared.
        if (getTested()) {
            other.setTested(true);
        }
        // Each merge runs on this endpoint's list and takes other's list as the argument. For
        // lists built on ApisBase, merge writes its result into the argument, so other's parameter
        // and field lists end up holding the merged items.
        getParameters().merge(other.getParameters());
        getResult().getFields().merge(other.getResult().getFields());
        return other;
    }
}
