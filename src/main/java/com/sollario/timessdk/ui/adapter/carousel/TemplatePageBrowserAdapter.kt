/*
 * Shows page-browser pages in a carousel built on ImageCarouselAdapter, picking one of three row
 * layouts from each page's displayName and styling the text with fonts from StyleSettings.
 * getItemViewType and getLayout work as a pair: the view type chosen for a position selects the
 * layout resource that is inflated. setStyle stores the styling and resolves four typefaces
 * through the styling manager. getViewHolder reads that styling and mSecondaryFont when each
 * holder is created, so holders made before setStyle runs keep the default look. Failures in
 * binding, holder setup and style loading are reported through ReaderManager.reportError instead
 * of being thrown.
 */
package com.sollario.timessdk.ui.adapter.carousel

import android.graphics.Color
import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.sollario.configlib.model.StyleSettings
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageBrowserPage
import com.sollario.reader_sdk.util.PSLanguageTranslations
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.reader_sdk.component.images.ImageOptions

open class TemplatePageBrowserAdapter : ImageCarouselAdapter {

    /**
     * Set by setStyle and read in getViewHolder for the headline's size, typeface and colour.
     */
    protected var mStyling: StyleSettings? = null
    protected var showPageTitle = true
    /**
     * Resolved from the FONT_TITLE entry in setStyle.
     */
    protected var mTitleTypeface: Typeface? = null
    /**
     * Resolved from the FONT_SUBTITLE entry in setStyle.
     */
    protected var mSubTitleTypeface: Typeface? = null

    constructor(options: ImageOptions?) : super(options) {}
    constructor(options: ImageOptions?, itemClickListener: View.OnClickListener?) : super(
        options,
        itemClickListener
    ) {
    }

    override fun bindPageNumber(
        holder: RecyclerView.ViewHolder,
        position: Int,
        translations: PSLanguageTranslations?,
        page: PageBrowserPage?
    ) {
        try {
            if (holder is ImageViewHolder) {
                val h = holder as ImageViewHolder?
                if (h != null && h.pageNumber != null) {
                    // The page-number view shows the page's date, not a number; a null page sets
                    // its text to null.
                    h.pageNumber.text = page?.date
                }
            }
        } catch (t: Throwable) {
            // Errors are reported, not rethrown, so one bad row does not break binding for the
            // whole list.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    t
                )
            )
        }
    }

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        // The base class builds the holder first; extra styling is added only when it is a
        // PopupImageVH.
        val baseHolder = super.getViewHolder(view, viewType)
        try {
            if (baseHolder is PopupImageVH) {
                val holder = baseHolder as PopupImageVH?
                holder?.headline?.setTypeface(mSecondaryFont)
                holder?.pageNumber?.setTypeface(mSecondaryFont)
                if (mStyling != null && mStyling?.fontMap != null
                ) {
                    val currentFont = mStyling?.fontMap
                        ?.get(TemplateConsts.TemplateFonts.FONT_HEADLINE)
                    //Set all text styling based on whats available in styling
                    if (currentFont != null) {
                        // The page number takes the headline's size but keeps the secondary
                        // typeface; if Color.parseColor throws on a bad colour string, the size
                        // and typeface already set stay in place.
                        holder?.headline?.textSize = currentFont?.size!!.toFloat()
                        holder?.headline?.typeface =
                            SdkManagerInstance.getInstance()?.getReaderManager()
                                ?.getStylingManager()?.getFont(currentFont?.name);
                        holder?.headline?.setTextColor(Color.parseColor(currentFont.color));
                        holder?.pageNumber?.textSize = currentFont?.size!!.toFloat()
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    t
                )
            )
        }
        // The holder is returned even when styling failed part way.
        return baseHolder
    }

    override fun getItemViewType(position: Int): Int {
        try {
            // A non-page item or an out-of-range position throws here and falls back to the base
            // class's view type.
            val template =
                mList[position] as PageBrowserPage
            val t: String? = template.displayName
            if (t == null) {
                return VIEW_TYPE_DEFAULT
            }
            // For example, "advert", "pdf" and "jpeg" map to type 3 and the advert layout;
            // "templateArticle" maps to type 2; an unlisted name such as "video" falls through to
            // type 1.
            when (t) {
                "templateArticle" -> return VIEW_TYPE_TEMPLATEIMAGE
                "advert" -> return VIEW_TYPE_TEMPLATE_PDF
                "pdf" -> return VIEW_TYPE_TEMPLATE_PDF
                "jpeg" -> return VIEW_TYPE_TEMPLATE_PDF
                "page_pdf" -> return VIEW_TYPE_TEMPLATEIMAGE
                "replica_pdf_page" -> return VIEW_TYPE_TEMPLATEIMAGE
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            return super.getItemViewType(position)
        }
        return VIEW_TYPE_DEFAULT
    }

    override fun getLayout(viewType: Int): Int {
        // Types 2 and 3 get their own layouts; every other value, including one from
        // super.getItemViewType, gets the no-text layout.
        when (viewType) {
            VIEW_TYPE_TEMPLATEIMAGE -> return R.layout.item_template_articlepage
            VIEW_TYPE_TEMPLATE_PDF -> return R.layout.item_template_advert
            VIEW_TYPE_DEFAULT -> return R.layout.item_template_articlepage_notext
        }
        return R.layout.item_template_articlepage_notext
    }

    fun setStyle(style: StyleSettings?) {
        // The style is stored before the try block, so it is kept even if resolving the fonts
        // fails.
        mStyling = style;
        try {
            // A missing font-map entry passes a null name to getFont.
            var name = mStyling?.fontMap
                ?.get(TemplateConsts.TemplateFonts.FONT_HEADLINE)
                ?.name
            // The headline font becomes the base class's primary font.
            mPrimaryFont = SdkManagerInstance.getInstance()?.getReaderManager()
                ?.getStylingManager()?.getFont(name)

            name = mStyling?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_SUBHEADLINE)?.name
            // The subheadline font becomes the secondary font that getViewHolder applies.
            mSecondaryFont = SdkManagerInstance.getInstance()?.getReaderManager()
                ?.getStylingManager()?.getFont(name)

            name = mStyling?.fontMap
                ?.get(TemplateConsts.TemplateFonts.FONT_TITLE)
                ?.name
            mTitleTypeface = SdkManagerInstance.getInstance()?.getReaderManager()
                ?.getStylingManager()?.getFont(name)

            name = mStyling?.fontMap
                ?.get(TemplateConsts.TemplateFonts.FONT_SUBTITLE)
                ?.name
            mSubTitleTypeface = SdkManagerInstance.getInstance()?.getReaderManager()
                ?.getStylingManager()?.getFont(name)
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    t
                )
            )
        }
    }

    fun setShowPageTitles(show: Boolean) {
        showPageTitle = show
    }

    companion object {
        /**
         * These values are returned by getItemViewType and matched in getLayout.
         */
        private val VIEW_TYPE_DEFAULT = 1
        private val VIEW_TYPE_TEMPLATEIMAGE = 2
        private val VIEW_TYPE_TEMPLATE_PDF = 3
    }
}
