package com.sollario.timessdk.ui.fragment.reader.contentbrowser

/**
 * Saved-articles browser of the published-edition reader. Bookmarked pages of published editions
 * are stored template pages like any other, so the list, its taps and bookmark removal are those
 * of MyContentBrowserFragment.
 */
open class PublishedMyContentBrowserFragment : MyContentBrowserFragment()
