package com.sollario.timessdk.ui.fragment.reader.bookmark

import android.os.Bundle
import android.view.View
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSDataHolder
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.reader.PSReader
import com.sollario.timessdk.R
import com.sollario.timessdk.ui.adapter.pages.SdkTemplatesPagesAdapter
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePageFragment
import com.sollario.timessdk.util.IContentDelegate

/**
 * Reader of the saved (bookmarked) template pages, opened at the page "currentpageid". The pages
 * come from the database (loadContentFromDb) into mPages; loadContent shows them on the pager,
 * each rendered as a template page, and then calls loadedContent.
 */
open class BookmarkReader : PSReader<TemplateEdition>() {

    /**
     * Handed to the adapter createPagesAdapter makes, so set it before the pages load.
     */
    var mDelegate: IContentDelegate? = null
    protected open var mPages: MutableList<BaseReaderPage>? = null
    protected open var mStartPageId: String? = null
    protected open val mPager: View?
        get() = mViewPager

    override fun getLayout(): Int {
        return R.layout.fragment_template_bookmark
    }

    override fun setupArguments(arguments: Bundle?) {
        super.setupArguments(arguments)
        // Null when the argument is absent; it then goes on as a null pageId.
        mStartPageId = arguments?.getString("currentpageid")
    }

    override fun setupComponents() {
        super.setupComponents()
        loadContentFromDb()
    }

    /** Reads every bookmarked template page, then shows them. */
    protected open fun loadContentFromDb() {
        showLoading()
        val options = ContentOptions()
        options.pageType = "template"
        options.bookmarked = true
        ReaderManagerInstance.getInstance().contentManager.getPageListFromDb("", options, object :
                IContentManager.IContentListListener<List<BaseReaderPage>> {
            override fun deliverContent(content: List<BaseReaderPage>?) {
                mPages = content?.toMutableList()
                // Whatever thread delivers, loadContent runs through mUIHandler, where it touches
                // views.
                mUIHandler.post { loadContent() }
            }

            override fun failed(ex: ContentException?) {
                ReaderManager.reportError(ex)
                // Only the spinner is hidden; no pages are shown and loadedContent is not called.
                mUIHandler.post { hideLoading() }
            }
        })
    }

    /** Shows mPages, at the start page when it is among them. */
    protected open fun loadContent() {
        // The post can run after the fragment stops being usable, and then nothing is touched.
        if (!usable()) {
            return
        }
        // Read once into a local so the check and the use below see the same list.
        val pages = mPages
        // Null or empty means no bookmarks: only the spinner is hidden.
        if (pages.isNullOrEmpty()) {
            hideLoading()
            return
        }
        val collection = TemplateEdition()
        collection.pages = pages
        val options = ContentOptions()
        options.pageId = mStartPageId
        loadContent(collection, options, object : ReaderLoadListener {
            override fun loaded() {
                hideLoading()
                loadedContent()
            }

            // A failed load hides the spinner but does not call loadedContent.
            override fun failed(ex: ContentException?) {
                hideLoading()
            }
        })
    }

    /** The saved pages are on the pager. */
    protected open fun loadedContent() {
    }

    /** The pages render with the edition the main reader holds, which stays in PSDataHolder. */
    override fun onContentsObtained(collection: TemplateEdition?) {
        // Whatever super stores under "arg_edition" is overwritten with the value from before the
        // call, null included.
        val shown = PSDataHolder.getInstance().getData("arg_edition")
        super.onContentsObtained(collection)
        PSDataHolder.getInstance().setData("arg_edition", shown)
    }

    override fun createPagesAdapter(): PagesAdapter {
        return SdkTemplatesPagesAdapter(childFragmentManager, mDelegate)
    }

    override fun getCurrentPage(): TemplatePage? {
        return mCurrentPage as? TemplatePage
    }

    /** Turns to the saved page with that id. */
    open fun goToPage(pageGuid: String) {
        // An id not among the saved pages does nothing.
        val page = mPageGroups?.getPageById(pageGuid) ?: return
        goToIndex(mPageGroups.getIndexForPage(page))
    }

    /** Shares the article of the page shown. */
    override fun doSharePage(page: BaseReaderPage?) {
        // Shares from the fragment at the pager's current item, not from page; other fragment
        // kinds share nothing.
        val fragment = mPagesAdapter?.getExistingFragment(mViewPager.currentItem)
        if (fragment is TemplatePageFragment) {
            fragment.sharePage()
        }
    }

    protected open fun showLoading() {
        // No root view or no progress_bar leaves nothing to show and throws nothing.
        mRootView?.findViewById<View>(R.id.progress_bar)?.visibility = View.VISIBLE
    }

    protected open fun hideLoading() {
        mRootView?.findViewById<View>(R.id.progress_bar)?.visibility = View.GONE
    }
}
