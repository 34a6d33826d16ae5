/*
 * Gets an APIUserInfo client by passing Client.getClient an argument object naming APIUserInfo as
 * the service interface.
 */
package com.fenvolia.retrofit.api.google.userinfo;

import com.fenvolia.retrofit.Client;
import com.fenvolia.retrofit.args.ClientArgs;

public class ClientUserInfo extends Client {

    public static APIUserInfo get() {
        // Each call builds a new argument object.
        return getClient(new ClientArgsUserInfo());
    }

    private static class ClientArgsUserInfo extends ClientArgs<APIUserInfo> {

        @Override
        public Class<APIUserInfo> getServiceClass() {
            return APIUserInfo.class;
        }
    }

}
