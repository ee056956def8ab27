/*
 * Carries only the nullable blurmainimage flag for a page.
 */
package com.sollario.configlib.model

data class PageXX(
    val blurmainimage: Boolean?
)
