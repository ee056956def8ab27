/*
 * Groups a menu's colours, header text and optional list of ItemGroup entries.
 */
package com.sollario.configlib.model

data class Menu(
    val backgroundColor: String?,
    val headerText: String?,
    val highlightColor: String?,
    val itemGroups: List<ItemGroup>?
)
