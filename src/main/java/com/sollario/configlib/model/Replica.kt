/*
 * Holds a replica's config values; every field is nullable, isLocked and islocked alike.
 */
package com.sollario.configlib.model

data class Replica(
    val hideFitToWidthButtonPhone: Boolean?,
    val imageWidth: Int?,
    val imageWidthLow: Int?,
    val isLocked: Boolean?,
    val islocked: Boolean?,
    val name: String?,
    val pubGuid: String?
)
