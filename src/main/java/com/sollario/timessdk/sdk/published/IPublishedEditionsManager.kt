/*
 * Declares the top-level facade for published editions. It downloads the edition list and single
 * editions, and it turns an edition together with its content model into a TemplateEdition, either
 * freshly created or loaded from disk and handed to a completion callback. It also exposes the
 * cached list and content models, handles Wi-Fi-only and list-refresh settings, and deletes
 * everything. The lower-level download manager is available through getDownloadsManager.
 */
package com.sollario.timessdk.sdk.published

import androidx.appcompat.app.AppCompatActivity

import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.Listeners

interface IPublishedEditionsManager {

    fun deleteEverything(context: AppCompatActivity, listener: Listeners.CompleteFailedListener?)

    fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean)

    /**
     * Returns the downloaded TemplateEdition for the GUID, or null, rather than a Boolean.
     */
    fun isEditionDownloaded(editionGuid: String): TemplateEdition?

    fun createPublishedEdition(publishedEdition: PublishedEdition?, publishedEditionContentModel: PublishedEditionContentModel?, completion: ((TemplateEdition?) -> Unit)?): Boolean

    fun loadDownloadedPublishedEdition(publishedEdition: PublishedEdition?, completion: ((TemplateEdition?) -> Unit)?): Boolean

    fun downloadPublishedEditions(url: String? = null, accountGuid: String? = null, applicationGuid: String? = null, listener: PublishedEditionsListener?): Boolean

    /**
     * Both the listener and the completion default to null. The completion receives a nullable
     * TemplateEdition.
     */
    fun downloadPublishedEdition(publishedEdition: PublishedEdition, publishedEditionListener: IPublishedEditionListener? = null, completion: ((TemplateEdition?) -> Unit)? = null): Boolean

    fun getPublishedEditions(): PublishedEditionsModel?

    fun getPublishedEditionsContentModel(editionGuid: String): PublishedEditionContentModel?

    fun refreshEditionList(publishedEditionsListener: PublishedEditionsListener?, editionGuid
                           : String?, forceRefresh: Boolean = false)

    /**
     * Returns the download manager this facade works through.
     */
    fun getDownloadsManager(): IPublishedEditionsDownloadManager
}
