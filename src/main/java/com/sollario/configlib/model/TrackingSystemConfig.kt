/*
 * Holds one tracking system's settings as read by Gson from JSON keys named in each annotation.
 * Every field defaults to null, so a key missing from the JSON leaves its field null.
 */
package com.sollario.configlib.model

import com.google.gson.annotations.SerializedName

data class TrackingSystemConfig(
    @SerializedName("androidId") val androidId: String? = null,
    @SerializedName("defaultEventProperties") val defaultEventProperties: HashMap<String, String>? = null,
    @SerializedName("events") val events: List<TrackingEvent>? = null,
    @SerializedName("iosId") val iosId: String? = null,
    @SerializedName("overrides") val overrides: HashMap<String, HashMap<String, String>>? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("useconfig") val useconfig: Boolean? = null,
    @SerializedName("webId") val webId: String? = null
) {
}
