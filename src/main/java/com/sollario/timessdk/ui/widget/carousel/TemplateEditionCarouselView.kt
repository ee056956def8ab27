/*
 * Edition variant of the template carousel that also tracks a pullout section name and a sparse
 * array of previously opened browsables. It passes both to a TemplateEditionBrowserAdapter along
 * with the inherited style and title settings. As in the base class, values wait in fields for the
 * next adapter built by getCarouselAdapter. They are also pushed into the current adapter when it
 * has this type, and here the setters also call notifyDataSetChanged.
 */
package com.sollario.timessdk.ui.widget.carousel

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.ui.adapter.carousel.TemplateEditionBrowserAdapter

/**
 * A Time styled [RecyclerView] for displaying TemplateImages (or Pages) in a "swipeable carousel"
 *
 */
open class TemplateEditionCarouselView : TemplateCarouselView {
    protected var mPulloutSection : String ?= null
    protected var mPreviouslyOpened : SparseArray<ArrayList<IBrowsable>>? = null
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun getCarouselAdapter(imageOptions: ImageOptions?): ImageCarouselAdapter {
        return TemplateEditionBrowserAdapter(imageOptions).apply {
            setStyle(mStyle)
            setApplyHeadlineResizing(applyHeadlineResizing)
            setShowPageTitles(showPageTitle)
            setPreviouslyOpened(mPreviouslyOpened)
            setPulloutSection(mPulloutSection)
        }
    }

    fun setPreviouslyOpened(previouslyOpened : SparseArray<ArrayList<IBrowsable>>?){
        mPreviouslyOpened = previouslyOpened
        try {
            if(mImageCarouselAdapter is TemplateEditionBrowserAdapter) {
                (mImageCarouselAdapter as TemplateEditionBrowserAdapter).setPreviouslyOpened(mPreviouslyOpened)
                // notifyDataSetChanged makes every visible item rebind with the new state; without
                // it, only items bound later would reflect the change.
                mImageCarouselAdapter.notifyDataSetChanged()
            }
        }catch (e: Throwable){
            // Any failure while updating the adapter is reported instead of thrown, and the field
            // keeps the new value.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), e))
        }
    }

    fun setPulloutSection(section : String?){
        mPulloutSection = section
        try {
            if(mImageCarouselAdapter is TemplateEditionBrowserAdapter) {
                (mImageCarouselAdapter as TemplateEditionBrowserAdapter).setPulloutSection(mPulloutSection)
                mImageCarouselAdapter.notifyDataSetChanged()
            }
        }catch (e: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), e))
        }
    }
}
