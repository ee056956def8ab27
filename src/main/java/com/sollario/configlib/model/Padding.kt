/*
 * Holds four nullable integer insets; any side may be left null.
 */
package com.sollario.configlib.model

data class Padding(
    val bottom: Int?,
    val left: Int?,
    val right: Int?,
    val top: Int?
)
