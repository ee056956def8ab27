/*
 * Connects a feed download to edition-list parsing: a delivered feed, which may be null, goes with
 * the stored guid and listener to the manager's parseListEditions, while a failure is passed
 * unchanged to the optional editions listener.
 */
package com.sollario.timessdk.sdk

import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.timessdk.util.ListEditionsListener

class DownloadListEditionsListener(
        private val editionsListener: ListEditionsListener?,
        private val manager: SdkManager,
        private val guid: String
) : IContentManager.IContentListener<Feed> {

    override fun failed(exception: ContentException?) {
        editionsListener?.failed(exception)
    }

    override fun deliverContent(feed: Feed?) {
        // The Boolean returned by parseListEditions is discarded here.
        manager.parseListEditions(feed, guid, editionsListener)
    }
}
