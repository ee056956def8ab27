/*
 * Shows one template page, chosen by the page id in its arguments, inside a bookmark reader
 * popover. setupArguments stores the page id and edition guid, loadContentFromDb fetches that page
 * from the local database into mPages and calls loadContent, and loadedContent then asks the
 * reader to block touch input. The close and update buttons both end in closeFragment, which hands
 * the stored edition guid to mListener. Each step catches any Throwable and reports it through
 * ReaderManager.reportError, so failures never propagate to the caller.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader

open class FragmentOldArticle : BookmarkReader() {

    protected open var mPageId: String? = null

    protected open var mCloseButton: View? = null

    protected open var mEditionGuid: String? = null
    protected open var mUpdateButton: AppCompatButton? = null

    override fun getLayout(): Int = R.layout.fragment_template_oldcontent

    open var mListener : IOldContentListener? = null

    override fun loadedContent() {
        super.loadedContent()
        try {
            mPager?.let {
                // post queues the block on the pager's handler, so the action is sent after
                // loadedContent returns; with a null pager no action is sent at all.
                it.post {
                    // Ask the reader to block touch input
                    val action = Action();
                    action.name = Action.ActionName.BLOCK_READER_TOUCH
                    action.addParam(Action.ActionParam.FLAG, true)
                    // A missing SDK instance, reader manager or action manager skips the notify
                    // silently.
                    SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(action)
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    override fun setupViews(root: View?) {
        super.setupViews(root)
        root?.let {
            try {
                mCloseButton = it.findViewById(R.id.oldContent_closeButton)
                mCloseButton?.setOnClickListener{
                    closeFragment()
                }
                // The update button does exactly what the close button does: it calls
                // closeFragment.
                mUpdateButton = it.findViewById(R.id.oldContent_updateButton)
                mUpdateButton?.setOnClickListener{
                    closeFragment()
                }
            } catch (t : Throwable){
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            }

        }
    }


    override fun setupArguments(arguments: Bundle?) {
        super.setupArguments(arguments)
        arguments?.let {
            try {
                // A missing key leaves the field unchanged, while a value that is not a String
                // sets it to null through the safe cast.
                if (it.containsKey("arg_pageId")) {
                    mPageId = it.get("arg_pageId") as? String
                }
                if (it.containsKey("arg_edition_id")) {
                    mEditionGuid = it.get("arg_edition_id") as? String
                }
            } catch (t : Throwable){
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            }

        }
    }

    override fun loadContentFromDb() {
        try {
            showLoading()

            // With a null page id the list is empty and the query still runs with no ids.
            val pageIds = ArrayList<String>().apply {
                this@FragmentOldArticle.mPageId?.let {
                    add(it)
                }
                trimToSize()
            }
            val options = ContentOptions()
            options.pageType = "template"
            ReaderManagerInstance.getInstance().contentManager.getPageListFromDb(pageIds, options, object :
                    IContentManager.IContentListListener<List<BaseReaderPage>?> {
                // On failure the error is reported and the loading indicator is hidden here.
                override fun failed(ex: ContentException) {
                    ReaderManager.reportError(ex)
                    hideLoading()
                }

                override fun deliverContent(content: List<BaseReaderPage>?) {
                    try {
                        // The cast also passes for a read-only list, since Kotlin List and
                        // MutableList share one runtime type; a null result stays null.
                        mPages = content as MutableList<BaseReaderPage>?
                        loadContent()
                    } catch (t : Throwable){
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                    }
                }
            })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * With no listener set, nothing happens: the fragment does not remove itself.
     */
    protected open fun closeFragment(){
        try {
            mListener?.closeDialog(mEditionGuid)
        } catch (t : Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Returns the edition id taken from the arguments, or null if it was absent.
     */
    open fun getEditionGuid(): String? {
        return mEditionGuid
    }
}
