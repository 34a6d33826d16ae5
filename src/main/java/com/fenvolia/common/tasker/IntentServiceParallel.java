package com.fenvolia.common.tasker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Like IntentService, but each start runs onHandleIntent on its own worker thread, so a slow
 * request doesn't hold up the next ones. The service stops itself once every request is handled.
 */
public abstract class IntentServiceParallel extends Service {
    private final String name;
    private final AtomicInteger running = new AtomicInteger();
    private ExecutorService executor;
    private volatile int lastStartId;

    public IntentServiceParallel(String name) {
        this.name = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        final AtomicInteger threadNumber = new AtomicInteger();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "IntentServiceParallel[" + name + "]-" + threadNumber.incrementAndGet());
            }
        });
    }

    @Override
    public void onStart(final Intent intent, int startId) {
        if (intent != null) running.incrementAndGet();
        lastStartId = startId;
        if (intent == null) {
            stopIfIdle();
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleIntent(intent);
                } finally {
                    running.decrementAndGet();
                    stopIfIdle();
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return START_NOT_STICKY;
    }

    /**
     * stopSelf(startId) does nothing when a newer start arrived meanwhile, so a request started
     * after the last one finished keeps the service alive.
     */
    private void stopIfIdle() {
        int startId = lastStartId;
        if (running.get() == 0) stopSelf(startId);
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void onHandleIntent(Intent intent);
}
