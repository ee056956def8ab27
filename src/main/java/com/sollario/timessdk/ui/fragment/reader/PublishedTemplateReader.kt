package com.sollario.timessdk.ui.fragment.reader

import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.timessdk.ui.adapter.pages.SdkPublishedTemplatesPagesAdapter

/**
 * Reader of published editions: the same reader, whose template pages render from the published
 * edition's downloaded files.
 */
open class PublishedTemplateReader : TemplateReader() {

    override fun createPagesAdapter(): PagesAdapter {
        return SdkPublishedTemplatesPagesAdapter(childFragmentManager, mDelegate)
    }
}
