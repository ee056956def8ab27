/*
 * Adapts toolbar layout data to the reader SDK's navigation bar interface. Item and settings
 * objects are created on first request and cached in public fields, so later calls return the same
 * instances. The setter, add and remove overrides do nothing, so content comes only from the
 * constructor lists or the cached fields.
 */
package com.sollario.configlib.model

import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.config.PSConfigNavigationBarItems
import com.sollario.reader_sdk.component.`object`.config.PSConfigNavigationBarSettings

/**
 * Toolbar config item
 */
data class ToolbarConfig(
    val height: Int?,
    val leftItems: List<ToolbarItem>?,
    val middleItems: List<ToolbarItem>?,
    var rightItems: List<ToolbarItem>?,
    val hasShadow: Boolean?,
    val padding: Padding?,
    val roundedCorners: List<Any>?,
    val shadowOpacity: Double?,
    val shadowRadius: Int?,
): IConfigNavigationBar {
    /**
     * Stays null until the first getItems call; an object assigned here directly is returned
     * unchanged.
     */
    var itemConfig: PSConfigNavigationBarItems? = null
    var settingsConfig: PSConfigNavigationBarSettings? = null

    // Lazily builds the navigation bar items from the left, middle and right lists
    override fun getItems(): PSConfigNavigationBarItems? {
        // Lists are copied only on the first call, so reassigning rightItems later leaves the
        // built object unchanged unless itemConfig is reset to null.
        if (itemConfig == null) {
            itemConfig = PSConfigNavigationBarItems()
            itemConfig?.left = leftItems
            itemConfig?.middle = middleItems
            itemConfig?.right = rightItems
        }
        return itemConfig
    }
    override fun getSettings(): PSConfigNavigationBarSettings? {
        // The constructor's height, padding and shadow values are not copied into these settings.
        if (settingsConfig == null) {
            settingsConfig = PSConfigNavigationBarSettings()
        }
        return settingsConfig
    }
    /**
     * Has no effect; different items can only be supplied by assigning itemConfig.
     */
    override fun setItems(items: PSConfigNavigationBarItems?) {
       //NA
    }
    override fun setSettings(settings: PSConfigNavigationBarSettings?) {
        //NA
    }

    /**
     * A new empty list on each call, so no images are reported for caching.
     */
    override fun getCachableImages(): ArrayList<String> {
        return ArrayList()
    }
    /**
     * Has no effect, as do the indexed overload and removeItem.
     */
    override fun addItem(itemTypes: List<IConfigItem?>?, item: IConfigItem?) {

    }
    override fun addItem(itemTypes: List<IConfigItem?>?, item: IConfigItem?, index: Int) {

    }
    override fun removeItem(itemTypes: List<IConfigItem?>?, item: IConfigItem?) {

    }
}
