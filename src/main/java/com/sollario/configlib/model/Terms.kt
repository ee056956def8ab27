/*
 * Gson model for terms: text plus a url string, both optional.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class Terms(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("url")
    val url: String? = null
)
