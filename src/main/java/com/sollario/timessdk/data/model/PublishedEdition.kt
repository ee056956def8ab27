/*
 * Gson maps a published edition's JSON onto this data class by its SerializedName keys, and the
 * reader component browses it through IBrowsable. Every JSON field is nullable, so the interface
 * getters supply fallbacks: an empty name, a last-modified time of zero, and a fixed iOS id, page
 * id and page number. The date is formatted by the shared SdkManager from SdkManagerInstance, so
 * SdkManagerInstance.init must run before dates appear.
 */
package com.sollario.timessdk.data.model

import com.google.gson.annotations.SerializedName
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.timessdk.SdkManagerInstance

data class PublishedEdition(
    @SerializedName("accountGUID")
    val accountGUID: String?,
    @SerializedName("dateFinished")
    val dateFinished: String?,
    @SerializedName("datePublished")
    val datePublished: String?,
    @SerializedName("dateStarted")
    val dateStarted: String?,
    @SerializedName("editionGUID")
    val editionGUID: String?,
    @SerializedName("editionLink")
    val editionLink: String?,
    @SerializedName("editionPath")
    val editionPath: String?,
    @SerializedName("hashmapsLink")
    val hashmapsLink: String?,
    @SerializedName("hashmapsLowResLink")
    val hashmapsLowResLink: String?,
    @SerializedName("image")
    var imageStr: String?,
    @SerializedName("isLive")
    val isLive: Boolean?,
    @SerializedName("isSupplement")
    val isSupplement: Boolean?,
    @SerializedName("lastUpdatedTimestamp")
    val lastUpdatedTimestamp: Long?,
    @SerializedName("name")
    val nameStr: String?,
    @SerializedName("order")
    val order: Int?,
    @SerializedName("publicationGUID")
    val publicationGUID: String?,
    @SerializedName("publishedGUID")
    val publishedGUID: String?,
    @SerializedName("pullouts")
    val pullouts: List<TemplatePullout>?,
    @SerializedName("releaseTimestamp")
    val releaseTimestamp: Double?,
    @SerializedName("sizes")
    val sizes: List<Int>?,
    @SerializedName("templatesLink")
    val templatesLink: String?,
    @SerializedName("templatesPath")
    val templatesPath: String?,
    @SerializedName("totalSize")
    val totalSize: Int?,
    var contentModel : PublishedEditionContentModel? = null
)  : IBrowsable {
    // Always false, because no field here marks an edition as encrypted.
    override fun isEncrypted(): Boolean {
        return false
    }

    // The edition GUID serves as the browsable id, and is null if the JSON had no editionGUID.
    override fun getId(): String? {
        return editionGUID
    }

    // Delegates to getName, so a missing name shows as an empty string, never null.
    override fun getDisplayName(): String {
        return name
    }

    override fun getName(): String {
        return nameStr ?: ""
    }

    // Null when the SDK manager has not been initialised yet
    override fun getDate(): String? {
        // Passes datePublished unchanged, even when it is null, to the manager's formatter;
        // releaseTimestamp and dateStarted are not used here.
        return SdkManagerInstance.getInstance()?.formatTimeStampToDate(datePublished)
    }

    override fun getImage(): String? {
        return imageStr
    }

    // imageStr is a var so the image link can be replaced after parsing, and getImage then returns
    // the new value.
    fun setImage(input: String?){
        imageStr = input
    }

    override fun getPubGuid(): String? {
        return publicationGUID
    }

    // A missing lastUpdatedTimestamp becomes 0L, so callers always get a number; for example, an
    // absent field yields 0.
    override fun getLastModified(): Long {
        return (lastUpdatedTimestamp ?: 0L)
    }

    // The iOS id is always an empty string, whatever the JSON held.
    override fun getIosPid(): String {
        return ""
    }

    override fun getPageId(): String? {
        return ""
    }

    // Every edition reports page 1, just as getPageId always reports an empty string.
    override fun getPageNum(): Int {
        return 1
    }
}
