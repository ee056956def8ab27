/*
 * Keeps a PDF template page's padding in step with the reader's header and footer toolbars.
 * Heights and paddings come from the optional IContentDelegate. The last seen header and footer
 * heights are cached, so shouldUpdatePadding reports each new pair of values only once. After page
 * content is delivered, the check and any padding update run on the UI thread before the caller's
 * listener is notified. A TOOLBAR_CHANGED action instead schedules the update 333 ms later and
 * replaces any update still pending.
 */
package com.sollario.timessdk.ui.fragment.reader.content

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfPageFragment
import com.sollario.reader_sdk.component.threading.PSThreadManager
import com.sollario.timessdk.util.IContentDelegate

open class TemplatePdfPage : PSPdfPageFragment()
{
    // -------------------------- Variables --------------------------
    open var mDelegate: IContentDelegate? = null

    /* Header and Footer heights allow us to process incoming toolbar changes and only update padding for changes */
    protected open var mHeaderHeight = 0
    protected open var mFooterHeight = 0

    // -------------------------- Logic --------------------------
    protected open val updatePadding: () -> Unit = {
        updatePadding()
    }

    /* One Runnable instance, so a pending update can be removed again */
    private val updatePaddingRunnable = Runnable { updatePadding.invoke() }

    /**
     * Applies the delegate's top and bottom padding to the root view and refreshes the cached
     * heights. With no delegate set, both heights become 0 and the current padding is kept.
     */
    open fun updatePadding() {
        try {
            /* Set padding */
            val templatePage = mContent?.page

            // If there is no content yet, or the page is not a TemplatePage, the padding and the
            // cached heights stay as they are.
            if(templatePage != null && templatePage is TemplatePage) {
                mHeaderHeight = mDelegate?.getHeaderToolbarHeight(templatePage) ?: 0
                mFooterHeight = mDelegate?.getFooterToolbarHeight(templatePage) ?: 0

                mRootView?.let { view ->
                    val topPadding = mDelegate?.getTopPadding(templatePage) ?: view.paddingTop
                    val bottomPadding = mDelegate?.getBottomPadding(templatePage) ?: view.paddingBottom

                    //Only update if the value has actually changed!
                    if(topPadding != view.paddingTop || bottomPadding != view.paddingBottom) {
                        // Left and right padding are kept as they are.
                        view.setPadding(view.paddingLeft, topPadding, view.paddingRight, bottomPadding)
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Compares the delegate's current heights with the cached ones. On a change it stores the new
     * values and returns true, so a second call with unchanged heights returns false. Without a
     * delegate both heights count as 0. For example, with 0/0 cached and a header height of 56,
     * the first call returns true and the next returns false.
     */
    open fun shouldUpdatePadding(templatePage: TemplatePage): Boolean {
        try {
            val headerHeight = mDelegate?.getHeaderToolbarHeight(templatePage) ?: 0
            val footerHeight = mDelegate?.getFooterToolbarHeight(templatePage) ?: 0

            //Only update if the value has actually changed!
            if(headerHeight != mHeaderHeight || footerHeight != mFooterHeight) {
                mHeaderHeight = headerHeight
                mFooterHeight = footerHeight

                return true
            }
        } catch (e: Exception) {
            // A failing delegate call is reported and treated as no change.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        return false
    }

    override fun loadPageContent(pageGroup: PageGroup?, contentListener: IContentManager.IContentListener<PageGroup>?) {
        // The caller's listener is wrapped so that padding is checked before the content is passed
        // on.
        super.loadPageContent(pageGroup, object: IContentManager.IContentListener<PageGroup> {
            override fun deliverContent(content: PageGroup?) {
                // Padding touches views, so the check and the forwarding both run on the UI
                // thread. The caller's listener therefore also receives content on the UI thread.
                PSThreadManager.getInstance().submitOnUiThread {
                    if (content != null) {
                        val templatePage = content.page

                        if (templatePage != null && templatePage is TemplatePage) {
                            if (shouldUpdatePadding(templatePage)) {
                                updatePadding()
                            }
                        }
                    }

                    // Passes on the delivered content, also when it is null.
                    contentListener?.deliverContent(content)
                }
            }

            // Failures are forwarded directly, without a padding check or a switch to the UI
            // thread.
            override fun failed(ex: ContentException?) {
                contentListener?.failed(ex)
            }
        })
    }

    override fun handleAction(action: Action?): Boolean {
        try {
            if(action?.name == Action.ActionName.TOOLBAR_CHANGED) {
                //Give the View time to negate additional event calls!
                val templatePage = mContent?.page

                if(templatePage != null && templatePage is TemplatePage) {
                    // shouldUpdatePadding updates the cache right away, so later toolbar events
                    // with the same heights schedule nothing. Only a real height change does.
                    if(shouldUpdatePadding(templatePage)) {
                        // Removing the pending update first collapses rapid changes into a single
                        // update, 333 ms after the last change.
                        mRootView?.removeCallbacks(updatePaddingRunnable)
                        mRootView?.postDelayed(updatePaddingRunnable, 333)
                    }
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }

        // The action always goes on to the inherited handler, whatever its name and even after an
        // exception.
        return super.handleAction(action)
    }
}
