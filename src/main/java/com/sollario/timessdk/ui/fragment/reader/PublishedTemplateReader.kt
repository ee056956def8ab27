package com.sollario.timessdk.ui.fragment.reader

import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.timessdk.ui.adapter.pages.SdkPublishedTemplatesPagesAdapter
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.PublishedPageBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.TemplatePageBrowserFragment

/**
 * Reader of published editions: the same reader, whose template pages render from the published
 * edition's downloaded files and whose page browser is the published one.
 */
open class PublishedTemplateReader : TemplateReader() {

    /**
     * Published pages go through the published adapter, with the same mDelegate as the base
     * reader.
     */
    override fun createPagesAdapter(): PagesAdapter {
        return SdkPublishedTemplatesPagesAdapter(childFragmentManager, mDelegate)
    }

    /**
     * Each read makes a new browser fragment.
     */
    override val pageBrowserFragment: TemplatePageBrowserFragment
        get() = PublishedPageBrowserFragment()
}
