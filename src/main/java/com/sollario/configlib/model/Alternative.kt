/*
 * Maps String keys to AlternativeConfig entries; the whole map may be null.
 */
package com.sollario.configlib.model

import java.util.HashMap

data class Alternative(
        val configs: HashMap<String, AlternativeConfig>?
)
