/*
 * Finishes startup after an edition deletion attempt: on success or failure, the optional startup
 * listener gets a verdict of true, so a deletion error never blocks startup. A failure prints its
 * stack trace first, and any exception thrown by the startup listener is reported through
 * ReaderManager.reportError instead of propagating.
 */
package com.sollario.timessdk.sdk.manager

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection

class EditionDeletionListener(
        private val startupListener: ReaderManager.StartupListener?
) : IContentManager.IContentListListener<List<PageCollection>> {

    override fun failed(ex: ContentException?) {
        ex?.printStackTrace()

        try {
            startupListener?.startupVerdict(true)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    override fun deliverContent(content: List<PageCollection>?) {

        try {
            startupListener?.startupVerdict(true)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }
}
