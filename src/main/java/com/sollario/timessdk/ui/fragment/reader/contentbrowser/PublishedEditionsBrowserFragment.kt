/*
 * Turns the fragment's list of editions into carousel pages, and turns a tap on a carousel page
 * back into an action. loadContent builds one top-level PageBrowserPage for each entry of mPages.
 * For each PublishedEdition with pullouts it also builds sub-pages that carry the pullout's
 * section id in meta, and it records pullouts found in the "previouslyOpened" preferences file.
 * onIndexClickedListener resolves the tapped page, finds its edition in mPages by id and its
 * pullout by comparing section ids with meta, then sends an OPEN_CUSTOM_VIEW action through the
 * shared action manager.
 */
package com.sollario.timessdk.ui.fragment.reader.contentbrowser

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

import com.sollario.reader_sdk.R
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageBrowserPage
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.ui.widget.carousel.TemplateCarouselView
import com.sollario.timessdk.ui.widget.carousel.TemplateEditionCarouselView

open class PublishedEditionsBrowserFragment : EditionsBrowserFragment() {

    /**
     * Picks the tapped page from the carousel's items by position, or from the view's
     * tag_itemConfig tag when position is below zero. Nothing happens if the carousel is null or
     * its item list is null or empty, even when the tag holds a page.
     */
    override fun onIndexClickedListener(view: View?, position: Int) {
        try{
            var editionPageBrowserPage: PageBrowserPage? = null
            mImageCarouselView?.let {
                val sourceItems = it.items
                if(sourceItems?.isNotEmpty() == true) {
                    editionPageBrowserPage = if (position > -1) {
                        // A position past the end of the list throws here, and the catch below
                        // reports it.
                        sourceItems[position]
                    } else {
                        view?.getTag(R.id.tag_itemConfig) as? PageBrowserPage
                    }
                }
            }

            editionPageBrowserPage?.let { editionPageBrowserPage ->
                val pubEdition =
                    mPages.firstOrNull { pageBrowsable -> pageBrowsable.id == editionPageBrowserPage.id }

                // A pullout is found only when the matched entry is a PublishedEdition with a
                // pullout whose section id equals the page's meta. Otherwise PULLOUT is sent as
                // null.
                val sourceTemplatePullout =
                    (pubEdition as? PublishedEdition)?.pullouts?.firstOrNull { templatePullout ->
                        templatePullout?.sectionid.equals(editionPageBrowserPage.meta)
                    }

                // The matched edition, which may be null, goes under CUSTOM_ACTION_NAME, and the
                // action asks for the custom view named SelectEdition.
                val nextAction =
                    Action(Action.ActionName.OPEN_CUSTOM_VIEW, this::class.java.simpleName).apply {
                        addParam(Action.ActionParam.CUSTOM_VIEW, "SelectEdition")
                        addParam(Action.ActionParam.CUSTOM_ACTION_NAME, pubEdition)
                        addParam(Action.ActionParam.PULLOUT, sourceTemplatePullout)
                    }

                ReaderManagerInstance.getInstance().actionManager.notify(nextAction)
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

    /**
     * Does nothing unless both mPages and the carousel are set. The three style calls apply only
     * when the carousel is a TemplateCarouselView.
     */
    override fun loadContent() {
        try {
            if (mPages != null && mImageCarouselView != null) {
                mImageCarouselView?.setUsePageDisplayName(true)
                (mImageCarouselView as? TemplateCarouselView)?.setStyle(mStyle)
                (mImageCarouselView as? TemplateCarouselView)?.setApplyHeadlineResize(false)
                (mImageCarouselView as? TemplateCarouselView)?.setShowPageTitles(true)

                val pageBrowserPages = ArrayList<PageBrowserPage>(mPages.size)
                // mSections is reset to an empty list on each load and is not refilled in this
                // method.
                if (mSections == null) {
                    mSections = ArrayList()
                } else {
                    mSections.clear()
                }

                val previouslyOpened = getPreviouslyOpened()

                val prefsFile = context?.getSharedPreferences("previouslyOpened", Context.MODE_PRIVATE)

                val elementCount = mPages.size

                for (index in 0 until elementCount) {

                    val pageBrowsable = mPages[index]

                    PageBrowserPage().apply {
                        id = pageBrowsable.id
                        date = pageBrowsable.date
                        name = pageBrowsable.name
                        displayName = pageBrowsable.name
                        url = pageBrowsable.image
                        isEncrypted = pageBrowsable.isEncrypted
                        number = index
                    }.also { pageBrowserPages.add(it) }

                    // Pull-out logic

                    if (pageBrowsable !is PublishedEdition) {
                        continue
                    }

                    // Only PublishedEditions with a non-null, non-empty pullout list get
                    // sub-pages.
                    val pullouts = pageBrowsable.pullouts

                    if (pullouts == null) {
                        continue
                    }

                    val elementCount = pullouts.size

                    if (elementCount <= 0) {
                        continue
                    }

                    // Exactly one page has been added for each edition so far, so the last entry
                    // is this edition's page.
                    val pageBrowserPage = pageBrowserPages[pageBrowserPages.size - 1]

                    val subPages = ArrayList<PageBrowserPage>()
                    pageBrowserPage.subPages = subPages

                    for (pulloutIndex in 0 until elementCount) {
                        val pullout = pullouts[pulloutIndex] ?: continue

                        PageBrowserPage().apply {
                            id = pullout.editionGuid
                            // meta holds the section id that onIndexClickedListener compares with
                            // pullout section ids.
                            meta = pullout.sectionid
                            date = pullout.name
                            name = pullout.name
                            displayName = pullout.name
                            url = pullout.thumbnail
                            isEncrypted = pullout.isEncrypted
                            // pageBrowserPages.size is index + 1 here. For the edition at index 2,
                            // the pullouts are numbered 3, 4 and so on. A skipped null pullout
                            // still uses up its pulloutIndex, which leaves a gap.
                            number = pulloutIndex + pageBrowserPages.size
                        }.also { subPages.add(it) }

                        // A pullout counts as opened when the preferences file has a key built
                        // from its edition GUID and name. With no context the file is null and
                        // nothing is recorded. Each match is added to the previouslyOpened entry
                        // at this edition's index.
                        if (prefsFile?.contains(PSUtils.insertSeparator(pullout.editionGuid, pullout.name)) == true) {
                            previouslyOpened?.get(index)?.add(pullout)
                        }
                    }

                    subPages.trimToSize()
                }

                pageBrowserPages.trimToSize()

                mImageCarouselView?.let {
                    it.currentPage = mStartPage
                    it.items = pageBrowserPages

                    (it as? TemplateEditionCarouselView)?.apply {
                        this.setPreviouslyOpened(previouslyOpened)
                        this.setPulloutSection(mPulloutSection)
                    }
                }

                mRootView.visibility = View.VISIBLE

                //If we have some value scroll to it
                mStartPage.let {
                    if (it > 0) {
                        mImageCarouselView.scrollToSelectedChild(it, false)
                    }
                }

                // Runs one second later, after loadContent has returned, so this try block does
                // not catch exceptions thrown inside it. If getChildAt yields null, the focus
                // steps are skipped.
                mImageCarouselView.postDelayed({
                    val currentView = mImageCarouselView.getChildAt(mStartPage)
                    currentView?.apply {
                        requestFocus()
                        performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
                        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
                    }
                },1000)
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
