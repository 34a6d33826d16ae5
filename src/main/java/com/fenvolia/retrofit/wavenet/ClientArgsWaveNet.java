/*
 * Ties the client-arguments base class to the APIWaveNet interface by returning that interface's
 * class object.
 */
package com.fenvolia.retrofit.wavenet;

import com.fenvolia.retrofit.args.ClientArgs;

public final class ClientArgsWaveNet extends ClientArgs<APIWaveNet> {
    @Override
    public Class<APIWaveNet> getServiceClass() {
        return APIWaveNet.class;
    }
}
