/*
 * Pairs separate FontConfig sets for articles and section fronts, either possibly null.
 */
package com.sollario.configlib.model

data class Fonts(
    val article: FontConfig?,
    val sectionFront: FontConfig?
)
