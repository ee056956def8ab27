/*
 * Style settings whose reader entry is mutable and may be null.
 */
package com.sollario.configlib.model

data class AppStyle(
    var reader: ReaderSettings? = null
)
