/*
 * Binds a carousel of editions in which each row can hold a date title and a container filled with
 * one card for the edition plus one card per subpage. Labels and fonts come from the reader SDK's
 * strings and styling: initImageOptions loads them, and getViewHolder applies font-map styling to
 * each new holder. onBindViewHolder rebuilds a row's cards on every bind. It marks a card "now
 * reading" when the row is the selected page, and "opened" when the previously-opened map has a
 * matching id for that position. The caller sets the pullout section and the previously-opened map
 * through the setters.
 */
package com.sollario.timessdk.ui.adapter.carousel

import android.graphics.Color
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageBrowserPage
import com.sollario.reader_sdk.component.styling.IStylingManager
import com.sollario.reader_sdk.util.PSLanguageTranslations
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

import java.util.ArrayList

open class TemplateEditionBrowserAdapter : TemplatePageBrowserAdapter {

    /**
     * Keyed by adapter position; each list holds browsables whose ids hasPreviouslyOpened compares
     * with a page's meta or id. When null, no card is marked as opened.
     */
    protected open var mPreviouslyOpened: SparseArray<ArrayList<IBrowsable>>? = null
    protected open var mPreviouslyOpenedText: String? = null
    protected open var mNowLoadingText: String? = null

    /**
     * When non-empty, the "now reading" label moves off the selected edition's main card and onto
     * the subpage card whose name equals this value.
     */
    protected open var mPulloutSection: String? = null

    protected open var mStylingManager: IStylingManager? = null

    constructor(options: ImageOptions?) : super(options)

    constructor(
        options: ImageOptions?,
        itemClickListener: View.OnClickListener?
    ) : super(options, itemClickListener)

