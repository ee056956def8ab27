/*
 * Builds the default display state for a toolbar item from its configuration and attaches it to
 * that item. makeDefaultState copies font, colours, label, type, size and padding into a new
 * PSConfigItemState. Along the way it rewrites some legacy item types in place. It then stores the
 * state under DEFAULT in a fresh itemStates map on the item. Items whose state is show-when-pushed
 * also get an ACTIVE copy before the default state is hidden. Any exception is reported through
 * ReaderManager, and the partly filled state is still returned.
 */
package com.sollario.configlib.util

import android.text.TextUtils
import com.sollario.configlib.model.Padding
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState.ITEM_STATE
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.utilities.ColourUtils

open class StateMachineUtils {
    fun makeDefaultState(config: ToolbarItem, itemPadding: Padding?, priority: Int): PSConfigItemState {
        val defaultState = PSConfigItemState()
        try {
            if (config.font != null){
                // A missing, zero or negative font size falls back to 12; e.g. size 0 gives 12,
                // size 16 stays 16.
                defaultState.fontSize = config.font?.size?.takeIf { it > 0 } ?: 12
            }else{
                defaultState.fontSize = 12
            }
            // A non-empty font colour takes precedence; otherwise the item's own colour is used
            // for text.
            if (config.font != null && !TextUtils.isEmpty(config.font?.color)){
                defaultState.textColor = ColourUtils.convertRgbToColour(config.font?.color ?: "")
            }else{
                defaultState.textColor = ColourUtils.convertRgbToColour(config.color)
            }
            defaultState.backgroundColor = ColourUtils.convertRgbToColour(config.backgroundColor)
            defaultState.tintColor = ColourUtils.convertRgbToColour(config.tintColor)
            defaultState.label = config.text

            // View and vertical keyline items use the full height; every other type goes through
            // the checks below.
            if (TemplateConsts.TemplateCustomItemTypes.TYPE_VIEW != config.type && TemplateConsts.TemplateCustomItemTypes.TYPE_KEYLINE_VERTICAL != config.type) {
                // Section, logo and date types, with their bookmark variants, get -1; any other
                // type gets 85.
                if (TemplateConsts.TemplateCustomItemTypes.TYPE_SECTION == config.type ||
                    TemplateConsts.TemplateCustomItemTypes.TYPE_SECTION_BOOKMARK == config.type ||
                    TemplateConsts.TemplateCustomItemTypes.TYPE_LOGO == config.type ||
                    TemplateConsts.TemplateCustomItemTypes.TYPE_LOGO_BOOKMARK == config.type ||
                    TemplateConsts.TemplateCustomItemTypes.TYPE_DATE == config.type ||
                    TemplateConsts.TemplateCustomItemTypes.TYPE_DATE_BOOKMARK == config.type) defaultState.heightPercentage = -1 else {
                    defaultState.heightPercentage = 85 //use only 85% of the available space
                }
                // The type is rewritten on the config itself, so the isSquare check below sees
                // "image" for icon items, and later calls on the same config no longer match
                // TYPE_ICON.
                if (TemplateConsts.TemplateCustomItemTypes.TYPE_ICON == config.type) {
                    //migrate icon > image
                    config.type = "image"
                }else if (TemplateConsts.TemplateCustomItemTypes.TYPE_BUTTON_TEXT == config.type) {
                    config.type = "text"
                }
            } else {
                defaultState.heightPercentage = 100 //use all of the available space
            }
            // Without a size, the minimum width is -1.
            defaultState.minWidth = config.size?.width ?: -1
            defaultState.isSquare =
                "image" == config.type
            defaultState.overflow = false
            defaultState.priority = priority
            defaultState.enabled = true
            defaultState.hidden = false

            // The item's own padding wins over the shared itemPadding, and each missing side
            // becomes 0; with neither present, the margins are left as they were.
            if (config.padding != null) {
                defaultState.mMarginLeft = config.padding!!.left ?: 0
                defaultState.mMarginRight = config.padding!!.right ?: 0
                defaultState.mMarginTop = config.padding!!.top ?: 0
                defaultState.mMarginBottom = config.padding!!.bottom ?: 0
            } else if (itemPadding != null) {
                defaultState.mMarginLeft = itemPadding.left ?: 0
                defaultState.mMarginRight = itemPadding.right ?: 0
                defaultState.mMarginTop = itemPadding.top ?: 0
                defaultState.mMarginBottom = itemPadding.bottom ?: 0
            }
            defaultState.url =
                config.iconUrl
            //Are we hidden?
            config.itemStates = HashMap()
            // itemStates was just replaced with a new map, so states from any earlier call on this
            // config are dropped before DEFAULT is stored.
            config.itemStates?.put(ITEM_STATE.DEFAULT, defaultState)
            // The clone is taken before hidden is set, so the ACTIVE state stays visible while the
            // DEFAULT state starts hidden.
            if (TemplateConsts.TemplateCustomStates.STATE_SHOW_WHEN_PUSHED == config.state) { //make active state and hide
                config.itemStates?.put(ITEM_STATE.ACTIVE, defaultState.clone())
                defaultState.hidden = true
            }
            config.currentStateEnum = ITEM_STATE.DEFAULT
        }catch (t: Throwable){
            // Errors are reported, not rethrown, so the caller gets whatever fields were set
            // before the failure.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this::class.java.simpleName, t))
        }
        return defaultState
    }
}
