/*
 * Describes a verification reply as Gson reads it from JSON, with each property's SerializedName
 * giving its JSON key; VerificationResponseParser builds it.
 */
package com.sollario.container.manager.logins.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves null.
 * Editions and entitlements are untyped, so Gson fills them with its generic maps, lists, strings
 * or numbers.
 */
data class VerificationResponse(
    @SerializedName("access")
    val access: Boolean? = null,
    @SerializedName("cookies")
    val cookies: List<Cooky>? = null,
    @SerializedName("earlyAccess")
    val earlyAccess: Boolean? = null,
    @SerializedName("editions")
    val editions: List<Any>? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("entitlements")
    val entitlements: Any? = null,
    @SerializedName("errorMessage")
    val errorMessage: String? = null,
    @SerializedName("expiryDate")
    val expiryDate: String? = null,
    @SerializedName("publications")
    val publications: List<String>? = null,
    @SerializedName("refreshToken")
    val refreshToken: String? = null,
    @SerializedName("statusCode")
    val statusCode: Int? = null,
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("ttl")
    val ttl: Int? = null,
    @SerializedName("userErrorMessage")
    val userErrorMessage: String? = null,
    @SerializedName("userID")
    val userID: String? = null
)
