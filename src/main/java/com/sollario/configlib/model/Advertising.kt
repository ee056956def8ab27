/*
 * Holds two nullable values, the String adcode and the Int fullPageint, compared by value.
 */
package com.sollario.configlib.model

data class Advertising (
        val adcode: String?,
        val fullPageint: Int?
)
