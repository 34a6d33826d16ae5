package com.fenvolia.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Runs work on the main thread: at once when already there, else posted to the main looper.
 * A synchronous poster waits until the posted work has run.
 */
public class MainThreadPoster {
	private static Handler handler;
	private boolean synchronous;

	private static synchronized Handler getHandler() {
		if (handler == null) handler = new Handler(Looper.getMainLooper());
		return handler;
	}

	public MainThreadPoster setSynchronous(boolean synchronous) {
		this.synchronous = synchronous;
		return this;
	}

	public void post(final Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			return;
		}
		if (!synchronous) {
			getHandler().post(runnable);
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				} finally {
					done.countDown();
				}
			}
		});
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void postRunnable(Runnable runnable) {
		post(runnable);
	}
}
