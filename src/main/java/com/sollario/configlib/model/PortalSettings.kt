/*
 * Combines nullable EditionX and Edition2replica settings into one holder.
 */
package com.sollario.configlib.model

data class PortalSettings(
    val edition: EditionX?,
    val edition2replica: Edition2replica?
)
