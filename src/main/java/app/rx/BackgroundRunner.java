package app.rx;

import com.fenvolia.common.MainThreadPoster;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;

/**
 * Where work runs: background threads (io for blocking work, computation for the rest) and the
 * main thread. The Singles emit once on their thread, so whatever is chained after them runs there.
 */
public class BackgroundRunner {

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static Scheduler computationScheduler() {
        return Schedulers.computation();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler ui() {
        return mainThread();
    }

    public static Single<Object> ioSingle() {
        return Single.<Object>just(Unit.INSTANCE).subscribeOn(ioScheduler());
    }

    public static Single<Object> computationSingle() {
        return Single.<Object>just(Unit.INSTANCE).subscribeOn(computationScheduler());
    }

    public static Single<Object> io() {
        return ioSingle();
    }

    public static Single<Object> background() {
        return ioSingle();
    }

    public static Single<Object> start() {
        return ioSingle();
    }

    /**
     * Runs the runnable on a background thread at once.
     */
    public static void run(Runnable runnable) {
        scheduleIoDisposable(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        scheduleIoDisposable(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        new MainThreadPoster().post(runnable);
    }

    /**
     * Starts the runnable on an io thread now; disposing the result cancels it if not yet run.
     */
    public static Disposable scheduleIoDisposable(Runnable runnable) {
        return ioScheduler().scheduleDirect(runnable);
    }

    public static Disposable scheduleComputationDisposable(Runnable runnable) {
        return computationScheduler().scheduleDirect(runnable);
    }
}
