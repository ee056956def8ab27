/*
 * Shows a list of editions in a carousel, built on PageBrowserFragment. setupArguments reads the
 * start page and parent page from the bundle, and setupViews colours the content area from the
 * style. loadContent turns mPages into PageBrowserPage items and builds one section tab from the
 * first page. It hands both to the carousel, marks previously opened groups read from shared
 * preferences, and later moves accessibility focus. The style, headline and title setters store
 * their value and also push it to a live TemplateCarouselView, so each takes effect whether it is
 * called before or after loadContent. Most methods catch any Throwable and report it through
 * ReaderManager.reportError instead of rethrowing.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.google.android.material.tabs.TabLayout
import com.sollario.configlib.model.StyleSettings
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageBrowserPage
import com.sollario.reader_sdk.component.`object`.content.ReaderSection
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.fragment.pagebrowser.PageBrowserFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.widget.carousel.TemplateCarouselView
import com.sollario.timessdk.ui.widget.carousel.TemplateEditionCarouselView
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.regex.Pattern

/**
 * Fragment for displaying edition content
 **/
open class EditionsBrowserFragment : PageBrowserFragment<IBrowsable>() {
    //region INDICATORS
    protected open var showPageTitle = true
    /**
     * loadContent and the matching setters push this flag and showPageTitle to the carousel only
     * when it is a TemplateCarouselView.
     */
    protected open var applyHeadlineResizing = false
    //endregion

    protected open var mStyle: StyleSettings? = null
    protected open var mContentView: ViewGroup? = null
    /**
     * Set through setClickHandler; while it is null, taps on carousel indexes do nothing.
     */
    protected open var editionBrowserClickHandler: EditionBrowserClickHandler? = null
    /**
     * Filled from the "arg_parent_page" bundle entry in setupArguments.
     */
    protected open var mPulloutSection: String?=null

    /**
     * onIndexClickedListener calls this with the tapped IBrowsable only, so pullout keeps its null
     * default there.
     */
    interface EditionBrowserClickHandler {
        fun clickedEdition(edition: IBrowsable, pullout: TemplatePullout? = null)
    }


