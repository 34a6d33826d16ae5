package com.fenvolia.reactive.rx.util;

import app.rx.BackgroundRunner;

/**
 * Runs work on a background thread or on the main thread.
 */
public class AsyncRunner {
    public static void runInBackground(Runnable runnable) {
        BackgroundRunner.runInBackground(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        BackgroundRunner.runOnUiThread(runnable);
    }
}
