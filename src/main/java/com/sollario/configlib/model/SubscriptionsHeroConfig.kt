/*
 * Gson model holding two strings, one for landscape and one for portrait orientation.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class SubscriptionsHeroConfig(
    @SerializedName("landscape")
    val landscape: String? = null,
    @SerializedName("portrait")
    val portrait: String? = null
)
