/*
 * Supplies container versions of the security, sharing and tracking managers through the reader
 * manager's factory overrides, so the base class builds these instead of its own whenever it calls
 * the factories. Each manager is constructed with the IReaderManager argument it is given, not
 * with this object.
 */
package com.sollario.container.manager

import android.app.Application

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.security.ISecurityManager
import com.sollario.reader_sdk.component.sharing.ISharingManager
import com.sollario.reader_sdk.component.tracking.ITrackingManager

open class ContainerReaderManager(application: Application): ReaderManager(application) {
    override fun getNewSecurityManager(readerManager: IReaderManager): ISecurityManager {
        return ContainerSecurityManager(readerManager)
    }

    override fun getNewSharingManager(readerManager: IReaderManager): ISharingManager {
        return ContainerSharingManager(readerManager)
    }

    override fun getNewTrackingManager(readerManager: IReaderManager): ITrackingManager {
        return ContainerTrackingManager(readerManager)
    }
}
