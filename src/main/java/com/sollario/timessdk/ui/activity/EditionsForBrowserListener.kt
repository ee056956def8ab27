/*
 * Adapts the edition-listing callback to the browser's result listener, passing the obtained
 * template editions straight through as browsable items.
 */
package com.sollario.timessdk.ui.activity

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.util.ListEditionsListener

class EditionsForBrowserListener internal constructor(private val mListener: Listeners.SimpleResult<List<IBrowsable>>?) : ListEditionsListener {
    override fun editionsObtained(editions: List<TemplateEdition>) {
        mListener!!.result(editions)
    }

    override fun failed(ex: ContentException?) {
        // On failure the error is reported first, and the caller still gets a result: null, not an
        // empty list.
        ReaderManager.reportError(ex)
        mListener!!.result(null)
    }
}
