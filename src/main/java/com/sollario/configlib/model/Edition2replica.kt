/*
 * Wraps a nullable list whose replica publication entries may themselves be null.
 */
package com.sollario.configlib.model

data class Edition2replica(
    val replicaPublications: List<ReplicaPublication?>?
)
