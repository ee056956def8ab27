/*
 * Holds the settings for an in-app rating prompt, read from JSON by Gson. Each property is bound
 * through @SerializedName to an all-lowercase key, so renaming a Kotlin property leaves parsing
 * unchanged, but changing a key string does not.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor. Any key
 * missing from the JSON stays null, and callers must supply their own fallback for thresholds,
 * texts and colours.
 */
data class AppRatingConfig(
    @SerializedName("androidurl")
    val androidUrl: String? = null,
    @SerializedName("appopenedthreshold")
    val appOpenedThreshold: Int? = null,
    @SerializedName("boxcolour")
    val boxColor: String? = null,
    @SerializedName("dayspassedthreshold")
    val daysPassedThreshold: Int? = null,
    @SerializedName("enabled")
    val enabled: Boolean? = null,
    @SerializedName("firstquestion")
    val firstQuestion: String? = null,
    @SerializedName("iosurl")
    val iosUrl: String? = null,
    @SerializedName("negativequestion")
    val negativeQuestion: String? = null,
    @SerializedName("negativeresponse1")
    val negativeResponse1: String? = null,
    @SerializedName("negativeresponse2")
    val negativeResponse2: String? = null,
    @SerializedName("negativeresponsetextcolor")
    val negativeResponseTextColor: String? = null,
    @SerializedName("positivebuttoncolor")
    val positiveButtonColor: String? = null,
    @SerializedName("positivequestion")
    val positiveQuestion: String? = null,
    @SerializedName("positiveresponse1")
    val positiveResponse1: String? = null,
    @SerializedName("positiveresponse2")
    val positiveResponse2: String? = null,
    @SerializedName("questiontextcolor")
    val questionTextColor: String? = null,
    @SerializedName("supportmail")
    val supportMail: String? = null
)
