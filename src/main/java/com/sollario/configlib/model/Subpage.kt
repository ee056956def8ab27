/*
 * Gson model for a subpage's string fields; each maps to the JSON key of the same name.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class Subpage(
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("restore")
    val restore: String? = null,
    @SerializedName("terms")
    val terms: String? = null,
    @SerializedName("title")
    val title: String? = null
)
