/*
 * Declares the contract for downloading a single published edition. downloadEdition starts the
 * work, supplying the content, parser, path and cache managers and an optional listener. Each
 * delivered item or failure is then handed to processDownloadedItem or processDownloadItemFailed,
 * and processBatch and processQueue work through what is pending. Every step reports its outcome
 * as a Boolean.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.IPathManager
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.util.IPublishedEditionListener

import java.util.ArrayList

interface IPublishedEditionDownloader {

    fun setDownloadOnWifiOnly(downloadOnWifiOnly:Boolean)

    fun downloadEdition(context: Context,
                        publishedEdition: PublishedEdition,
                        contentManager: IContentManager,
                        parserManager: IParserManager,
                        pathManager: IPathManager,
                        cacheManager: ICacheManager,
                        listener: IPublishedEditionListener?): Boolean

    fun processDownloadedItem(content: ByteContent?): Boolean

    fun processDownloadItemFailed(contentException: ContentException?): Boolean

    fun processBatch(): Boolean

    fun processQueue(): Boolean

    /**
     * groupsToDownload defaults to null, so callers can omit it.
     */
    fun downloadPublishedEditionFileGroups(groupsToDownload: ArrayList<String>? = null): Boolean

    fun cancelDownload(): Boolean

}
