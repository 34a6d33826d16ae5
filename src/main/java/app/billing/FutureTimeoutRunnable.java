/*
 * Cancels a Future that is still neither done nor cancelled when run, logs a warning, then runs
 * the optional onTimeout callback; otherwise it does nothing.
 */
package app.billing;

import android.util.Log;

import java.util.concurrent.Future;

public final class FutureTimeoutRunnable implements Runnable {

    public final Future future;

    public final Runnable onTimeout;

    public FutureTimeoutRunnable(Future future, Runnable runnable) {
        this.future = future;
        this.onTimeout = runnable;
    }

    public final void run() {
        Future this_timer = this.future;
        if (!this_timer.isDone() && !this_timer.isCancelled()) {
            Runnable runnable = this.onTimeout;
            // Passing true also interrupts the task's thread if the task is running.
            this_timer.cancel(true);
            Log.w("BillingClient", "Async task is taking too long, cancel it!");
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
