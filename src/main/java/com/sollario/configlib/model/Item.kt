/*
 * Holds an item's identifiers, name, type and lock flags, all nullable.
 */
package com.sollario.configlib.model

data class Item(
    val applicationGUID: String?,
    val defaultLockState: Boolean?,
    val guid: String?,
    val isLocked: Boolean?,
    val islocked: Boolean?,
    val name: String?,
    val type: String?
)
