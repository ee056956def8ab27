/*
 * Shows a swipeable gallery of one article's media in a standalone popover. setupArguments keeps
 * the article id, and loadContent asks the content manager to read that article from the database.
 * The callback builds a list of the lead asset, then the other videos, then the other images, and
 * feeds it to an ArticleMediaGalleryAdapter and the dot indicator. Page changes are broadcast as
 * PAGE_CHANGED actions carrying the shown item, and the close button sends a CLOSE_VIEW action for
 * the media view. The article, list and id are cleared when the view is destroyed.
 */
package com.sollario.timessdk.ui.fragment.reader.popover

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.template.TemplateArticle
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.timessdk.R
import com.sollario.timessdk.ui.adapter.gallery.ArticleMediaGalleryAdapter
import com.sollario.timessdk.ui.fragment.reader.StandaloneContentFragment

open class FragmentArticleMedia : StandaloneContentFragment() {

    /**
     * Id of the article whose media is shown, read from the currentpageid argument.
     */
    protected open var mContentId: String? = null
    protected open var mFirstArticle: TemplateArticle? = null
    /**
     * Gallery items in page order; index i here is page i of the adapter, which notifyPageChange
     * relies on when it looks up the shown item.
     */
    protected open var mList: ArrayList<IContent>? = null

    override fun getLayout(): Int {
        return R.layout.fragment_reader_article_media
    }

    override fun setupArguments(args: Bundle?) {
        super.setupArguments(args)
        try{
            mContentId = args?.getString("currentpageid", null)
        }catch (ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun loadContent(){
        try {
            // With no id passed, nothing is requested and the gallery stays empty.
            if(mContentId != null && !TextUtils.isEmpty(mContentId)){
                // The database call takes a list of ids, so the single id is wrapped in a
                // one-element list.
                val list = ArrayList<String?>()
                list.add(mContentId)
                list.trimToSize()

                ReaderManagerInstance.getInstance().getContentManager()
                        .getTemplateArticlesFromDb(list, ContentOptions(), object : IContentManager.IContentListListener<List<TemplateArticle>?> {
                            override fun deliverContent(deliveredContent: List<TemplateArticle>?) {
                                try {
                                    // A null delivery is ignored; the gallery is only built when
                                    // this callback runs with a list.
                                    if (deliveredContent != null) {
                                        loadContent(deliveredContent)
                                    }
                                } catch (ex: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this@FragmentArticleMedia.javaClass.simpleName, ex))
                                }
                            }

                            override fun failed(ex: ContentException) {
                                ReaderManager.reportError(ex)
                            }
                        })
            }
        }catch (ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun notifyPageChange(position: Int) {
        super.notifyPageChange(position)
        try {
            // EDITION_GUID and PAGE_GUID always describe the article, not the media item; the item
            // itself goes in PAGE. If mList is still null, PAGE is null, and a position past its
            // end throws and is reported by the catch below.
            val action = Action(Action.ActionName.PAGE_CHANGED, this.javaClass.simpleName)
            action.addParam(Action.ActionParam.EDITION_GUID, mFirstArticle?.getEditionGuid())
            action.addParam(Action.ActionParam.PAGE_GUID, mFirstArticle?.getId())
            action.addParam(Action.ActionParam.PAGE_INDEX, position)
            action.addParam(Action.ActionParam.PAGE, mList?.get(position))
            ReaderManagerInstance.getInstance()?.getActionManager()?.notify(action)
        }catch (ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    protected open fun loadContent(deliveredContent: List<TemplateArticle>?) {
        if (deliveredContent == null) {
            return
        }
        try {
            // Only the first delivered article is used; an empty list throws here and lands in the
            // catch below, leaving the gallery unset.
            mFirstArticle = deliveredContent[0]
            if(mFirstArticle != null){
                mList = ArrayList<IContent>()
                if(mList != null){
                    // The lead asset goes first, and the loops skip items flagged isLeadAsset so
                    // it is not shown twice. Example: a lead image, two non-lead videos and three
                    // images, one of them the lead, give 1 + 2 + 2 = 5 pages.
                    if(mFirstArticle?.leadAsset != null){
                        mList?.add(mFirstArticle!!.leadAsset)
                    }
                    if(mFirstArticle?.videos != null && !mFirstArticle?.videos.isNullOrEmpty()){
                        mFirstArticle?.videos?.forEach { video: TemplateVideo ->
                            if(!video.isLeadAsset){
                                mList?.add(video)
                            }
                        }
                    }
                    if(mFirstArticle?.images != null && !mFirstArticle?.images.isNullOrEmpty()){
                        mFirstArticle?.images?.forEach { image: TemplateImage ->
                            if(!image.isLeadAsset){
                                mList?.add(image)
                            }
                        }
                    }
                    mList?.trimToSize()

                    if(mList!!.size > 0){
                        mAdapter = ArticleMediaGalleryAdapter(childFragmentManager, mList!!)
                        (mAdapter as ArticleMediaGalleryAdapter).mEditionGuid = mFirstArticle?.editionGuid
                        // Setting the adapter is posted to the container so it runs on the UI
                        // thread after the current work, since this code is reached from the
                        // content callback. The current page falls back to 0 when no index is
                        // stored.
                        mContentContainer?.post {
                            try {
                                mContentContainer?.setAdapter(mAdapter)
                                mContentContainer?.setCurrentItem(mCurrentPageIndex ?: 0)
                            }catch (ex: Throwable){
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, "StandaloneContentFragment", ex))
                            }
                        }
                        // Dots are only shown for two or more pages: with 5 pages they show 5 dots
                        // with the current index marked, and with 1 page they are hidden.
                        if(mList!!.size > 1){
                            setupDotProgress(mList!!.size, mCurrentPageIndex ?: 0)
                        }else{
                            hideDotProgress()
                        }
                    }else
                    {
                        hideDotProgress()
                    }
                }
            }
        }catch (ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun handleCloseClick(closeBtn: View?) {
        try{
            // The action targets MEDIA_VIEW by name rather than this class; only Exception is
            // caught here, not other Throwables.
            val closeAction = Action(Action.ActionName.CLOSE_VIEW, Action.ActionTarget.MEDIA_VIEW.name)
            ReaderManagerInstance.getInstance().actionManager.notify(closeAction)
        }catch (ex: Exception){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Drops the article and its media so they are not held after the view is gone; a later
        // loadContent with no new arguments finds no id and loads nothing.
        mList = null
        mFirstArticle = null
        mContentId = null
    }
}
