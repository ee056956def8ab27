package com.sollario.configlib.model

import com.sollario.reader_sdk.component.`object`.config.IConfigMenu
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar

/**
 * The settings menu. Header and footer are read through IConfigMenu; itemGroups is mutable, so the
 * app can add its account items after parsing.
 */
data class Settings(
    private val footer: ToolbarConfig?,
    private val header: ToolbarConfig?,
    val itemGroups: MutableList<ItemGroup>?
) : IConfigMenu {
    /**
     * The stored ToolbarConfig is returned as is, so ToolbarConfig has to remain an
     * IConfigNavigationBar.
     */
    override fun getHeader(): IConfigNavigationBar? = header

    override fun getFooter(): IConfigNavigationBar? = footer
}
