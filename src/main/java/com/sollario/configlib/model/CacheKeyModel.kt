/*
 * Pairs one application cache string with a string map of template caches.
 */
package com.sollario.configlib.model

import java.util.HashMap

data class CacheKeyModel(
        val applicationCache: String?,
        val templateCache: HashMap<String,String>?)
