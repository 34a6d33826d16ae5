/*
 * Body formats for OAuth2 token requests, each carrying its MIME type; for example, form gives
 * application/x-www-form-urlencoded.
 */
package com.fenvolia.autotools.common.api;

public enum OAuth2TokenDataType {
    json("application/json"),
    form("application/x-www-form-urlencoded");

    OAuth2TokenDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    private String dataType;


}