    override fun setupViews(root: View?) {
        super.setupViews(root)

        try {
            mContentView = root?.findViewById(R.id.pageBrowser_content)

            // The background is applied only when a non-empty colour string was set before
            // setupViews runs. Color.parseColor throws on a string it cannot parse, and the catch
            // below reports it.
            mStyle?.backgroundColor?.let {
                if (!TextUtils.isEmpty(it)) {
                    mContentView?.setBackgroundColor(Color.parseColor(it))
                }
            }
        }catch (t: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * The casts throw when a key holds another type, and the catch reports it. If "arg_pagenum"
     * fails this way, "arg_parent_page" is never read.
     */
    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)

        try {
            args?.let { bundle ->
                if (bundle.containsKey("arg_pagenum")) {
                    mStartPage = bundle["arg_pagenum"] as Int
                }
                if (bundle.containsKey("arg_parent_page")) {
                    mPulloutSection = bundle["arg_parent_page"] as String
                }
            }
        }catch (t: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    override fun onIndexClickedListener(v: View?, index: Int) {
        try {
            // A null mPages or an index outside its range throws here, and the exception is
            // reported instead of reaching the click handler.
            editionBrowserClickHandler?.clickedEdition(mPages[index])
        }catch (t: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Reuses the in-memory mPages rather than querying anything. obtainedPagesFromDB ignores its
     * content argument and only checks that mPages is non-null.
     */
    override fun loadContentFromDb() {
        obtainedPagesFromDB(mPages)
    }

    override fun obtainedPagesFromDB(content: List<IBrowsable>?) {
        if(mPages!=null) {
            loadContent()
        }
    }

    /**
     * Page changes, tab lookups and tab selection have no effect in this browser; findTabForPage
     * always returns null.
     */
    override fun handlePageChanged(pnum: Int) {}

    override fun findTabForPage(page: IBrowsable?): TabLayout.Tab? =null

    override fun loadContent() {
        try {
            // Without pages or a carousel the method returns silently, leaving views and sections
            // untouched.
            if (mPages == null || mImageCarouselView == null) {
                return
            }
            mImageCarouselView.setUsePageDisplayName(false)
            mImageCarouselView.setUsePageLabel(true)
            mImageCarouselView.setPopup(true)
            mImageCarouselView.enableItemDecoration(false)
            if (mImageCarouselView is TemplateCarouselView) {
                (mImageCarouselView as TemplateCarouselView).setStyle(mStyle)
            }
            if (mImageCarouselView is TemplateCarouselView) {
                (mImageCarouselView as TemplateCarouselView).setApplyHeadlineResize(applyHeadlineResizing)
            }
            if (mImageCarouselView is TemplateCarouselView) {
                (mImageCarouselView as TemplateCarouselView).setShowPageTitles(showPageTitle)
            }

            // Each item's number is its position i in mPages, so the carousel indexes match the
            // indexes used by onIndexClickedListener and getPreviouslyOpened.
            val count = mPages.size
            val items = ArrayList<PageBrowserPage>(count)

            for (i in 0 until count) {
                val page = mPages[i]
                val pageBrowserPage = PageBrowserPage()

                // displayName carries the page date, but the carousel was told above to use page
                // labels rather than display names.
                pageBrowserPage.displayName = page.date
                pageBrowserPage.name = page.name
                pageBrowserPage.url = page.image
                pageBrowserPage.isEncrypted = page.isEncrypted
                pageBrowserPage.number = i

                items.add(pageBrowserPage)
            }

            // The section list is reset on every load, so it always ends up with exactly one
            // entry.
            if(mSections!=null){
                mSections.clear()
            }else {
                mSections = ArrayList()
            }
            val articleTabSection = ReaderSection()
            // An empty mPages throws here. The catch reports it, so the carousel gets no items and
            // the root visibility is left unchanged.
            articleTabSection.id = mPages[0].pubGuid
            // The name is taken from the first archive tab that has an item whose applicationGUID
            // equals the first page's pubGuid. It is null when no tab matches or the config is
            // unavailable.
            articleTabSection.name = SdkManagerInstance.getInstance()?.getConfigModel()?.archive?.firstOrNull { tab ->
                tab.items?.any { it?.applicationGUID == articleTabSection.id } == true
            }?.name
            mSections.add(articleTabSection)
            updateSectionTabs()

            // The current page is set before the items are handed over.
            mImageCarouselView.setCurrentPage(mStartPage)
            mImageCarouselView.setItems(items)

            if (mImageCarouselView is TemplateEditionCarouselView) {
                (mImageCarouselView as TemplateEditionCarouselView).setPreviouslyOpened(getPreviouslyOpened())
            }

            mRootView.visibility = View.VISIBLE

            // A start page of 0 needs no scroll.
            if(mStartPage > 0){
                mImageCarouselView.scrollToSelectedChild(mStartPage, false)
            }

            //Re set first item Accessibility
            mImageCarouselView.postDelayed(Runnable {
                // Runs 1000 ms after posting. getChildAt counts only the carousel's attached child
                // views, and when none exists at that position no focus is moved.
                val child = mImageCarouselView.getChildAt(mStartPage)
                if(child!=null){
                    child.requestFocus()
                    child.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                    child.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                }
            }, 1000)
        }catch (t: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Groups pages that have an entry in the "previouslyOpened" preferences. A stored true (or a
     * non-boolean that fails the getBoolean cast, which is reported) keeps the full id as the
     * group key. Returns null when the context is missing, mPages is null, or an error occurs.
     */
    protected open fun getPreviouslyOpened(): SparseArray<ArrayList<IBrowsable>>?{
        try {
            if(mPages==null){
                return null
            }
            val prefs = context?.getSharedPreferences("previouslyOpened", Context.MODE_PRIVATE)
            if (prefs != null) {
                val articleList = SparseArray<ArrayList<IBrowsable>>()
                // LinkedHashMap keeps keys in first-seen order, which is what lets its entries
                // line up with indexesConverter below.
                val browsesMap = LinkedHashMap<String, ArrayList<IBrowsable>>()
                val indexesConverter = ArrayList<Int>()

                val count = mPages.size
                for (i in 0 until count) {
                    val page = mPages[i]
                    if (prefs.contains(page.id)) {
                        val pageID : String =
                            if(prefs.getBoolean(page.id, true)){
                                page.id
                            }else{
                                // Pattern.quote makes "{|}" a literal separator rather than a
                                // regex alternation. With a stored false, "abc{|}2" groups under
                                // "abc", so pages sharing that prefix fall into one group.
                                val pageIDSplit = page.id.split(Regex(Pattern.quote("{|}")))
                                pageIDSplit[0]
                            }

                        // Records the page index only when its key is first seen, giving one index
                        // per group.
                        if (!browsesMap.containsKey(pageID)) {
                            indexesConverter.add(i)
                        }
                        val browsables = browsesMap[pageID] ?: ArrayList()
                        browsables.add(page)
                        browsesMap[pageID] = browsables
                    }
                }

                // Each group is keyed by the page index at the same position in indexesConverter,
                // which holds the index of the first page of each group. With three matched pages
                // at indexes 2, 5 and 7 where the last two share a prefix, the result has groups
                // at 2 and 5.
                browsesMap.entries.forEachIndexed { index, entry ->
                    articleList.put(indexesConverter[index], entry.value)
                }

                return articleList
            }
        }catch (t: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return null
    }

    override fun onSectionTabSelected(tab: TabLayout.Tab?){}

    /**
     * Layout expected to contain R.id.pageBrowser_content, which setupViews looks up.
     */
    override fun getLayout(): Int = R.layout.fragment_browser_editions

    fun setClickHandler(clickHandler: EditionBrowserClickHandler?){
        this.editionBrowserClickHandler = clickHandler
    }

    /**
     * Stored for the next loadContent and also applied immediately when a TemplateCarouselView
     * already exists.
     */
    fun setStyle(styleSettings: StyleSettings?) {
        mStyle = styleSettings

        if (mImageCarouselView is TemplateCarouselView) {
            (mImageCarouselView as TemplateCarouselView).setStyle(styleSettings)
        }
    }

    /**
     * Same pattern as setStyle: the flag is remembered for loadContent and forwarded to a live
     * TemplateCarouselView.
     */
    fun setApplyHeadlineResize(apply: Boolean) {
        applyHeadlineResizing = apply

        if (mImageCarouselView is TemplateCarouselView) {
            (mImageCarouselView as TemplateCarouselView).setApplyHeadlineResize(applyHeadlineResizing)
        }
    }

    /**
     * Same pattern as setStyle: the flag is remembered for loadContent and forwarded to a live
     * TemplateCarouselView.
     */
    fun setShowPageTitles(show: Boolean) {
        showPageTitle = show

        if (mImageCarouselView is TemplateCarouselView) {
            (mImageCarouselView as TemplateCarouselView).setShowPageTitles(show)
        }
    }
}
