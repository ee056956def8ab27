/*
 * A single masthead entry, stored as two nullable strings: type and value.
 */
package com.sollario.configlib.model

data class MastheadConfig(
    val type: String?,
    val value: String?
)
