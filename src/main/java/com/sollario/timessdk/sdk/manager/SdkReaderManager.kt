package com.sollario.timessdk.sdk.manager

import android.app.Application

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.reader_sdk.component.tracking.ITrackingManager

/**
 * Subclass of the reader SDK manager whose only job is to swap in this SDK's own security and
 * tracking managers through the factory overrides.
 */
class SdkReaderManager: ReaderManager {

    /** Overrides the manager factory functions so that our own
     * implementations of the security and tracking managers are supplied.
     */
    constructor(application: Application): super(application)

    /**
     * Each call builds a fresh instance bound to the given reader manager.
     */
    override fun getNewSecurityManager(readerManager: IReaderManager): ISecurityManager {
        return SdkSecurityManager(readerManager)
    }

    override fun getNewTrackingManager(readerManager: IReaderManager): ITrackingManager {
        return SdkTrackingManager(readerManager)
    }
}
