/*
 * Returns a new Signal on every call to c, through createSignal, while create returns whatever
 * SignalSource.create returns.
 */
package app.factory;

import com.google.android.gms.internal.ads.My0;

public final class SignalFactory implements My0 {
    public static SignalFactory create() {
        return SignalSource.create();
    }

    public static Signal createSignal() {
        return new Signal();
    }

    @Override
    public Signal c() {
        return createSignal();
    }
}
