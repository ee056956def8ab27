/*
 * Gson-mapped group of editions published under one date string; both fields may be null.
 */
package com.sollario.timessdk.data.model

import com.google.gson.annotations.SerializedName

data class PublishedEditionsModelItem(
        @SerializedName("date")
        val date: String?,
        @SerializedName("editions")
        val editions: List<PublishedEdition>?
)
