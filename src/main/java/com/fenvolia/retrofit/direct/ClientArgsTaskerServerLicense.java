package com.fenvolia.retrofit.direct;

import com.fenvolia.retrofit.args.ClientArgs;

/**
 * Ties these client args to the ApiTaskerServerLicense service class.
 */
public final class ClientArgsTaskerServerLicense
        extends ClientArgs<ApiTaskerServerLicense>
{
    @Override
    public Class<ApiTaskerServerLicense> getServiceClass() {
        return ApiTaskerServerLicense.class;
    }

    /** System property with another licence server root (runs and tests point it at 127.0.0.1). */
    public static final String LICENSE_SERVER_PROPERTY = "fenvolia.licenseServer";

    /**
     * Null keeps the base URL of ApiTaskerServerLicense's annotation.
     */
    @Override
    public String getBaseUrl() {
        String server = System.getProperty(LICENSE_SERVER_PROPERTY);
        return server == null ? null : server + "_ah/api/license/v1/";
    }
}
