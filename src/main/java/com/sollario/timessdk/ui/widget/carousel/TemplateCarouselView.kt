/*
 * Horizontal carousel on top of ImageCarouselView that holds style, headline-resizing and
 * page-title settings and hands them to a TemplatePageBrowserAdapter. Settings given before the
 * adapter exists wait in fields and are applied in getCarouselAdapter. Settings given later are
 * also pushed into the current adapter when it has that type. Scrolling reports the first visible
 * position to the main-image listener, and separatorPositions feeds the item decoration.
 */
package com.sollario.timessdk.ui.widget.carousel

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sollario.configlib.model.StyleSettings
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.widget.ImageCarouselView
import com.sollario.timessdk.R
import com.sollario.timessdk.ui.adapter.carousel.TemplatePageBrowserAdapter

/**
 * A Times styled [RecyclerView] for displaying TemplateImages (or Pages) in a "swipeable carousel"
 *
 */
open class TemplateCarouselView : ImageCarouselView {
    // use section separators to decide where decorator should go
    var separatorPositions: List<Int>? = null

    protected var applyHeadlineResizing : Boolean = false
    /**
     * Titles are shown by default unless setShowPageTitles(false) is called.
     */
    protected var showPageTitle : Boolean = true
    protected var mStyle : StyleSettings? = null
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun getCarouselAdapter(imageOptions: ImageOptions?): ImageCarouselAdapter {
        return TemplatePageBrowserAdapter(imageOptions).apply {
            setStyle(mStyle)
            setApplyHeadlineResizing(applyHeadlineResizing)
            setShowPageTitles(showPageTitle)
        }
    }

    override fun createLayoutManager(context: Context): LinearLayoutManager? {
        return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun updateScrolledPosition() {
        try {
            var position = mLayoutManager.findFirstVisibleItemPosition()

            // findFirstVisibleItemPosition gives -1 when no item is visible, for example with an
            // empty adapter, so nothing is reported then.
            if(position > -1) {
                if(mOnMainImageChangedListener != null) {
                    // The flag is true if either a user scroll or a user click caused the change,
                    // and false for programmatic moves.
                    mOnMainImageChangedListener?.onMainImageChanged(position, mIsUserScrolling || mIsUserClick)
                }
            }
        }catch (e: Throwable){
            // Failures are reported rather than rethrown, so an error here does not escape the
            // scroll update.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.getSimpleName(), e))
        }
    }

    fun setStyle(style: StyleSettings?){
        // The field is stored first so that an adapter created later also gets the value, not only
        // the current one.
        mStyle = style
        (mImageCarouselAdapter as? TemplatePageBrowserAdapter)?.setStyle(style)
    }

    fun setApplyHeadlineResize(apply : Boolean){
        applyHeadlineResizing = apply
        (mImageCarouselAdapter as? TemplatePageBrowserAdapter)?.setApplyHeadlineResizing(applyHeadlineResizing)
    }

    fun setShowPageTitles(show : Boolean){
        showPageTitle = show
        (mImageCarouselAdapter as? TemplatePageBrowserAdapter)?.setShowPageTitles(show)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        // The list is handed over when the decoration is created, so assigning a new list to
        // separatorPositions afterwards does not reach this decoration.
        return SeparatorDecoration(context, R.drawable.section_separator_shape_decoration, separatorPositions)
    }


}
