/*
 * Groups toolbar items under a name, type and value, with items replaceable.
 */
package com.sollario.configlib.model

data class ItemGroup(
    val circleImage: Boolean?,
    var items: MutableList<ToolbarItem>?,
    val name: String?,
    val type: String?,
    val value: String?
)
