/*
 * Gson-mapped entry describing one piece of a published edition's contents. Every field is
 * nullable, so JSON keys that are absent arrive as null rather than failing the decode.
 */
package com.sollario.timessdk.data.model

import com.google.gson.annotations.SerializedName

data class PublishedEditionContentsModelItem(
        @SerializedName("hash")
        val hash: String?,
        @SerializedName("isResource")
        val isResource: Boolean?,
        @SerializedName("md5")
        val md5: String?,
        @SerializedName("order")
        val order: Int?,
        @SerializedName("originalUrl")
        val originalUrl: String?,
        @SerializedName("url")
        val url: String?,
        @SerializedName("zip")
        val zip: Int?
)
