/*
 * Connects the editions browser to the reader activity. A clicked edition and its optional pullout
 * are handed to the activity to load, and anything thrown during the load is reported through
 * ReaderManager instead of escaping the click.
 */
package com.sollario.timessdk.ui.activity

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment

class EditionClickHandler internal constructor(private val activityRef: TemplateReaderActivity) : EditionsBrowserFragment.EditionBrowserClickHandler {
    override fun clickedEdition(edition: IBrowsable, pullout: TemplatePullout?) {
        // Catching Throwable, not just Exception, means no load failure can crash the click
        // callback.
        try {
            activityRef.loadEdition(edition, pullout)

        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, ReaderContainerActivity.TAG, ex))
        }
    }
}
