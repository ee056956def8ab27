/*
 * Gson model of one cookie; all fields default to null, so absent JSON keys stay null. domain,
 * path and sameSite are typed Any, so they take whatever JSON type arrives.
 */
package com.sollario.container.manager.logins.model

import com.google.gson.annotations.SerializedName

data class Cooky(
    @SerializedName("domain")
    val domain: Any? = null,
    @SerializedName("expiryDate")
    val expiryDate: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("path")
    val path: Any? = null,
    @SerializedName("sameSite")
    val sameSite: Any? = null,
    @SerializedName("secure")
    val secure: Boolean? = null,
    @SerializedName("value")
    val value: String? = null
)
