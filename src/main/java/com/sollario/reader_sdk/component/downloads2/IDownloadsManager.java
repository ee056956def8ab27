package com.sollario.reader_sdk.component.downloads2;

import com.sollario.downloads.RequestQueueSingleton;

/**
 * Runs the reader's downloads.
 */
public interface IDownloadsManager {
    /** The app's request queue the reader's requests go through. */
    RequestQueueSingleton getRequestQueue();
}
