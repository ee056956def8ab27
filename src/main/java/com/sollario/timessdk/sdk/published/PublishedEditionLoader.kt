/*
 * Fetches an edition's content file as a Feed through the given content manager and parses it into
 * a PublishedEditionContentModel, delivering either the model or a ContentException to a
 * PublishedEditionsContentListener. The download step chooses the URL and a cache strategy based
 * on the Wi-Fi-only flag, then hands the feed from the async callback to
 * parsePublishedEditionContent. Both public steps return a Boolean, catch every Throwable, and
 * report it to ReaderManager and to the listener.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context
import android.text.TextUtils

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason.EXCEPTION
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.parser.published.PublishedEditionContentParser
import com.sollario.timessdk.util.PublishedEditionsContentListener
import com.sollario.utilities.NetworkUtils

open class PublishedEditionLoader : IPublishedEditionLoader {

    /**
     * Read on every download to choose the cache strategy. It is set through
     * setDownloadOnWifiOnly.
     */
    var mDownloadOnWifiOnly: Boolean = false

    override fun downloadPublishedEditionContentFile(context: Context, url: String?, publishedEdition: PublishedEdition?, listener: PublishedEditionsContentListener?, contentManager: IContentManager?, parserManager: IParserManager?): Boolean {
        try {
            var usableUrl: String? = url
            // An explicit url takes priority. The edition's links are consulted only when url is
            // null or empty.
            if (TextUtils.isEmpty(usableUrl)) {
                if (publishedEdition != null){
                    // The low-res link is used only when the SDK instance returns true for this
                    // GUID and the link is non-empty. If the instance is null, the comparison with
                    // true fails and the full-res hashmapsLink is tried instead.
                    if (SdkManagerInstance.getInstance()?.shouldUseLowResImages(publishedEdition.editionGUID) == true && !TextUtils.isEmpty(publishedEdition.hashmapsLowResLink)) {
                        usableUrl = publishedEdition.hashmapsLowResLink
                        // The GUID is passed to saveLowResEdition before the request has even been
                        // made.
                        SdkManagerInstance.getInstance()?.saveLowResEdition(publishedEdition.editionGUID)
                    }
                    else if (!TextUtils.isEmpty(publishedEdition.hashmapsLink))
                        usableUrl = publishedEdition.hashmapsLink
                }
            }
            // If no URL was found, no request is made and false is returned without any listener
            // callback.
            if (!TextUtils.isEmpty(usableUrl)) {

                var cacheType = "prefer_network"
                // The strategy switches to cache_only only when the flag is set and the device is
                // connected but not on Wi-Fi. For example, with the flag set on mobile data it
                // becomes cache_only, while with no connection isConnected is false and it stays
                // prefer_network.
                if (mDownloadOnWifiOnly && NetworkUtils.isConnected(context) && !NetworkUtils.isConnectedWifi(context))
                    cacheType = "cache_only"

                val options = ContentOptions()
                options.cacheStrategy = cacheType

                contentManager?.getFeed(usableUrl, options, object : IContentManager.IContentListener<Feed> {
                    override fun deliverContent(content: Feed?) {
                        // The Boolean result of parsing is ignored here. The parse step notifies
                        // the listener on success and on exceptions.
                        parsePublishedEditionContent(content, listener, parserManager)
                    }

                    override fun failed(ex: ContentException?) {
                        listener?.failed(ex)
                    }
                })

                // A return of true means a URL was found and the request was issued, not that
                // content arrived. The outcome arrives later through the listener.
                return true
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(EXCEPTION, this.javaClass.simpleName, e))
            // The listener gets its own ContentException that wraps the same Throwable.
            listener?.failed(ContentException(EXCEPTION, this.javaClass.simpleName, e))
        }
        return false
    }

    override fun parsePublishedEditionContent(feed: Feed?, listener: PublishedEditionsContentListener?, parserManager: IParserManager?) : Boolean {
        // A null feed returns false without notifying the listener.
        if (feed != null){
            var publishedEditionContentModel: PublishedEditionContentModel? = null

            try {
                publishedEditionContentModel = parserManager?.parse(getPublishedEditionContentParser(), feed.content, null)

                // If the parser returns null, or parserManager is null, the method returns false
                // and the listener is not called.
                if (publishedEditionContentModel != null) {
                    listener?.publishedEditionContentObtained(publishedEditionContentModel)
                    return true
                }
            } catch (e: Throwable) {
                ReaderManager.reportError(ContentException(EXCEPTION, this.javaClass.simpleName, e))
                listener?.failed(ContentException(EXCEPTION, this.javaClass.simpleName, e))
            }
        }
        return false
    }

    /**
     * Each call returns a new parser instance. A subclass of this open class can override the
     * method to supply a different one.
     */
    override fun getPublishedEditionContentParser(): PublishedEditionContentParser {
        return PublishedEditionContentParser()
    }

    override fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean) {
        this.mDownloadOnWifiOnly = downloadOnWifiOnly
    }
}
