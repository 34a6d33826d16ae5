/*
 * Request that wraps an ApisForUpdate list, which getApis creates empty if none was set.
 */
package com.fenvolia.autotools.common.api.updates;

public class RequestGetApiUpdates {
    private ApisForUpdate apis;
    public ApisForUpdate getApis() {
        if (apis == null) apis = new ApisForUpdate();
        return apis;
    }

    public void setApis(ApisForUpdate apis) {
        this.apis = apis;
    }
}
