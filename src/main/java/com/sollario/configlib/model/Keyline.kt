/*
 * Holds a keyline's background color string and its nullable height.
 */
package com.sollario.configlib.model

data class Keyline(
    val backgroundColor: String?,
    val height: Int?
)
