/*
 * Carousel view that keeps the horizontal layout, scroll reporting and separators of
 * TemplateCarouselView but builds a MyContentBrowserAdapter, copying the stored style,
 * headline-resizing and page-title flags into it.
 */
package com.sollario.timessdk.ui.widget.carousel

import android.content.Context
import android.util.AttributeSet
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.timessdk.ui.adapter.carousel.MyContentBrowserAdapter

/**
 * A Time styled [RecyclerView] for displaying TemplateImages (or Pages) in a "swipeable carousel"
 *
 */
open class MyContentCarouselView : TemplateCarouselView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)


    /**
     * The inherited setters only reach this adapter after it is built if it is a
     * TemplatePageBrowserAdapter, because they use an as? cast.
     */
    override fun getCarouselAdapter(imageOptions: ImageOptions?): ImageCarouselAdapter {
        return MyContentBrowserAdapter(imageOptions).apply {
            setStyle(mStyle)
            setApplyHeadlineResizing(applyHeadlineResizing)
            setShowPageTitles(showPageTitle)
        }
    }

}
