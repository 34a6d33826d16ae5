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
}
