/*
 * Holds a button's colours, font and value; only value is read-only after construction.
 */
package com.sollario.configlib.model

data class ButtonStyle(var backgroundColor: String? = null,
                            var textColor: String? = null,
                            var font: Font? = null,
                            val value: String? = null)
