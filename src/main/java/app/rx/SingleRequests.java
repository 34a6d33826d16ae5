package app.rx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;

import io.reactivex.Single;

/**
 * Rx form of a broadcast round trip (the blocking form is BroadcastTask).
 */
public class SingleRequests {

    /**
     * On subscription, registers for the request's action, runs its starter, and succeeds with the
     * payload of the first matching broadcast (an error if it can't be read). The receiver is
     * unregistered when the Single ends or is disposed.
     */
    public static <T> Single<T> fromRequest(final ActionRequest<T> request) {
        return Single.create(emitter -> {
            final Context context = CommonApplication.getContext();
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    T result = Util.fromIntent(intent, request.getResultClass());
                    if (result == null) {
                        emitter.tryOnError(new IllegalStateException("No result in broadcast " + request.getAction()));
                    } else {
                        emitter.onSuccess(result);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(request.getAction());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            emitter.setCancellable(() -> context.unregisterReceiver(receiver));
            request.getStarter().run();
        });
    }
}
