/*
 * Carries consent identifiers that Gson parses from the JSON keys named in each annotation.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

/**
 * The two property fields read Android-suffixed keys, and any absent key leaves its field null.
 */
data class CmpConsent(@SerializedName("accountId") val accountId: String? = null,
                      @SerializedName("ccpaGroupPmId") val ccpaGroupPmId: String? = null,
                      @SerializedName("gdprGroupPmId") val gdprGroupPmId: String? = null,
                      @SerializedName("pmId") val pmId: String? = null,
                      @SerializedName("propertyIdAndroid") val propertyId: String? = null,
                      @SerializedName("propertyNameAndroid") val propertyName: String? = null)
