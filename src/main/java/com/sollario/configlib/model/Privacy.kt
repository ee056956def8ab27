/*
 * Holds nullable privacy text and URL, read by Gson under matching keys.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class Privacy(

    @SerializedName("text")
    val text: String? = null,

    @SerializedName("url")
    val url: String? = null
)
