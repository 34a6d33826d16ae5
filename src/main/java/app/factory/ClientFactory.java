/*
 * Builds a Client from two providers. create only stores the providers, and nothing is read from
 * them until c is called. c then takes a value from each, casts the first to Context and the
 * second to ServiceHandle, and passes both to createClient, so each call builds a new Client.
 */
package app.factory;

import android.content.Context;

import app.adsutil.ServiceHandle;

import com.google.android.gms.internal.ads.My0;
import com.google.android.gms.internal.ads.dz0;

public final class ClientFactory implements My0 {
    private final dz0 contextProvider;
    private final dz0 requestProvider;

    public ClientFactory(dz0 contextProvider, dz0 requestProvider) {
        this.contextProvider = contextProvider;
        this.requestProvider = requestProvider;
    }

    public static ClientFactory create(dz0 contextProvider, dz0 requestProvider) {
        return new ClientFactory(contextProvider, requestProvider);
    }

    public static Client createClient(Context context, ServiceHandle request) {
        return new Client(context, request);
    }

    @Override
    public Client c() {
        return createClient((Context) this.contextProvider.c(), (ServiceHandle) this.requestProvider.c());
    }
}
