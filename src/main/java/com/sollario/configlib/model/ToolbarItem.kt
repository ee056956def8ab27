/*
 * Holds one configurable toolbar entry: fixed display properties from the constructor, mutable
 * guid and type, and a map from ITEM_STATE to per-state config. setStates supplies that map and
 * setCurrentState records the chosen state, resolving its config from the map when one is present.
 * getCurrentConfigItemState fills that config lazily when the state was chosen before the map
 * arrived. Lookups that throw are reported through ReaderManager.reportError and then yield null,
 * and items can hold nested ToolbarItem entries.
 */
package com.sollario.configlib.model

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState.ITEM_STATE
import com.sollario.reader_sdk.component.`object`.content.ContentException

data class ToolbarItem(
    val action: String? = null,
    var color: String? = null,
    var font: Font? = null,
    val text: String? = null,
    val availablePhone: Boolean? = true,
    val size: Size? = null,
    val state: String? = null,
    val hideOn: MutableList<String>? = null,
    val tintColor: String? = null,
    val items: MutableList<ToolbarItem>? = null,
    val value: String? = null,
    val iconUrl: String? = null,
    val isButton: Boolean? = false,
    val backgroundColor: String? = null,
    val padding: Padding? = null,
    val subText: String? = null,
) : IConfigItem {
    var itemType: String? = null
    var itemGuid: String? = null

    /**
     * Stored by reference as passed to setStates, so later changes made through that map are seen
     * here and by setDefaultState.
     */
    var itemStates: HashMap<ITEM_STATE, PSConfigItemState?>? = null
    /**
     * Cached config for currentStateEnum, filled by setCurrentState or lazily by
     * getCurrentConfigItemState.
     */
    var currentItemState: PSConfigItemState? = null
    var currentStateEnum: ITEM_STATE? = null

    override fun getState(itemState: ITEM_STATE?): PSConfigItemState? {
        try {
            // A null state or a missing map gives null without any lookup.
            if (itemStates == null || itemState == null) {
                return null
            }
            return itemStates!![itemState]
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
        return null
    }

    override fun setCurrentState(itemState: ITEM_STATE?) {
        try {
            // Recorded even when no map is set yet, so getCurrentConfigItemState can resolve it
            // later.
            currentStateEnum = itemState
            if (itemStates == null) {
                return
            }
            // A state absent from the map leaves currentItemState null.
            currentItemState = itemStates!![itemState]
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
    }

    override fun setStates(itemStates: HashMap<ITEM_STATE, PSConfigItemState?>?) {
        this.itemStates = itemStates
    }

    override fun getStates(): HashMap<ITEM_STATE, PSConfigItemState?>? {
        return this.itemStates
    }

    override fun getCurrentConfigItemState(): PSConfigItemState? {
        try {
            // Resolves only while the cache is empty; once set, it is returned as is. Example:
            // setCurrentState(DEFAULT) before setStates leaves the cache null, then the first call
            // after setStates fetches map[DEFAULT].
            if (currentItemState == null && itemStates != null && currentStateEnum != null) {
                currentItemState = itemStates!![getCurrentState()]
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this::class.java.simpleName,
                    t
                )
            )
        }
        return currentItemState
    }

    override fun getCurrentState(): ITEM_STATE? {
        return currentStateEnum
    }

    /**
     * Always a new empty list, so no images are offered for caching.
     */
    override fun getCachableImages(): java.util.ArrayList<String> {
        return java.util.ArrayList<String>()
    }

    override fun setDefaultState(state: PSConfigItemState?) {
        // Does nothing when state is null or no map is set; otherwise replaces any existing
        // DEFAULT entry.
        state?.let { getStates()?.put(ITEM_STATE.DEFAULT, it) }
    }

    override fun getGuid(): String? {
        return itemGuid
    }

    override fun getType(): String? {
        return itemType
    }

    override fun setGuid(guid: String?) {
        itemGuid = guid
    }

    override fun setType(type: String?) {
        itemType = type
    }

}
