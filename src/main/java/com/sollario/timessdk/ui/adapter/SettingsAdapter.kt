/*
 * Binds settings menu items to a recycler list and picks a row kind for each item from its
 * ToolbarItem fields. getItemViewType maps each item to a number, getLayout turns that number into
 * a layout and getViewHolder turns it into the matching holder, so the three tables must agree.
 * Kind 6 has its own layout but uses the default holder. Binding passes the divider setting down
 * to each row, and errors are reported instead of thrown.
 */
package com.sollario.timessdk.ui.adapter

import android.text.TextUtils
import android.view.View
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.ui.viewholder.SettingsMenuButtonViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuDebugViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuDividerViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuEditTextViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuTextViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuToggleViewHolder
import com.sollario.timessdk.ui.viewholder.SettingsMenuViewHolder

open class SettingsAdapter : BaseRecyclerViewAdapter<IConfigItem?, SettingsMenuButtonViewHolder?>() {
    /**
     * When true, every row except the last is told to draw a divider.
     */
    var showDividers = false
    override fun onBindViewHolder(holder: SettingsMenuButtonViewHolder, position: Int) {
        try {
            // A missing list or a null entry leaves the holder unbound.
            val item = if (items != null) items!![position] else null
            if (item != null) {
                // The last position never gets a divider: with 5 items, positions 0 to 3 show one
                // and position 4 does not.
                holder.showDividers = showDividers && position != itemCount - 1
                holder.bindDataToViewHolder(item, position)
            }
        } catch (ex: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Kind 0 and any unknown value fall back to the plain item layout.
     */
    override fun getLayout(viewType: Int): Int {
        return when (viewType) {
            1 -> R.layout.viewholder_settings_menu_button_item
            2 -> R.layout.viewholder_settings_menu_toggle_item
            3 -> R.layout.viewholder_settings_menu_debug_item
            4 -> R.layout.viewholder_settings_menu_view_text
            5 -> R.layout.viewholder_settings_menu_view_edittext
            6 -> R.layout.viewholder_settings_menu_noimage_item
            7 -> R.layout.viewholder_settings_menu_divider
            else -> R.layout.viewholder_settings_menu_item
        }
    }

    /**
     * A null view gives no holder. Kind 6 falls through to SettingsMenuViewHolder, the same holder
     * as kind 0, but on its no-image layout.
     */
    override fun getViewHolder(view: View?, viewType: Int): SettingsMenuButtonViewHolder? {
        return if (view != null) {
            when (viewType) {
                1 -> SettingsMenuButtonViewHolder(view, mItemClickListener)
                2 -> SettingsMenuToggleViewHolder(view, mItemClickListener)
                3 -> SettingsMenuDebugViewHolder(view, mItemClickListener)
                4 -> SettingsMenuTextViewHolder(view, mItemClickListener)
                5 -> SettingsMenuEditTextViewHolder(view, mItemClickListener)
                7 -> SettingsMenuDividerViewHolder(view, mItemClickListener)
                else -> SettingsMenuViewHolder(view, mItemClickListener)
            }
        } else null
    }

    override fun getItemViewType(position: Int): Int {
        val item = if (items != null) items!![position] else null
        // Only ToolbarItem entries get special kinds; anything else, including a null entry, is
        // kind 0.
        if (item is ToolbarItem) {
            // The itemType checks run before the button check, so a divider that is also marked as
            // a button is still kind 7.
            if (item.itemType.equals("editView")) {
                return 5
            }
            if (item.itemType.equals("textView")) {
                return 4
            }
            if (item.itemType.equals("debugDetails")) {
                return 3
            }
            if (item.itemType.equals("toggleItem")) {
                return 2
            }
            if (item.itemType.equals("divider")) {
                return 7
            }
            // Comparing with true treats a null isButton as not a button.
            if (item.isButton == true) {
                return 1
            }
            val itemState = item.currentItemState
            // A non-button item whose current state is null or has an empty url gets the no-image
            // kind 6; with a url it is kind 0.
            return if (TextUtils.isEmpty(if (itemState != null) itemState.url else null)) {
                6
            } else 0
        }
        return 0
    }
}
