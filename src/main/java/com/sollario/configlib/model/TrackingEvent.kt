/*
 * Gson-mapped tracking event: each field binds to the JSON key of the same name, and missing keys
 * leave null.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class TrackingEvent (
    @SerializedName("configKey")
    val configKey: String? = null,
    @SerializedName("eventName")
    val eventName: String? = null,
    @SerializedName("eventType")
    val eventType: String? = null,
    @SerializedName("properties")
    val properties: HashMap<String, String>? = null,
)
