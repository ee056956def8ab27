package com.sollario.reader_sdk.component.downloads2;

import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;

/**
 * Makes the app's request queue (with the application context) when the reader starts, and hands
 * it to whoever sends requests.
 */
public class PSDownloadsManager extends BaseManager implements IDownloadsManager {
    private final RequestQueueSingleton mRequestQueue;

    public PSDownloadsManager(IReaderManager readerManager) {
        super(readerManager);
        // Taken once here with the application context; getRequestQueue always returns this same
        // queue.
        mRequestQueue = RequestQueueSingleton.getInstance(mApplication);
    }

    @Override
    public RequestQueueSingleton getRequestQueue() {
        return mRequestQueue;
    }
}
