/*
 * Shows template editions in the reader, and handles jumps, back-navigation and the page browser
 * for them. When a collection arrives, onCollectionObtained makes sure sections and then pullouts
 * are cached on the edition before it calls onContentsObtained. Each of those lists is read from
 * the database only if it is missing. After loading, doPostLoadPageJump asks
 * getPostLoadPageJumpNum for a target, which comes from mPostLoadPageSectionId, mPostLoadArticleId
 * or the base page number, in that order. The section id also tells doPostLoadPageJump whether
 * that value is already an index. articleClickedFromSectionIndex is set by handleArticleSelected,
 * cleared when a section page becomes current, and read by the "BackToSection" custom view.
 */
package com.sollario.timessdk.ui.fragment.reader

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.adapter.reader.PagesAdapter
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageGroups
import com.sollario.reader_sdk.component.`object`.content.ReaderPage
import com.sollario.reader_sdk.component.`object`.content.ReaderSection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.reader_sdk.fragment.reader.PSReader
import com.sollario.reader_sdk.util.PSLanguageTranslations
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.adapter.pages.SdkTemplatesPagesAdapter
import com.sollario.timessdk.ui.fragment.reader.content.TemplatePageFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.TemplatePageBrowserFragment
import com.sollario.timessdk.util.IContentDelegate

import java.util.ArrayList

/**
 * Open so subclasses can swap the page browser fragment, the section reset and the article and
 * parent-section navigation.
 */
open class TemplateReader : PSReader<TemplateEdition>() {
    /**
     * Pager index the reader was on when ARTICLE_SELECTED opened an article page, or -1 when none
     * is recorded; BackToSection returns here only while the showBackButtonFromSectionsOnly flag
     * is set.
     */
    open var articleClickedFromSectionIndex = -1
    /**
     * Supplies the edition whose guid is sent with refreshEditionList, and is handed to the pages
     * adapter when that adapter is built.
     */
    protected open var mDelegate: IContentDelegate? = null
    /**
     * A non-empty value makes getPostLoadPageJumpNum return a page-group index instead of a page
     * number; doPostLoadPageJump reads whether it is still non-null to tell the two apart, then
     * clears it.
     */
    var mPostLoadPageSectionId: String? = null
    /**
     * Article id to open after loading; getPostLoadPageJumpNum clears it the first time it reads
     * it, whether or not a page matches.
     */
    var mPostLoadArticleId: String? = null

