/*
 * Shows the app config's helper screens as a paged gallery in a standalone content fragment.
 * loadContent reads the list from the SDK config and stores it in mList. It puts a
 * HelperScreenGalleryAdapter on the content container and restores the saved page index. It then
 * either sets up a dot indicator or hides it. On each page change, notifyPageChange looks up the
 * screen at that index in mList and sends a PAGE_CHANGED action with the index and screen to the
 * reader's action manager; every step reports failures as ContentException instead of throwing.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.graphics.Color
import com.sollario.configlib.model.HelperScreen
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.adapter.gallery.HelperScreenGalleryAdapter
import com.sollario.timessdk.ui.fragment.reader.StandaloneContentFragment

open class FragmentHelperScreens : StandaloneContentFragment() {

    protected open var mList: List<HelperScreen>? = null

    override fun getLayout(): Int = R.layout.fragment_reader_helperscreens

    override fun notifyPageChange(index: Int) {
        super.notifyPageChange(index)
        try {
            val action = Action(Action.ActionName.PAGE_CHANGED, javaClass.simpleName)
            action.addParam(Action.ActionParam.PAGE_INDEX, index)
            // mList is only set once loadContent has found a non-empty list, so before that the
            // screen is null; an index past the end throws, and the catch below reports it.
            val screen = mList?.get(index)
            action.addParam(Action.ActionParam.PAGE, screen)
            ReaderManagerInstance.getInstance()?.actionManager?.notify(action)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun loadContent() {
        try {
            val list = SdkManagerInstance.getInstance()?.getConfigModel()?.app?.helperScreens
            // A missing or empty list leaves mList, the adapter and the indicator untouched.
            if (list != null && list.isNotEmpty()) {
                mList = list
                mAdapter = HelperScreenGalleryAdapter(childFragmentManager, list)
                mContentContainer?.adapter = mAdapter
                mContentContainer?.currentItem = mCurrentPageIndex ?: 0
                // Dots only appear for two or more screens; for example, three screens with saved
                // index 1 give three dots with the second one current.
                if (list.size > 1) {
                    setupDotProgress(list.size, mContentContainer?.currentItem ?: 0)
                } else {
                    hideDotProgress()
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    override fun setupDotProgress(totalScreenCount: Int, currentIndex: Int) {
        super.setupDotProgress(totalScreenCount, currentIndex)
        try {
            // This runs after the superclass call, so the black highlight is applied on every
            // indicator setup.
            mDotProgress?.setDotHighlightColour(Color.BLACK)
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }
}
