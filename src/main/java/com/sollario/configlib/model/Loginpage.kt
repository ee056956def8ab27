/*
 * Holds the login screen's text, hint and link settings, read from JSON by Gson through the
 * @SerializedName keys.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor, and any
 * key missing from the JSON leaves its property null.
 */
data class Loginpage(

    @SerializedName("description")
    val description: String? = null,

    @SerializedName("footertext")
    val footertext: String? = null,

    @SerializedName("forgotpassword")
    val forgotpassword: String? = null,

    @SerializedName("forgotpasswordurl")
    val forgotpasswordurl: String? = null,

    @SerializedName("onlyshowrestoresubs")
    val onlyshowrestoresubs: Boolean? = null,

    @SerializedName("passhint")
    val passhint: String? = null,

    @SerializedName("subscribebutton")
    val subscribebutton: String? = null,

    @SerializedName("subscribeurl")
    val subscribeurl: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("userhint")
    val userhint: String? = null
)
