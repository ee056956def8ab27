package com.sollario.reader_sdk.component.content;

import android.app.Application;

import com.sollario.reader_sdk.IReaderManager;

/**
 * Base of the reader's managers: the reader manager a manager reports to and the application.
 */
public abstract class BaseManager {
    protected IReaderManager mReaderManager;
    protected Application mApplication;

    public BaseManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
        // A null reader manager is accepted; the application is then null too.
        mApplication = readerManager != null ? readerManager.getApplicationContext() : null;
    }
}
