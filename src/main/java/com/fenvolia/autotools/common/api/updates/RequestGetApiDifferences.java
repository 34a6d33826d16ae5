/*
 * Request payload that holds an API as a JSON string plus an invertComparison flag, both exposed
 * as plain get and set properties.
 */
package com.fenvolia.autotools.common.api.updates;

public class RequestGetApiDifferences {
    private String apiJson;
    private boolean invertComparison;

    public String getApiJson() {
        return apiJson;
    }

    public boolean isInvertComparison() {
        return invertComparison;
    }

    public void setApiJson(String apiJson) {
        this.apiJson = apiJson;
    }

    public void setInvertComparison(boolean invertComparison) {
        this.invertComparison = invertComparison;
    }
}