    override fun initImageOptions(options: ImageOptions?) {
        super.initImageOptions(options)
        // Used by getViewHolder to turn font-map names into typefaces; it stays null if the SDK
        // instance or reader manager is null.
        mStylingManager = SdkManagerInstance.getInstance()?.getReaderManager()?.stylingManager

        // Without an application context both labels stay null, and the cards that use them show
        // empty text.
        SdkManagerInstance.getInstance()?.getReaderManager()?.applicationContext?.let {
            mNowLoadingText = it.getString(R.string.browser_editions_nowReading)
            mPreviouslyOpenedText = it.getString(R.string.browser_editions_opened)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        try {
            if (holder is NestedViewHolder) {
                // Assumes every item is a PageBrowserPage; a ClassCastException is caught below
                // and reported.
                val page = mList[position] as PageBrowserPage
                // A missing date hides the title, and a present date makes it visible again, so a
                // recycled holder shows the title whenever its new edition has a date.
                if (!TextUtils.isEmpty(page.date)) {
                    holder.mTitle?.let { tv ->
                        tv.visibility = View.VISIBLE
                        tv.text = page.date.uppercase()
                        // A selected row uses the title typeface, or the primary font if that is
                        // null. Other rows use the subtitle typeface, then the secondary font,
                        // then the primary font.
                        val font = if (mSelectedPage == position) mTitleTypeface ?: mPrimaryFont else mSubTitleTypeface ?: (mSecondaryFont ?: mPrimaryFont)
                        tv.typeface = font
                    }
                } else {
                    holder.mTitle?.visibility = View.GONE
                }

                // Holders are recycled, so cards from the previous bind must be removed before new
                // ones are added, or they would pile up.
                holder.mContainer?.removeAllViews()
                // 6 picks the selected card layout and 5 the plain one; getViewHolder sends both
                // types to its else branch.
                val layoutVal = if (mSelectedPage == position) 6 else 5
                val layout = getLayout(layoutVal)

                val itemView = LayoutInflater.from(holder.itemView.context)
                    .inflate(layout, holder.mContainer, false)
                val darkener = itemView?.findViewById<View>(R.id.darkenerBox)
                val viewHolder = getViewHolder(itemView, layoutVal)

                doBindForViewHolder(viewHolder, position, page)

                when (viewHolder) {
                    is ImageCarouselAdapter.PopupImageVH -> {
                        viewHolder.headline?.setLines(1)

                        // Example: on the selected row with no pullout, the main card reads "now
                        // reading". With a pullout set, the main card is checked only for "opened"
                        // and the label goes to the matching subpage instead.
                        if (mSelectedPage == position && TextUtils.isEmpty(mPulloutSection)) {
                            darkener?.visibility = View.VISIBLE
                            viewHolder.pageNumber?.text = mNowLoadingText
                            viewHolder.pageNumber?.visibility = View.VISIBLE
                        } else if (hasPreviouslyOpened(position, page)) {
                            // Opened cards hide the darkener, while the "now reading" and plain
                            // cards show it.
                            darkener?.visibility = View.INVISIBLE
                            viewHolder.pageNumber?.text = mPreviouslyOpenedText
                            viewHolder.pageNumber?.visibility = View.VISIBLE
                        } else {
                            darkener?.visibility = View.VISIBLE
                            viewHolder.pageNumber?.text = ""
                            viewHolder.pageNumber?.visibility = View.INVISIBLE
                        }
                    }
                }
                holder.mContainer?.addView(viewHolder.itemView)

                // Each subpage card is bound with the parent's position, so its "opened" check
                // looks in the same position's list as the main card.
                page.subPages?.let { subpages ->
                    if (subpages.isNotEmpty()) {
                        for (spPage in subpages) {
                            val sp = getLayout(layoutVal)
                            val spIv = LayoutInflater.from(holder.itemView.context)
                                .inflate(sp, holder.mContainer, false)
                            val spVh = getViewHolder(spIv, layoutVal)

                            doBindForViewHolder(spVh, position, spPage)
                            val spDarkener = spIv?.findViewById<View>(R.id.darkenerBox)
                            when (spVh) {
                                is ImageCarouselAdapter.PopupImageVH -> {
                                    spVh.headline?.setLines(1)

                                    // Example: with the selected position and a pullout of
                                    // "Sport", only a subpage named "Sport" shows "now reading";
                                    // every other subpage falls through to the opened check.
                                    if (mSelectedPage == position && !TextUtils.isEmpty(
                                            mPulloutSection
                                        ) && spPage.name == mPulloutSection
                                    ) {
                                        spDarkener?.visibility = View.VISIBLE
                                        spVh.pageNumber?.text = mNowLoadingText
                                        spVh.pageNumber?.visibility = View.VISIBLE
                                    } else if (hasPreviouslyOpened(position, spPage)) {
                                        spDarkener?.visibility = View.INVISIBLE
                                        spVh.pageNumber?.text = mPreviouslyOpenedText
                                        spVh.pageNumber?.visibility = View.VISIBLE
                                    } else {
                                        spDarkener?.visibility = View.VISIBLE
                                        spVh.pageNumber?.text = ""
                                        spVh.pageNumber?.visibility = View.INVISIBLE
                                    }
                                }
                            }

                            holder.mContainer?.addView(spVh.itemView)
                        }
                    }
                }
            } else {
                super.onBindViewHolder(holder, position)
            }
        } catch (t: Throwable) {
            // A failure is reported instead of thrown, so the row may be left with its container
            // cleared and only some cards added.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }
    }

    /**
     * Left empty so the parent's page-number binding does not overwrite the status label that
     * onBindViewHolder writes into pageNumber.
     */
    override fun bindPageNumber(
        holder: RecyclerView.ViewHolder,
        position: Int,
        translations: PSLanguageTranslations?,
        page: PageBrowserPage?
    ) {
        //Not set
    }

    protected open fun hasPreviouslyOpened(position: Int, page: PageBrowserPage): Boolean {
        try {
            val localPages = mPreviouslyOpened?.get(position, null)
            // Meta is preferred and id is the fallback. Example: meta "" and id "a1" compare as
            // "a1".
            val pageMeta = if (page.meta.isNullOrEmpty()) page.id else page.meta

            val previouslyOpened = localPages?.find {
                pageMeta == it.id
            }

            // find stops at the first match, so duplicate entries in the list do not change the
            // result.
            return previouslyOpened != null
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
        }

        // Reached only when the lookup threw.
        return false
    }

    override fun getViewHolder(
        view: View,
        viewType: Int
    ): RecyclerView.ViewHolder {

        when (viewType) {
            // Nested row type, returned by getItemViewType when showPageTitle is set; its title
            // takes the highlight colour as background.
            4 -> {
                val holder = NestedViewHolder(view, mItemClickListener)

                try {

                    holder.mTitle?.typeface = mPrimaryFont
                    holder.mTitle?.visibility = View.VISIBLE
                    // parseColor throws on a null or malformed colour. The catch below then skips
                    // the font-map title styling that follows.
                    holder.mTitle?.setBackgroundColor(Color.parseColor((mStyling?.highlightColor)))

                    val pageHeading =
                        mStyling?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_TITLE)
                    pageHeading?.let { pf ->
                        holder.mTitle?.typeface = mStylingManager?.getFont(pf.name)
                        holder.mTitle?.setTextColor(Color.parseColor(pf.color))
                        holder.mTitle?.textSize = pf.size.toFloat()
                    }
                } catch (t: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
                }

                return holder
            }

            else -> {
                // Every other type, including the card types 5 and 6, builds the parent's type-2
                // holder. The layout the caller inflated decides which views it finds.
                val viewHolder = super.getViewHolder(view, 2)
                try {
                    when (viewHolder) {
                        is ImageCarouselAdapter.PopupImageVH -> {
                            //Headline
                            viewHolder.headline?.typeface = mSecondaryFont
                            viewHolder.pageNumber?.typeface = mSecondaryFont

                            mStyling?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_HEADLINE)
                                ?.let { headline ->
                                    viewHolder.headline?.textSize = headline.size.toFloat()
                                    viewHolder.headline?.typeface =
                                        mStylingManager?.getFont(headline.name)
                                    viewHolder.headline?.setTextColor(
                                        Color.parseColor(
                                            headline.color
                                        )
                                    )
                                }

                            //PageNumber
                            viewHolder.pageNumber?.typeface = mSecondaryFont

                            // The subheadline entry styles the page-number line that carries the
                            // "now reading" and "opened" labels.
                            mStyling?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_SUBHEADLINE)
                                ?.let { pageNumber ->
                                    viewHolder.pageNumber?.typeface =
                                        mStylingManager?.getFont(pageNumber.name)
                                    viewHolder.pageNumber?.setTextColor(
                                        Color.parseColor(
                                            pageNumber.color
                                        )
                                    )
                                    viewHolder.pageNumber?.textSize = pageNumber.size.toFloat()
                                }
                        }
                    }
                } catch (t: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, t))
                }

