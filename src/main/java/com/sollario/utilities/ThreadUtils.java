package com.sollario.utilities;

import android.os.Looper;

public class ThreadUtils {

    /**
     * Throws when called on the UI thread, for work that must run in the background.
     */
    public static void checkForUiThread() {
        // A thread with no looper gets null here and passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Must not run on the UI thread");
        }
    }
}
