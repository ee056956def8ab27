package com.sollario.reader_sdk;

/**
 * Holds the reader manager the whole app shares.
 */
public class ReaderManagerInstance {
    private static IReaderManager instance;

    /**
     * Makes manager the shared reader manager and starts it with the app's reader key; the
     * listener gets the startup verdict.
     */
    public static void init(ReaderManager manager, String apiKey, ReaderManager.StartupListener listener) {
        // Set before init runs, so getInstance already returns this manager while startup runs and
        // when the listener hears the verdict.
        instance = manager;
        manager.init(apiKey, listener);
    }

    /** The shared reader manager, or null before init. */
    public static IReaderManager getInstance() {
        return instance;
    }
}
