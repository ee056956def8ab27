/*
 * Shows the user's bookmarked template pages in a carousel under a single tab whose label shows
 * the saved count. loadContentFromDb runs two chained asynchronous queries: first the bookmarked
 * pages into mPages, then their editions into mEditions, and only then calls loadContent.
 * loadContent rebuilds the tab and the carousel items on the UI thread, and buildPageBrowserPage
 * labels each item with its section and edition name. Tapping an item either sends an
 * OPEN_BOOKMARK action or removes the bookmark. The resulting BOOKMARK_REMOVED action drops the
 * matching page and reloads from the database.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.tabs.TabLayout
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageBrowserPage
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderSection
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.widget.carousel.TemplateCarouselView
import java.util.Locale

open class MyContentBrowserFragment : TemplatePageBrowserFragment() {

    /**
     * Empty-state label, found in setupViews. It is shown when the bookmark query returns no pages
     * and hidden otherwise, and every use is a safe call.
     */
    protected var mNoneAvailable: AppCompatTextView? = null
    /**
     * Editions of the loaded pages, set only when the edition query delivers. It supplies each
     * item's edition name and the edition passed to removeBookmark.
     */
    protected var mEditions: List<PageCollection>? = null

    //region <Lifecycle>

    override fun handleAction(action: Action?): Boolean {
        // Errors from the handling below are reported rather than thrown, and every action,
        // handled or not, is then passed on to super.handleAction.
        try {
            when (action?.name){
                Action.ActionName.BOOKMARK_REMOVED->{
                    //Remove from Saved pages list
                    var p:IBrowsable?=null
                    // For BOOKMARK_REMOVED, only the first TemplatePage whose id equals the
                    // PAGE_GUID parameter is removed. A guid that is not a String or is empty is
                    // ignored.
                    var pageGuid = action.params?.get(Action.ActionParam.PAGE_GUID)
                    if(pageGuid is String && !TextUtils.isEmpty(pageGuid)){
                        for(page in mPages?: emptyList()){
                            if(page is TemplatePage){
                                if(page.id==pageGuid){
                                    p=page
                                    break
                                }
                            }
                        }
                        // When no loaded page matches the guid, nothing is removed and no reload
                        // happens.
                        if(p!=null) {
                            mPages?.remove(p)
                            loadContentFromDb()
                        }
                    }
                }
                else -> {}
            }
        }catch (t:Throwable){
            ReaderManager.reportError(ContentException(
                    ContentException.Reason.EXCEPTION,
                    this@MyContentBrowserFragment.javaClass.simpleName, t))
        }
        return super.handleAction(action)
    }

    /**
     * Retrieve the layout resource id for this FragmentEx.
     * <p>
     * Required method to easily allow a FragmentEx to be defined by a layout file.
     *
     * @return Layout resource
     */
    override fun getLayout(): Int {
        return R.layout.fragment_browser_mycontent
    }

    /**
     * Set Views for this instance of this FragmentEx.
     *
     *
     * This method is called by [FragmentEx] during the life-cycle
     * for setting up views; (i.e. onViewCreated)
     */
    override fun setupViews(root: View?) {
        super.setupViews(root)
        try {
            // If the layout lacks this id the field stays null, and loadContent then skips the
            // empty-state label.
            mNoneAvailable = root?.findViewById(R.id.pageBrowser_noneAvailable)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@MyContentBrowserFragment.javaClass.simpleName, t))
        }
    }

    //endregion

    //region <Content>

    protected override fun loadContentFromDb(){
        try {
            val options = ContentOptions()
            // The query is limited to bookmarked pages of type "template".
            options.pageType = "template"
            options.bookmarked = true
            // Sections are reset to a single section starting at page 1. Its name is uppercased
            // with Locale.ROOT when the toolbar style asks for it, so the result does not depend
            // on the device locale.
            mSections = ArrayList<ReaderSection>()
            val section = ReaderSection()
            section.startPage = 1
            section.name = getResources().getString(R.string.browser_mycontent_articles)
            if (mStyle?.toolbarConfig?.uppercaseText == true) section.name = section.name.uppercase(Locale.ROOT)
            mSections.add(section)
            (mSections as ArrayList<ReaderSection>).trimToSize()
            // Carousel styling, headline resizing and page titles are applied only when the
            // carousel is a TemplateCarouselView. Other carousel types keep their own settings.
            if (mImageCarouselView is TemplateCarouselView) {
                (mImageCarouselView as TemplateCarouselView).setStyle(mStyle)
            }
            if (mImageCarouselView is TemplateCarouselView) {
                (mImageCarouselView as TemplateCarouselView).setApplyHeadlineResize(applyHeadlineResizing)
            }
            if (mImageCarouselView is TemplateCarouselView) {
                (mImageCarouselView as TemplateCarouselView).setShowPageTitles(true)
            }

            // Both failure callbacks are empty, so a failed query leaves the previous pages,
            // editions and views unchanged and never calls loadContent.
            SdkManagerInstance.getInstance()?.getReaderManager()?.contentManager?.getPageListFromDb("", options, object : IContentManager.IContentListListener<List<BaseReaderPage>> {
                override fun deliverContent(content: List<BaseReaderPage>?) {
                    try {
                        mPages=content

                        //Get editions
                        val editionGuids = mPages?.map { page -> (page as BaseReaderPage).editionGuid }
                        val options=ContentOptions()
                        options.pageType = "template"
                        // The edition query is nested in the page callback so that mEditions is
                        // filled before loadContent builds item labels.
                        SdkManagerInstance.getInstance()?.getReaderManager()?.contentManager?.getEditionListFromDb(editionGuids, null, object : IContentManager.IContentListListener<List<PageCollection>> {

                            override fun deliverContent(content: List<PageCollection>?) {
                                mEditions=content
                                loadContent()
                            }

                            override fun failed(ex: ContentException?) {}
                        },options)
                    } catch (t: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                    }
                }

                override fun failed(ex: ContentException?) {}
            },)

        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@MyContentBrowserFragment.javaClass.simpleName, t))
        }
    }

    override fun loadContent() {
        // The whole refresh is submitted to the UI thread because it updates tabs and views.
        // Failures inside it are reported.
        PSThreadManager.getInstance().submitOnUiThread {
            try {
                if (mSections != null) {
                    updateSectionTabs()
                    updateTabs(null)
                }
                if (mPages != null && mImageCarouselView != null) {
                    // The list capacity equals the page count, and trimToSize later drops any
                    // unused room.
                    val items: ArrayList<PageBrowserPage?> = ArrayList<PageBrowserPage?>(mPages?.size!!)


                    if (mPages!!.size > 0) {
                        // Visibility changes are posted to the label's own message queue, so they
                        // run after this task.
                        mNoneAvailable?.post {mNoneAvailable?.visibility = View.GONE}
                        for (o in mPages!!) {
                            val page = buildPageBrowserPage(o)
                            items.add(page)
                        }
                        items.trimToSize()
                    } else {
                        mNoneAvailable?.post{mNoneAvailable?.visibility = View.VISIBLE}
                    }
                    // An empty list is still passed to the carousel, so items from an earlier load
                    // are cleared when no bookmarks remain.
                    mImageCarouselView?.setItems(items)
                    if (mImageCarouselView?.adapter != null) mImageCarouselView?.adapter?.notifyDataSetChanged()
                }
            } catch (t: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@MyContentBrowserFragment.javaClass.simpleName, t))
            }
        }
    }

    //endregion

    protected override fun buildPageBrowserPage(page: IBrowsable): PageBrowserPage? {
        // For template pages, the section becomes the item's meta, and the date slot shows the
        // name of the edition whose guid matches the page. If mEditions is null or has no match,
        // the date is null.
        val p = super.buildPageBrowserPage(page)
        if (page is TemplatePage) {
            p?.meta = page.section
            // Edition name of the page's edition, if known
            p?.date = mEditions?.firstOrNull { it.editionGuid == page.editionGuid }?.name
        }
        return p
    }

    /**
     * Left empty, so selecting the section records nothing.
     */
    override fun trackSectionSelected(section: ReaderSection?) {
    }

    override fun updateTab(tab: TabLayout.Tab?) {
        super.updateTab(tab)
        try {
            // The tab shows a custom TextView in place of the default tab text.
            val textView = LayoutInflater.from(getContext()).inflate(R.layout.item_custom_tab, null) as TextView
            var label = getResources().getString(R.string.browser_mycontent_articles)
            // For example, with 3 pages the label reads "<articles>: 3 <saved>". If mPages is
            // null, the count prints as "null".
            label+=": " +(mPages?.size) + " " + getResources().getString(R.string.browser_mycontent_articles_saved)
            if (mStyle?.toolbarConfig?.uppercaseText==true) label = label.uppercase(Locale.ROOT)
            textView.setText(label)
            textView.setTypeface(selectedTabTypeface)
            val titleFont = mStyle?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_TITLE)
            // Color.parseColor throws when the title font or its color is missing or malformed.
            // The catch then reports it, and the tab never gets this custom view.
            textView.setTextColor(Color.parseColor(titleFont?.color))
            // setTextSize(float) treats the font size as scaled pixels (sp).
            titleFont?.size?.let {
                size->
                textView.setTextSize(titleFont.size.toFloat())
            }

            tab?.setCustomView(textView)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@MyContentBrowserFragment.javaClass.simpleName, t))
        }
    }

    /**
     * Left empty, so the tab background is never changed here.
     */
    override fun updateTabBackground(tab: com.google.android.material.tabs.TabLayout.Tab?) {

    }

    override fun onIndexClickedListener(v: View?, index: Int) {
        try {
            var pageIndex=index
            if (usable() && mPages != null) {
                // An index of -1 means the caller did not supply a position. It is then read from
                // the view's tag_metaPosition tag, if that tag is an Int.
                if(index==-1){ //Use view tag if no pageIndex specified
                    val iTag = v?.getTag(com.sollario.reader_sdk.R.id.tag_metaPosition)
                    if(iTag is Int){
                        pageIndex=iTag
                    }
                }
                // An index outside mPages throws and lands in the catch below. A page that is not
                // a TemplatePage becomes null here.
                val page = mPages!!.get(pageIndex) as? TemplatePage
                val action = v?.getTag(com.sollario.reader_sdk.R.id.tag_itemAction)
                // Without a tag_itemAction tag on the view, the tap opens the bookmark through the
                // action manager. With such a tag, it removes the bookmark instead. The action
                // carries the page guid and edition guid, and either may be null.
                if(action==null){
                    //Request access to page
                    val action = Action(Action.ActionName.OPEN_BOOKMARK, javaClass.simpleName, Action.ActionParam.PAGE_GUID, page?.id)
                    action.addParam(Action.ActionParam.EDITION_GUID, page?.editionGuid)
                    SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(action)
                }else if(page!=null){
                    val bookMarkManager = SdkManagerInstance.getInstance()?.getReaderManager()?.bookmarkManager
                    // The page's edition is looked up in mEditions and is null when unknown.
                    // Removal is expected to come back as a BOOKMARK_REMOVED action, which
                    // handleAction uses to drop the page and reload.
                    bookMarkManager?.removeBookmark(page as IContent, mEditions?.firstOrNull { it.editionGuid == page.editionGuid }, true, null)
                }
            }
        } catch (e: Exception) {
			// Only Exception is caught here, and it is attached to the report through
			// setInternalException.
			val exception = ContentException(ContentException.Reason.EXCEPTION, javaClass.getSimpleName())
			exception.setInternalException(e)
            ReaderManager.reportError(exception)
        }
    }
}