                return viewHolder
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        try {
            // 4 makes rows nested; 1 produces a plain holder, which onBindViewHolder hands to the
            // parent's binding because it is not a NestedViewHolder.
            return if (showPageTitle) 4 else 1
        } catch (t: Throwable) {
            t.printStackTrace()
            return super.getItemViewType(position)
        }
    }

    /**
     * 5 and 6 are card layouts used inside nested rows, and 4 is the row layout itself; other
     * types use the parent's layouts.
     */
    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            5 -> {
                R.layout.item_template_edition_content
            }

            6 -> {
                R.layout.item_template_edition_content_selected
            }

            4 -> {
                R.layout.item_template_nested_page
            }

            else -> {
                super.getLayout(viewType)
            }
        }
    }

    /**
     * Neither setter refreshes the list, so rows already bound keep their old labels until they
     * are bound again.
     */
    fun setPreviouslyOpened(previouslyOpened: SparseArray<ArrayList<IBrowsable>>?) {
        mPreviouslyOpened = previouslyOpened
    }

    fun setPulloutSection(section: String?) {
        mPulloutSection = section
    }

    /**
     * Row holder with a title and a container for the inflated cards; both stay null until init
     * finds them in the item view.
     */
    inner class NestedViewHolder(itemView: View, onClickListener: View.OnClickListener?) :
        ImageCarouselAdapter.PopupImageVH(itemView, onClickListener) {
        var mContainer: ViewGroup? = null
        var mTitle: AppCompatTextView? = null

        /**
         * Runs the parent lookup first, then finds this row's own title and container by id.
         */
        override fun init(itemView: View?) {
            super.init(itemView)
            mTitle = itemView?.findViewById<AppCompatTextView>(R.id.item_nested_title)
            mContainer = itemView?.findViewById<ViewGroup>(R.id.item_nested_container)
        }
    }
}