    /**
     * Returns the raw jump value it applied, or -1 when it did nothing: no content, no pager
     * adapter, no jump on a later load, or an exception, which is reported as a load failure.
     */
    override fun doPostLoadPageJump(): Int {
        try {
            if (hasContent()) {
                val canSetPage: Boolean
                val firstPageIndex = mPageGroups.firstPageIndex
                val lastPageIndex = mPageGroups.lastPageIndex
                //Determine if any page jump is necessary
                val postLoadPageJumpNum = getPostLoadPageJumpNum()
                // getPostLoadPageJumpNum has already run at this point and may have cleared
                // mPostLoadPageSectionId, so the null check below sees what the lookup decided.
                if (mViewPager?.adapter != null && mPagesAdapter != null) {
                    if (postLoadPageJumpNum > -1 || mIsFirstLoad) {
                        val postLoadPageIndex: Int
                        // Example: a section jump that matched returns group index 2, which is
                        // used as is; a plain page number such as 5 is mapped through
                        // getIndexForPnum instead.
                        if (mPostLoadPageSectionId == null) {
                            //Resolve the page index from the page number
                            postLoadPageIndex = mPageGroups.getIndexForPnum(postLoadPageJumpNum)
                        } else {
                            //A section jump already holds the page index
                            postLoadPageIndex = postLoadPageJumpNum
                        }
                        mPostLoadPageSectionId = null //reset postLoadPageId
                        // In reversed groups the first index is the larger one, so the range is
                        // flipped. With first 9 and last 0, index 3 passes the check 0..9.
                        canSetPage = if (mPageGroups.isReversed) {
                            postLoadPageIndex in lastPageIndex..firstPageIndex
                        } else {
                            postLoadPageIndex in firstPageIndex..lastPageIndex
                        }
                        // An index outside the range does not move the pager; only onPageChanged
                        // is called, for the first page.
                        if (canSetPage) {
                            //set pager to correct index, if necessary
                            if (mViewPager.currentItem != postLoadPageIndex) mViewPager.setCurrentItem(postLoadPageIndex)
                            // Called only when the index differs, so a page that is already
                            // current is not announced twice.
                            if (mCurrentPageIndex != postLoadPageIndex) onPageChanged(postLoadPageIndex, false)
                        } else {
                            onPageChanged(firstPageIndex, false)
                        }
                        //Reset post load page jump value
                        clearPostLoadPageJumpNum()
                        // Returns the value before it was resolved, so it is a page number or a
                        // group index, not necessarily the pager index.
                        return postLoadPageJumpNum
                    }
                }
            }
        } catch (t: Throwable) {
            readerLoadFailure(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
        return -1
    }

    /**
     * After the base handling, landing on a section page clears the recorded article origin, so a
     * later BackToSection falls back to goToParentSection. Article pages leave the origin in
     * place.
     */
    override fun onPageChanged(pageIndex: Int, sendAction: Boolean) {
        super.onPageChanged(pageIndex, sendAction)
        try {
            if (mCurrentPage is TemplatePage) {
                if ("templateSection" == (mCurrentPage as TemplatePage).originalTemplateName) {
                    resetLastSection()
                }
            }
        } catch (t: Throwable) {
            readerLoadFailure(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Only clears the article origin; subclasses can override it to reset more state when a
     * section page is shown.
     */
    protected open fun resetLastSection() {
        try {
            articleClickedFromSectionIndex = -1
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * The section id wins over the article id, and each falls back to the base page number. For a
     * section id, the section list is searched by id, ignoring case. Then the first page group is
     * taken that holds a TemplatePage of that section which is not a plain section cover. Example:
     * groups [cover], [Sports section page], [Sports article] give 2.
     */
    override fun getPostLoadPageJumpNum(): Int {
        try {
            // check if postloadpagejumpnum should be a templatesection
            if (!TextUtils.isEmpty(mPostLoadPageSectionId)) {
                var matchingSection: TemplateSection? = null
                val editionSections = if (mPageCollection != null) mPageCollection.getTemplateSections() else null
                editionSections?.let { sections ->
                    for (section in sections) {
                        if (section.id.equals(mPostLoadPageSectionId, ignoreCase = true)) {
                            matchingSection = section
                            break
                        }
                    }
                }
                var sectionIndex = -1
                if (matchingSection != null) {
                    val pageGroups = if (mPageCollection != null) mPageCollection.getPageGroups() else null
                    pageGroups?.let {
                        val groupsSize = it.size()
                        var ii = 0
                        while (ii < groupsSize) {
                            val group = it[ii]
                            val pages = group.getPages()
                            for (page in pages) {
                                if (page !is TemplatePage) {
                                    continue
                                }
                                val isPullout = page.isPullout
                                val isSectionPage = "templateSection".equals(page.getOriginalTemplateName(), ignoreCase = true)
                                // Pullout pages count even when they use the section template;
                                // regular section cover pages are skipped, so the jump lands on
                                // the section's first content group.
                                if (page.section.equals(matchingSection!!.name, ignoreCase = true) && !(isSectionPage && !isPullout)) {
                                    sectionIndex = ii
                                    break
                                }
                            }
                            if (sectionIndex != -1) break
                            ii++
                        }
                    }
                }
                return if (sectionIndex != -1) {
                    sectionIndex
                } else {
                    // Clearing the id here signals doPostLoadPageJump that the returned value is a
                    // page number to be converted with getIndexForPnum.
                    mPostLoadPageSectionId = null //no matching section, use the page number
                    return super.getPostLoadPageJumpNum()
                }
            } else if (mPostLoadArticleId != null && mPostLoadArticleId!!.isNotEmpty()) {
                // Checked only when no section id is pending. The page's pageNum is returned,
                // which doPostLoadPageJump then maps to an index.
                val postLoadArticle = mPageGroups.getPageById(mPostLoadArticleId)
                mPostLoadArticleId = null //reset
                return if (postLoadArticle != null) {
                    postLoadArticle.pageNum
                } else super.getPostLoadPageJumpNum()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
        // Reached when neither id is set, or after an exception was reported.
        return super.getPostLoadPageJumpNum()
    }

    /**
     * When the edition lacks sections, they are read from the database and stored on the edition,
     * and then loading chains on to obtainPullouts. The listener therefore receives the pullout
     * list, never the sections. Database failures are passed to the listener.
     */
    override fun obtainSections(edition: TemplateEdition?, listener: IContentManager.IContentListListener<MutableList<out IContent>?>?) {
        try {
            if (edition?.getTemplateSections() == null) {
                SdkManagerInstance.getInstance()?.getReaderManager()?.contentManager?.getTemplateSectionsFromDb(
                    edition?.editionGuid,
                    mContentOptions,
                    object : IContentManager.IContentListListener<MutableList<out TemplateSection?>> {
                        override fun deliverContent(content: MutableList<out TemplateSection?>) {
                            try {
                                // Stores the sections on the edition before pullouts are
                                // requested, so isContentReady can pass once loading ends.
                                edition?.setTemplateSections(content as MutableList<TemplateSection?>?)
                                //check if templatePullouts available
                                obtainPullouts(edition, listener)
                            } catch (t: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
                            }
                        }

                        override fun failed(ex: ContentException) {
                            listener?.failed(ex)
                        }
                    })
            } else {
                //check if templatePullouts available
                obtainPullouts(edition, listener)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Cached pullouts are delivered at once, on the calling thread; otherwise they are read from
     * the database, stored on the edition and then delivered. Failures go to the listener
     * unchanged.
     */
    protected fun obtainPullouts(edition: TemplateEdition?, listener: IContentManager.IContentListListener<MutableList<out IContent>?>?) {
        //check if templatePullouts available
        if (edition?.getTemplatePullouts() == null) {
            SdkManagerInstance.getInstance()?.getReaderManager()?.contentManager?.getTemplatePulloutsFromDb(
                edition?.editionGuid,
                mContentOptions,
                object : IContentManager.IContentListListener<MutableList<out TemplatePullout>> {
                    override fun deliverContent(content: MutableList<out TemplatePullout>) {
                        try {
                            edition?.setTemplatePullouts(content as MutableList<TemplatePullout>?)
                            listener?.deliverContent(content)
                        } catch (t: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
                        }
                    }

                    override fun failed(ex: ContentException) {
                        listener?.failed(ex)
                    }
                })
        } else {
            // The null check above proves edition and its pullouts are non-null on this branch, so
            // the assertion cannot fire.
            listener?.deliverContent(edition.getTemplatePullouts()!!)
        }
    }

    /**
     * Needs the base readiness and a non-null section list; an empty list still counts as ready.
     */
    override fun isContentReady(collection: TemplateEdition?): Boolean {
        return super.isContentReady(collection)
            && (null != collection?.getTemplateSections())
    }

    /**
     * A non-empty section list goes straight to onContentsObtained. A null or empty one goes
     * through obtainSections; for an empty list that skips the database and only ensures pullouts.
     * A failed fetch is passed to onContentException.
     */
    override fun onCollectionObtained(collection: TemplateEdition?) {
        super.onCollectionObtained(collection)
        try {
            if (collection?.getTemplateSections() != null && collection.getTemplateSections()!!.isNotEmpty()) {
                onContentsObtained(collection)
            } else {
                obtainSections(collection, object : IContentManager.IContentListListener<MutableList<out IContent>?> {
                    override fun deliverContent(content: MutableList<out IContent>?) {
                        try {
                            onContentsObtained(collection)
                        } catch (t: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
                        }
                    }

                    override fun failed(ex: ContentException) {
                        onContentException(ex)
                    }
                })
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Branches that return true consume the action; every other path, including after a reported
     * exception, ends in super.handleAction. The exception is ARTICLE_SELECTED, which returns
     * handleArticleSelected's result directly, even when that result is false.
     */
    override fun handleAction(action: Action): Boolean {
        try {
            when (action.name) {
                Action.ActionName.OPEN_CUSTOM_VIEW -> {
                    val params = action.params
                    if (params != null) {
                        if (params.containsKey(ActionParam.CUSTOM_VIEW)) {
                            val customView = params[ActionParam.CUSTOM_VIEW]
                            val isCustomViewEmpty = TextUtils.isEmpty(customView?.toString())
                            if (!isCustomViewEmpty) {
                                // These comparisons are exact and case-sensitive; any other custom
                                // view name falls through to the base reader.
                                if (customView == "Home") {
                                    goToStartPage()
                                    return true
                                } else if (customView == "BackToSection") {
                                    // With the flag set and an origin recorded, the reader goes
                                    // back to the exact pager index the article was opened from.
                                    // Otherwise it moves to the first page that shares an article
                                    // with the current page.
                                    if (resources.getBoolean(R.bool.showBackButtonFromSectionsOnly) &&
                                        articleClickedFromSectionIndex != -1
                                    ) {
                                        goToIndex(articleClickedFromSectionIndex)
                                    } else {
                                        goToParentSection()
                                    }
                                    return true
                                }
                            }
                        }
                    }
                }
                // Moves to index 0 first and then falls through, so the base reader still handles
                // the logout itself.
                Action.ActionName.LOGIN_LOGOUT -> {
                    //If should return on logout, go to the first page before handling logout
                    if (resources.getBoolean(R.bool.returnToPageOneOnLogout)) {
                        goToIndex(0)
                    }
                }
                Action.ActionName.ARTICLE_SELECTED -> {
                    val params = action.params
                    if (params != null) {
                        if (params.containsKey(ActionParam.PAGE_GUID)) {
                            // A PAGE_GUID value that is not a String throws here; the catch
                            // reports it and the action goes to super.
                            val articleId = action.getParam(ActionParam.PAGE_GUID) as String
                            val articleEmpty = TextUtils.isEmpty(articleId)
                            if (!articleEmpty) {
                                return handleArticleSelected(articleId)
                            }
                        }
                    }
                }
                Action.ActionName.OPEN_URI -> {
                    val p = action.params
                    if (p != null) {
                        if (p.containsKey(ActionParam.URI)) {
                            // Adds "webview" to the original parameter map and sends that same map
                            // out as a new OPEN_CUSTOM_VIEW action, then consumes the URI action.
                            p[ActionParam.CUSTOM_VIEW] = "webview"
                            val openWebViewAction = Action(Action.ActionName.OPEN_CUSTOM_VIEW, TAG, p)
                            ReaderManagerInstance.getInstance().actionManager.notify(openWebViewAction)
                            return true
                        }
                    }
                }
                // Consumed without doing anything, so the base reader never handles section
                // selection here.
                Action.ActionName.SECTION_SELECTED -> {
                    return true
                }
                // Refreshes the edition list with the delegate's edition guid, or null without
                // one, and then lets the base reader handle the page change as well.
                Action.ActionName.PAGE_CHANGED -> {
                    SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.refreshEditionList(
                        null,
                        if ((mDelegate?.getEdition() != null)) mDelegate!!.getEdition()!!.editionGuid else null
                    )
                }
                else -> {}
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
        return super.handleAction(action)
    }

    /**
     * Does nothing when there is no current page or no page shares an article with it. Otherwise
     * it moves to that page's index in mPageGroups.
     */
    protected open fun goToParentSection() {
        try {
            if (mCurrentPage != null) {
                val page = findParentPageForArticle()
                if (page != null &&
                    mPageGroups != null
                ) {
                    goToIndex(mPageGroups.getIndexForPage(page))
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }

    /**
     * Walks the groups from the start and returns the first page that shares any article guid with
     * the current page. An earlier page, such as a section page listing the article, therefore
     * wins over later pages. Returns null when there is no match or an exception was reported.
     */
    protected open fun findParentPageForArticle(): TemplatePage? {
        try {
            if (mPageGroups != null) {
                for (pageGroup in mPageGroups) {
                    val pages: MutableList<BaseReaderPage?> = pageGroup.getPages()!!
                    for (readerPage in pages) {
                        val tempPage = readerPage as TemplatePage
                        val articles = tempPage.getArticles()
                        if (articles != null) {
                            for (article in articles) {
                                val currentPage = mCurrentPage as TemplatePage
                                val currentPageArticles = currentPage.getArticles()
                                if (currentPageArticles != null) {
                                    for (currentPageArticle in currentPageArticles) {
                                        if (currentPageArticle.articleGuid == article.articleGuid) {
                                            return tempPage
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
        return null
    }

    /**
     * Searches the flat page list for the first "templateArticle" page whose articles include the
     * guid, ignoring case. It records where the reader came from and jumps to that page's position
     * in the list. Returns false for an empty guid, no pages, no match or an exception.
     */
    protected open fun handleArticleSelected(articleGuid: String): Boolean {
        try {
            if (!TextUtils.isEmpty(articleGuid) &&
                mPageCollection != null
            ) {
                val pages = if (mPageCollection != null) mPageCollection!!.getPages() else null
                if (pages != null) {
                    val pagesSize = pages.size
                    if (pagesSize > 0) {
                        var matchingPage: BaseReaderPage? = null
                        for (ii in 0 until pagesSize) {
                            val page = pages[ii]
                            if (page is TemplatePage) {
                                if ("templateArticle".equals(page.getOriginalTemplateName(), ignoreCase = true)) {
                                    val articles = page.getArticles()
                                    if (articles != null && articles.isNotEmpty()) {
                                        val foundArticle = articles.any { articleGuid.equals(it.articleGuid, ignoreCase = true) }
                                        if (foundArticle) {
                                            matchingPage = page
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        if (matchingPage != null) {
                            // Recorded before the jump so BackToSection can return here; the
                            // article page that becomes current does not clear it, because only
                            // section pages reset it.
                            articleClickedFromSectionIndex = mCurrentPageIndex
                            goToIndex(pages.indexOf(matchingPage))
                            return true
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
        return false
    }

    /**
     * Replaces the stored page that has the same id with the refreshed page. The already loaded
     * full articles move across when the new copy has none, so refreshed metadata does not drop
     * loaded article bodies. The current page is then re-announced.
     */
    override fun updatePageContent(observedPage: ReaderPage?) {
        try {
            if (observedPage != null &&
                mPageGroups != null
            ) {
                if ((if (mPageGroups != null) mPageGroups.size() else 0) > 0) {
                    val pageGroup = mPageGroups.getPageById(observedPage.id)
                    if (null != pageGroup && observedPage is TemplatePage) {
                        //keep the already loaded full articles
                        val existingPage = pageGroup as TemplatePage
                        if (existingPage.getFullArticles() != null && observedPage.getFullArticles() == null) {
                            observedPage.setFullArticles(existingPage.getFullArticles())
                        }
                    }
                    // setPage gives back the index the page held, or a negative value when it was
                    // not stored; only a replacement of the current index triggers onPageChanged.
                    val oldPageNum = mPageGroups.setPage(observedPage)
                    if (oldPageNum > -1) {
                        if (mCurrentPageIndex == oldPageNum) {
                            onPageChanged(oldPageNum, false)
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }
    }

    /**
     * Popups are not offered for template editions, so callers receive null.
     */
    override fun getPopups(): PageGroups? {
        //not supported
        return null
    }

    override fun openPopupsList(article: BaseReaderPage) {
        //not supported
    }

    /**
     * Builds and configures a page browser for the edition, shows it in the container targetId in
     * place of any fragment there, and adds it to the back stack. It then broadcasts that the page
     * browser became visible. Nothing happens when the edition has no page groups.
     */
    override fun showPageBrowser(targetId: Int) {
        try {
            val pageGroups = if (mPageCollection != null) mPageCollection!!.getPageGroups() else null
            if (pageGroups != null) {
                val initArgs = Bundle()
                initArgs.putBoolean("arg_manual_load", true)
                val pageBrowser = createPageBrowserFragment()
                //Set the current page
                initArgs.putInt("arg_pagenum", currentPageIndex + 1)
                initArgs.putString("arg_edition_id", if ((mPageCollection != null)) mPageCollection?.editionGuid else null)
                pageBrowser.arguments = initArgs
                pageBrowser.setEnableSkipBtns(false) //disable skip btns
                val pages = pageGroups.pageList
                // Sections are handed over only while the edition has template sections loaded;
                // otherwise the browser gets pages alone.
                if (mPageCollection?.getTemplateSections() != null) {
                    val sections = ArrayList<ReaderSection>()
                    val targetSections = if (mPageCollection != null) mPageCollection!!.getPageBrowserSections() else null
                    // Keys are zero-based page indexes, and each value is used as both name and
                    // id. Example: key 0 named "News" gives start page 1 with target "1".
                    if (targetSections != null) {
                        //Use the sections supplied by the edition
                        val sectionsSize = targetSections.size()
                        for (i in 0 until sectionsSize) {
                            val tempIndex = targetSections.keyAt(i)
                            val currentName = targetSections[tempIndex]
                            val section = ReaderSection()
                            section.name = currentName
                            section.id = currentName
                            section.startPage = tempIndex + 1
                            section.target = (section.startPage).toString()
                            sections.add(section)
                        }
                    } else {
                        // Fallback: each section cover page becomes a section whose id is the page
                        // id and whose start is its 1-based position in the page list.
                        for (page in pages) {
                            val tempPage = page as? TemplatePage
                            val isSectionPage = "templateSection".equals(tempPage?.getOriginalTemplateName(), ignoreCase = true)
                            if (isSectionPage) {
                                val section = ReaderSection()
                                section.name = tempPage?.section
                                section.id = tempPage?.id
                                section.startPage = pages.indexOf(tempPage) + 1
                                section.target = ((pages.indexOf(tempPage)) + 1).toString()
                                sections.add(section)
                            }
                        }
                    }
                    sections.trimToSize()
                    pageBrowser.setSections(sections)
                }
                pageBrowser.setShowPageNumbers(false)
                //Load in pages from appropriate Edition
                pageBrowser.setPages(pages)
                val manager = parentFragmentManager
                val tempFragment = manager.findFragmentById(targetId)
                var transaction = manager.beginTransaction()
                // Any fragment already in the container is removed and the back stack is popped at
                // once, before the new transaction, so browsers do not stack up.
                if (tempFragment != null) {
                    //Remove the existing fragment
                    transaction.remove(tempFragment).commit()
                    manager.popBackStackImmediate()
                }
                // The same fades serve entry, exit and back-stack pops; adding to the back stack
                // lets Back close the browser.
                transaction = manager.beginTransaction()
                transaction.setCustomAnimations(
                    android.R.anim.fade_in,
                    android.R.anim.fade_out,
                    android.R.anim.fade_in,
                    android.R.anim.fade_out
                )
                    .replace(targetId, pageBrowser)
                    .addToBackStack(null)
                    .commit()
                // Tells listeners the browser is now visible, along with the current page's
                // parameters and the default ones.
                val message = Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, TAG)
                message.addParam(ActionParam.VISIBILITY, View.VISIBLE)
                addPageParams(message, mCurrentPage)
                addDefaultParams(message)
                SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(message)
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
        }
    }

    /**
     * Makes a new fragment on every read; subclasses override it to supply their own browser type
     * to createPageBrowserFragment.
     */
    protected open val pageBrowserFragment: TemplatePageBrowserFragment
        get() = TemplatePageBrowserFragment()

    /**
     * If a setter throws, the error is reported and the partly configured fragment is still
     * returned. showPageBrowser then sets the arguments, sections and pages on it.
     */
    protected open fun createPageBrowserFragment(): TemplatePageBrowserFragment {
        val pageBrowser = pageBrowserFragment
        try {
            pageBrowser.setShowDividers(false)
            pageBrowser.setShowTopTitle(false)
            pageBrowser.setEnableSkipBtns(false) //disable skip btns
            pageBrowser.setApplyTopMargin(false)
            pageBrowser.setApplyItemDecoration(true)
            pageBrowser.setApplyHeadlineResize(false)
            pageBrowser.setShowPageTitles(false)
            pageBrowser.setPageCollection(mPageCollection)
            //Pass in style if exists
            val styling = SdkManagerInstance.getInstance()?.getConfigModel()?.styling
            pageBrowser.setStyle(styling?.reader?.pageBrowser)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
        return pageBrowser
    }

    /**
     * Picks the prompt message for the action. For adding or removing a bookmark, a valid
     * translated text replaces the default string. Downloads get the downloaded text and every
     * other action the deleted text. If this fails, the base behaviour runs instead.
     */
    override fun bookmarkSavePageAction(action: Action) {
        try {
            var type: String?
            var isRemove = false
            val translations = PSLanguageTranslations.getInstance()
            when (action.name) {
                Action.ActionName.ADD_BOOKMARK -> {
                    type = getString(com.sollario.reader_sdk.R.string.reader_dialog_selectPage_message_bookmark)
                    if (translations != null &&
                        PSUtils.isValidString(translations.dpsDescriptionBookmark)
                    ) {
                        type = translations.dpsDescriptionBookmark
                    }
                    isRemove = true
                }
                Action.ActionName.REMOVE_BOOKMARK -> {
                    type = getString(com.sollario.reader_sdk.R.string.reader_dialog_selectPage_message_bookmark_remove)
                    if (translations != null &&
                        PSUtils.isValidString(translations.dpsDescriptionRemoveBookmark)
                    ) {
                        type = translations.dpsDescriptionRemoveBookmark
                    }
                    isRemove = true
                }
                Action.ActionName.DOWNLOAD_PAGE -> type = getString(com.sollario.reader_sdk.R.string.reader_dialog_selectPage_message_page_downloaded)
                else -> type = getString(com.sollario.reader_sdk.R.string.reader_dialog_selectPage_message_page_deleted)
            }
            promptForDoublePage(mPageCollection, isRemove, type, action)
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
            super.bookmarkSavePageAction(action)
        }
    }

    /**
     * mDelegate is read only here, so a delegate set later through setDelegate updates the field
     * but not this adapter.
     */
    override fun createPagesAdapter(): PagesAdapter {
        return SdkTemplatesPagesAdapter(childFragmentManager, mDelegate)
    }

    fun setDelegate(delegate: IContentDelegate?) {
        this.mDelegate = delegate
    }

    /**
     * The broadsheet setting is applied before the base settings load, and super runs even if
     * applying it failed.
     */
    override fun loadSettings() {
        try {
            ReaderManagerInstance.getInstance().configManager.setBroadsheet(true)
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
        }
        super.loadSettings()
    }

    /**
     * The page argument is ignored; the fragment at the pager's current item shares itself, and
     * only when it is a TemplatePageFragment.
     */
    override fun doSharePage(page: BaseReaderPage?) {
        try {
            if (usable()) {
                val tempFragment = mPagesAdapter.getExistingFragment(mViewPager.currentItem)
                if (tempFragment is TemplatePageFragment) {
                    tempFragment.sharePage()
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
        }
    }

    /**
     * On each resume after the base handling, the edition list is refreshed for the delegate's
     * edition, or with null when there is none.
     */
    override fun doOnPostResume(isInitialized: Boolean) {
        super.doOnPostResume(isInitialized)
        try {
            SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.refreshEditionList(
                null,
                if ((mDelegate?.getEdition() != null)) mDelegate!!.getEdition()!!.editionGuid else null
            )
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, e))
        }
    }

    /**
     * Always returns false to the base reader.
     */
    override fun savePSConfig(): Boolean {
        return false
    }

    companion object {
        /**
         * Used as the source of reported errors and of the actions this reader sends.
         */
        internal const val TAG: String = "TemplateReader"
    }
}
