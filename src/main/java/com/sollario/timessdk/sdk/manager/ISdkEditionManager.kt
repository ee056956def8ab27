/*
 * Contract for cleaning up editions at startup and recording when each edition was downloaded.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.ReaderManager

interface ISdkEditionManager
{
    fun init(startupListener: ReaderManager.StartupListener?)
    fun saveEditionDownload(editionGuid: String)
}
