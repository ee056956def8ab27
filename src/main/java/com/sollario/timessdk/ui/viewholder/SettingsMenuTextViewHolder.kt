/*
 * Adds a description line and a bottom divider to the base settings-menu button row. init finds
 * both views. bindDataToViewHolder fills the description from a ToolbarItem's subText and shows or
 * hides the divider using the inherited showDividers flag, reporting any throwable to
 * ReaderManager.
 */
package com.sollario.timessdk.ui.viewholder

import android.view.View
import android.widget.TextView
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R

open class SettingsMenuTextViewHolder(itemView: View, onClickListener: View.OnClickListener?) : SettingsMenuButtonViewHolder(itemView, onClickListener) {

    protected var mDesc: TextView? = null
    protected var mDivider: View? = null

    override fun init(itemView: View?) {
        super.init(itemView)
        try {
            mDesc = itemView?.findViewById(R.id.menu_desc_tv)
            mDivider = itemView?.findViewById(R.id.menu_divider_bottom)
        }
        catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }

    override fun bindDataToViewHolder(obj: Any?, position: Int) {
        super.bindDataToViewHolder(obj, position)
        try {
            if (obj is ToolbarItem) {
                // Non-toolbar objects leave the description as it was.
                mDesc?.text = obj.subText
            }
            // Set on every bind so a recycled row never keeps its previous divider state; GONE
            // also removes the divider's space.
            mDivider?.visibility = if (showDividers) View.VISIBLE else View.GONE
            itemView.setTag(com.sollario.reader_sdk.R.id.tag_metaPosition, position)
        }
        catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, e))
        }
    }
}
