/*
 * Declares how a published edition's content file is fetched and parsed. The feed is obtained from
 * a URL or from the edition itself, run through the parser that getPublishedEditionContentParser
 * returns, and the resulting model or failure goes to the listener.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.parser.published.PublishedEditionContentParser
import com.sollario.timessdk.util.PublishedEditionsContentListener

interface IPublishedEditionLoader {

    /**
     * PublishedEditionLoader uses url when it is non-empty and otherwise falls back to the links
     * carried by publishedEdition.
     */
    fun downloadPublishedEditionContentFile(context: Context, url: String? = null, publishedEdition: PublishedEdition? = null, listener: PublishedEditionsContentListener? = null, contentManager: IContentManager?, parserManager: IParserManager?) :Boolean

    fun parsePublishedEditionContent(feed: Feed?, listener: PublishedEditionsContentListener? = null, parserManager: IParserManager?) :Boolean

    fun getPublishedEditionContentParser() : PublishedEditionContentParser

    fun setDownloadOnWifiOnly(downloadOnWifiOnly:Boolean)
}
