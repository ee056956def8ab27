package com.sollario.configlib.model

/**
 * customisations is always null, as the portal settings parser does not read them.
 */
data class ReplicaPublication(
    val customisations: Customisations?,
    val guid: String?,
    val name: String?
)
