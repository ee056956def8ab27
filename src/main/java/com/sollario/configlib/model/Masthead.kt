/*
 * Pairs the optional left and right masthead entries for the configuration.
 */
package com.sollario.configlib.model

/**
 * Either side may be null when it is absent from the data.
 */
data class Masthead(
    val left: MastheadConfig?,
    val right: MastheadConfig?
)
