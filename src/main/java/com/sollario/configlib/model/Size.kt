package com.sollario.configlib.model

/**
 * Either side is null when the config leaves it out, so callers keep their own size for it.
 */
data class Size(
    val height: Int?,
    val width: Int?
)
