/*
 * Sets settings list spacing from the kinds of neighbouring items supplied by SettingsAdapter. For
 * top spacing, a restorePurchases button and any item after a divider get the standard vertical
 * spacing. An item after a login button gets triple mExtraTall in the default state and standard
 * spacing otherwise. For bottom spacing, dividers get zero. Every other case, any other adapter
 * and any exception fall back to ItemOffsetDecoration.
 */
package com.sollario.timessdk.ui.widget

import androidx.recyclerview.widget.RecyclerView

import com.sollario.configlib.model.ToolbarItem
import com.sollario.psreadersdk.widget.ItemOffsetDecoration
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ContentException.Reason
import com.sollario.timessdk.ui.adapter.SettingsAdapter

internal open class SettingsMenuItemDecoration : ItemOffsetDecoration {

    protected open var mExtraTall = 0

    constructor(hSpacing: Int, vSpacing: Int, includeEdge: Boolean, extraTall: Int) : super(hSpacing, vSpacing, includeEdge) {
        mExtraTall = extraTall
    }

    /**
     * This constructor leaves mExtraTall at 0, so the gap after a default-state login is 0.
     */
    constructor(hSpacing: Int, vSpacing: Int, includeEdge: Boolean, multiSpanItems: Boolean) : super(hSpacing, vSpacing, includeEdge, multiSpanItems)

    override fun getTopSpacingForItem(position: Int, parent: RecyclerView?): Int {
        try {
            val adapter = parent?.adapter
            if (adapter is SettingsAdapter) {
                val settings: List<IConfigItem?>? = adapter.getItems()
                if (!settings.isNullOrEmpty()) {
                    // An out-of-range position throws; the catch reports it, and the base spacing
                    // is used.
                    val item = settings?.get(position)
                    if (item is ToolbarItem && item?.isButton == true && item?.action == "restorePurchases") {
                        return mVerticalSpacing
                    } else if (position > 0) {
                        val prevItem = settings?.get(position - 1)
                        if (prevItem is ToolbarItem) {
                            if (prevItem?.itemType == "divider") {
                                return mVerticalSpacing
                            } else if (prevItem?.isButton == true && prevItem?.action == "login") {
                                if (prevItem?.getCurrentState() == PSConfigItemState.ITEM_STATE.DEFAULT) {
                                    // For example, extraTall 12 gives a 36 pixel gap below a login
                                    // button that is still in its default state.
                                    return mExtraTall * 3
                                } else {
                                    return mVerticalSpacing
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, javaClass.getSimpleName(), e))
        }
        return super.getTopSpacingForItem(position, parent)
    }

    override fun getBottomSpacingForItem(position: Int, parent: RecyclerView?): Int {
        try {
            val adapter = parent?.adapter
            if (adapter is SettingsAdapter) {
                val settings: List<IConfigItem?>? = adapter.getItems()
                if (settings.isNullOrEmpty() == false) {
                    val item = settings?.get(position)
                    // Dividers get no bottom gap; the item below adds its own top spacing instead.
                    if (item is ToolbarItem && item.itemType == "divider") {
                        return 0
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(Reason.EXCEPTION, javaClass.getSimpleName(), e))
        }
        return super.getBottomSpacingForItem(position, parent)
    }


}
