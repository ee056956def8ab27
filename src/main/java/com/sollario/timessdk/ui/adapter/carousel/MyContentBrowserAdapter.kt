/*
 * Shows bookmarked pages in a carousel list with a remove-bookmark icon on each row. getViewHolder
 * styles a holder once when it is built: it tints the icon with the highlight color and sets the
 * secondary font, then lets font-map entries override color, size and typeface. onBindViewHolder
 * runs the parent binding first, then tags the icon with the row position and fills the section
 * and edition text. Icon clicks go to the adapter's item click listener, which can read the
 * REMOVE_BOOKMARK action tag and the position tag from the view. Errors are reported through
 * ReaderManager instead of being thrown.
 */
package com.sollario.timessdk.ui.adapter.carousel

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.sollario.configlib.model.Font
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageBrowserPage
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance

open class MyContentBrowserAdapter : TemplatePageBrowserAdapter {

    constructor(options: ImageOptions?) : super(options)
    constructor(options: ImageOptions?, itemClickListener: View.OnClickListener?) : super(options, itemClickListener)


    /**
     * Every view type uses the same bookmark row layout.
     */
    override fun getLayout(viewType: Int): Int {
        return R.layout.item_template_articlepage_bookmark
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder,position)
        try{
            // Recycled holders get the position tag again on each bind, so the click listener
            // reads the current row. A non-PageBrowserPage item makes the cast throw; the catch
            // leaves the parent's binding in place.
            if (holder is BookmarkViewHolder){
                //Set Tag
                holder.mIcon?.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition,position)

                //Get current item
                val item : PageBrowserPage = items[position] as PageBrowserPage

                //Set date /section
                holder.mSectionName?.text = item.meta
                // Section field shows item.meta and edition field shows item.date.
                holder.mEditionName?.text = item.date

            }
        }catch (e: Throwable) {
            // Reporting instead of rethrowing keeps one bad row from stopping the list.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName, e))
        }

    }

    override fun getViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        val holder = BookmarkViewHolder(view,mItemClickListener)

        // Styling runs at creation, not per bind, so it holds for every item the holder later
        // shows.
        try{
            //Set highlight color
            if (holder.mIcon != null && this.mStyling?.highlightColor.isNullOrEmpty()==false){
                // mutate() keeps the tint from changing other views that share this drawable's
                // state.
                val drawable: Drawable? = holder.mIcon?.drawable
                // Tint the icon
                drawable?.mutate()?.setTint(Color.parseColor(
                    this.mStyling?.highlightColor)
                )
            }

            //Headline Font
            holder.headline?.typeface = mSecondaryFont
            //Page number Font
            holder.pageNumber?.typeface = mSecondaryFont
            //Section name font
            holder.mSectionName?.typeface = mSecondaryFont
            //Edition Name font
            holder.mEditionName?.typeface = mSecondaryFont
            //Set font from styling, overriding the secondary font
            if (mStyling?.fontMap!=null){
                //Headline
                var font:Font? = mStyling?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_HEADLINE)
                // The font map is checked after the secondary font is set, so its entries win.
                if (font!=null){
                    // TextView.setTextSize(float) takes scaled pixels, so font.size 14 gives 14sp.
                    holder.headline?.setTextColor(Color.parseColor((font.color)))
                    holder.headline?.textSize = font.size.toFloat()
                    holder.headline?.typeface = SdkManagerInstance.getInstance()?.getReaderManager()?.stylingManager?.getFont(font.name)
                }
                //Sub Heading - section name
                font = mStyling?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_SUBHEADLINE)
                if (font!=null){
                    holder.mSectionName?.setTextColor(Color.parseColor((font.color)))
                    holder.mSectionName?.textSize = font.size.toFloat()
                    holder.mSectionName?.typeface = SdkManagerInstance.getInstance()?.getReaderManager()?.stylingManager?.getFont(font.name)
                }

                //Description - edition name
                font = mStyling?.fontMap?.get(TemplateConsts.TemplateFonts.FONT_DESCRIPTION)
                if (font!=null){
                    holder.mEditionName?.setTextColor(Color.parseColor((font.color)))
                    holder.mEditionName?.textSize = font.size.toFloat()
                    holder.mEditionName?.typeface = SdkManagerInstance.getInstance()?.getReaderManager()?.stylingManager?.getFont(font.name)
                }
            }
        }catch (e: Throwable) {
            // An invalid color string makes Color.parseColor throw, so styling stops partway.
            // Whatever was already applied stays, and the holder is still returned.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName, e))
        }

        return holder
    }





    /**
     * Inner so it can reach the adapter's mItemClickListener.
     */
    inner class BookmarkViewHolder(itemView: View,onClickListener: View.OnClickListener?) : PopupImageVH(itemView,onClickListener) {
        var mIcon: AppCompatImageView?= null
        var mSectionName: TextView?= null
        var mEditionName: TextView?= null

        /**
         * super.init runs first so the parent's views are set up before these lookups.
         */
        override fun init(itemView:View?){
            super.init(itemView)
            try{
                mSectionName = itemView?.findViewById(R.id.item_template_sectionName)
                mEditionName = itemView?.findViewById(R.id.item_template_editionName)
                mIcon=     itemView?.findViewById(R.id.item_template_icon)
                // The action tag lets the shared click listener tell an icon click from a row
                // click.
                mIcon?.setTag(com.sollario.reader_sdk.R.id.tag_itemAction, Action.ActionName.REMOVE_BOOKMARK)
                // Wires the adapter's listener directly. getViewHolder passes in the same
                // listener.
                mIcon?.setOnClickListener(this@MyContentBrowserAdapter.mItemClickListener)
            }catch (e: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName, e))
            }

        }
    }

}
