/*
 * Declares the manager that downloads the list of published editions and individual editions. It
 * also relays each download's progress to listeners keyed by edition GUID. The notify methods
 * carry a download through progress counts, a first stage that yields a content model, the
 * downloaded file list, a second stage and failure. The list feed is parsed by
 * parseListPublishedEditions with the parser from getPublishedEditionsListParser, and the results
 * go to the listener set through setPublishedEditionsListener.
 */
package com.sollario.timessdk.sdk.published

import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.parser.published.PublishedEditionsParser
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener

interface IPublishedEditionsDownloadManager {

    fun getPublishedEditionsListParser(): PublishedEditionsParser

    fun setDownloadOnWifiOnly(downloadOnWifiOnly:Boolean)

    /**
     * editionGuid is the same key that every notify method takes.
     */
    fun addListener(editionGuid: String, listener: IPublishedEditionListener): Boolean

    fun removeListener(editionGuid: String, listener: IPublishedEditionListener): Boolean

    fun notifyProgressUpdate(editionGuid: String, current: Int, total: Int): Boolean

    /**
     * The first-stage model may be null, whereas notifyDownloadedFileList requires a non-null
     * model.
     */
    fun notifyFirstStageComplete(editionGuid: String, publishedEditionContentModel: PublishedEditionContentModel?): Boolean

    fun notifyDownloadedFileList(editionGuid: String, fileList: PublishedEditionContentModel): Boolean

    fun notifySecondStageComplete(editionGuid: String): Boolean

    fun notifyFailed(editionGuid: String, ex: ContentException?): Boolean

    fun setPublishedEditionsListener(listener: PublishedEditionsListener): Boolean

    fun cancelDownload(edition: PublishedEdition): Boolean

    /**
     * All three arguments default to null, so the method can be called with none of them.
     */
    fun downloadPublishedEditions(url: String? = null, accountGuid: String? = null, applicationGuid: String? = null): Boolean

    fun parseListPublishedEditions(feed: Feed?): Boolean

    fun downloadPublishedEdition(publishedEdition: PublishedEdition, listener: IPublishedEditionListener?): Boolean

    fun cleanUp()

    fun isDownloadInProgress(): Boolean

}
