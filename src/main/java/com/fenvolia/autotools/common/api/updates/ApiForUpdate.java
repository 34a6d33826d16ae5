/*
 * Identifies one API by id and name together with its lastUpdate value. The setters return this so
 * that calls can be chained, and this class is the element type of ApisForUpdate.
 */
package com.fenvolia.autotools.common.api.updates;

public class ApiForUpdate {
    private String apiId;
    private String apiName;
    private long lastUpdate;

    public String getApiId() {
        return apiId;
    }

    public String getApiName() {
        return apiName;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public ApiForUpdate setApiId(String apiId) {
        this.apiId = apiId;
        return this;
    }

    public ApiForUpdate setApiName(String apiName) {
        this.apiName = apiName;
        return this;
    }

    public ApiForUpdate setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
        return this;
    }
}
