/*
 * Gson model grouping subscription settings: nested hero, login, privacy, subpage and terms
 * objects, plus two flags.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so absent keys stay null; purchasing is typed Any, leaving its JSON
 * shape to Gson's generic mapping.
 */
data class SubscriptionsConfig(
    @SerializedName("hero")
    val hero: SubscriptionsHeroConfig? = null,
    @SerializedName("hideSettingOnLogout")
    val hideSettingOnLogout: Boolean? = null,
    @SerializedName("login")
    val login: Login? = null,
    @SerializedName("loginpage")
    val loginpage: Loginpage? = null,
    @SerializedName("privacy")
    val privacy: Privacy? = null,
    @SerializedName("purchasing")
    val purchasing: Any? = null,
    @SerializedName("skiponlaunch")
    val skiponlaunch: Boolean? = null,
    @SerializedName("subpage")
    val subpage: Subpage? = null,
    @SerializedName("terms")
    val terms: Terms? = null
)
