/*
 * Holds login settings that Gson fills through the SerializedName keys, and every field defaults
 * to null, so missing keys stay null.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

/**
 * Only accountDeletionUrl is a var, so it alone can be reassigned after parsing.
 */
data class Login(
    @SerializedName("appid")
    val appid: Int? = null,
    @SerializedName("apploginsdk")
    val apploginsdk: String? = null,
    @SerializedName("logoutUrl")
    val logoutUrl: String? = null,
    @SerializedName("redirectUrl")
    val redirectUrl: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("accountDeletionUrl")
    var accountDeletionUrl: String? = null,
    @SerializedName("androidid")
    val androidid: Int? = null
)
