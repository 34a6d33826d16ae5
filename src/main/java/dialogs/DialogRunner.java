package dialogs;

import android.app.AlertDialog;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;

import com.fenvolia.common.MainThreadPoster;
import com.fenvolia.common.callbacks.IntentCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared plumbing of the dialogs in this package: showing on the main thread, and the blocking
 * form that waits on a background thread for the user's answer.
 */
abstract class DialogRunner {
    static void onMainThread(Runnable runnable) {
        new MainThreadPoster().post(runnable);
    }

    /**
     * Returns null when the window is gone (the dialog can't be shown).
     */
    static AlertDialog showSafe(AlertDialog.Builder builder) {
        try {
            return builder.show();
        } catch (WindowManager.BadTokenException e) {
            Log.v("Dialog", "Exception showing. Window already closed?");
            return null;
        }
    }

    /**
     * Runs show on the main thread with a setter for the answer and blocks until the first answer
     * arrives. show must call the setter on every way out (a null answer for a dismissal), and
     * showSafe's null result also counts as a null answer. Must not be called on the main thread,
     * which would never get to show the dialog.
     */
    static <T> T waitForAnswer(final IntentCallback<IntentCallback<T>> show) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("A dialog that waits for its answer can't be shown from the main thread");
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<T> answer = new AtomicReference<>();
        final IntentCallback<T> setter = value -> {
            if (latch.getCount() == 0) return;
            answer.set(value);
            latch.countDown();
        };
        onMainThread(() -> {
            try {
                show.run(setter);
            } catch (RuntimeException e) {
                Log.e("Dialog", "Couldn't show dialog", e);
                setter.run(null);
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
        return answer.get();
    }
}
