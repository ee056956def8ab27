/*
 * Holds one nullable String, headerLogo; it is the value type of Alternative's configs map.
 */
package com.sollario.configlib.model

data class AlternativeConfig(
        val headerLogo: String?
)
