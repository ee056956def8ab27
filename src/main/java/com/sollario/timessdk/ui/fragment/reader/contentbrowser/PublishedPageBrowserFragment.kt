/*
 * Extends the template page browser by reading an edition GUID from the fragment arguments into
 * mEditionGuid.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import android.os.Bundle

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.data.model.PublishedEditionContentModel

open class PublishedPageBrowserFragment : TemplatePageBrowserFragment() {
    protected open var mEditionGuid: String? = null
    protected open var mPublishedEditionContentModel: PublishedEditionContentModel? = null

    /**
     * The base arguments are handled first. mEditionGuid changes only when args is non-null and
     * has the arg_edition_id key; otherwise any earlier value stays.
     */
    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)

        try {
            args?.let {
                if (args.containsKey("arg_edition_id")){
                    mEditionGuid = args.getString("arg_edition_id")
                }
            }
        } catch (t : Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }
}
