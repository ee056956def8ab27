/*
 * Carries only one nullable integer, defaultPlatform, as an immutable data class.
 */
package com.sollario.configlib.model

data class EditionX(
    val defaultPlatform: Int?
)
