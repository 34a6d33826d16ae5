/*
 * Forwards the two Fk0 methods to the YG listener, passing a failure's message to r1 and a result
 * to q1.
 */
package app.ads;

import com.google.android.gms.internal.ads.Fk0;
import com.google.android.gms.internal.ads.YG;

final class ResultCallback implements Fk0 {
    final YG listener;

    ResultCallback(YG listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Throwable throwable) {
        this.listener.r1(throwable.getMessage());
    }

    @Override
    public final void c(Object obj) {
        // A value that is not an AdResult throws ClassCastException here.
        this.listener.q1((AdResult) obj);
    }
}
