/*
 * Holds theme colors, fonts and a dark-content flag, and every field may be null.
 */
package com.sollario.configlib.model

data class Theme(
    val brandColor: String?,
    val darkFontsAndIcons: Boolean?,
    val primaryColor: String?,
    val primaryFont: String?,
    val secondaryColor: String?,
    val secondaryFont: String?
)
