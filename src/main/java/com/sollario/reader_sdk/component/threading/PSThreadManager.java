package com.sollario.reader_sdk.component.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the reader's background work on a shared pool and posts results to the UI thread.
 */
public class PSThreadManager {
    private static PSThreadManager instance;
    /**
     * At least two threads, so one long task cannot hold up all others: 1 core gives 2 threads, 8
     * cores give 8.
     */
    private final ExecutorService mExecutor =
        Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on first use; synchronized so concurrent first calls share one instance.
     */
    public static synchronized PSThreadManager getInstance() {
        if (instance == null) {
            instance = new PSThreadManager();
        }
        return instance;
    }

    public ITask submit(Runnable runnable) {
        final Future<?> future = mExecutor.submit(runnable);
        // True interrupts a running task; cancelling a finished task does nothing.
        return () -> future.cancel(true);
    }

    /** Runs now when called on the UI thread, else posts to it. */
    public void submitOnUiThread(Runnable runnable) {
        // Running inline keeps the call in order with the caller's own UI work; posting runs it
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    public void cancelTask(ITask task) {
        if (task != null) {
            task.cancel();
        }
    }
}
