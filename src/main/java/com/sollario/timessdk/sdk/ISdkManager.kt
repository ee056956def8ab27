/*
 * Declares the central SDK manager's contract: startup with an API key, access to the reader
 * manager, config and settings loading, choices about low-resolution images, download and parsing
 * of edition lists, setting checks, full data deletion and app restart. Other classes in this
 * package reach collaborators through it; DeleteEverythingListener fetches the reader and
 * published-editions managers, and DownloadListEditionsListener calls parseListEditions. Many
 * getters return nullable types, so callers must handle an absent manager, config or asset.
 */
package com.sollario.timessdk.sdk

import android.app.Application
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.sollario.configlib.model.AppRatingConfig
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.Settings
import com.sollario.configlib.util.CacheKeyListener
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.IConfigMenu
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionStubParser
import com.sollario.timessdk.sdk.published.IPublishedEditionsDownloadManager
import com.sollario.timessdk.sdk.published.IPublishedEditionsManager
import com.sollario.timessdk.util.ListEditionsListener
import com.sollario.utilities.Listeners

interface ISdkManager {

    fun isDebugMode(): Boolean

    fun setDebugMode(isDebugMode: Boolean)

    /**
     * Default arguments declared here also apply to calls made on any implementation, and Kotlin
     * does not let an override redeclare them, so callers may always omit startupListener.
     */
    fun initSdk(application: Application, apiKey: String, startupListener: ReaderManager.StartupListener? = null)

    fun getReaderManager(): IReaderManager?

    fun updateConfig(
        applicationGuid: String,
        cacheKeyUrl: String? = null,
        configUrl: String? = null,
        cacheKeyListener: CacheKeyListener? = null,
        configListener: ConfigListener? = null
    ): Boolean

    fun isUsingPublishedEditions(): Boolean

    /**
     * The result is nullable, so creation can yield no manager even when both inputs are supplied.
     */
    fun createPublishedEditionsManager(
        readerManager: IReaderManager,
        downloadManager: IPublishedEditionsDownloadManager
    ): IPublishedEditionsManager?

    fun getPublishedEditionsManager(): IPublishedEditionsManager?

    fun getConfigModel(): ConfigModel?

    fun loadSettings(): Boolean

    fun saveLowResEdition(editionGuid: String?)

    fun lowResNotAvailable()

    fun shouldUseLowResImages(editionGuid: String?): Boolean

    fun getLowResImagesDefault(): Boolean

    /**
     * Receives the low-res flag together with both a full and a small image path plus the edition
     * guid, and returns a single nullable path.
     */
    fun checkAsset(shouldUseLowRes: Boolean, image: String?, imageSmall: String?, editionGuid: String?): String?

    fun getCurrentTextSize(): Float

    fun getScreenDensityScale(): Float

    fun getLogo(templateEdition: TemplateEdition?): String?

    fun getListEditionsParser(publicationGuid: String): TemplateEditionStubParser?

    fun downloadListEditions(
        url: String? = null,
        cacheBuster: String? = null,
        editionCount: Int? = null,
        publicationGuid: String? = null,
        editionsListener: ListEditionsListener? = null
    ): Boolean

    /**
     * DownloadListEditionsListener calls this with the downloaded feed, which may be null; guid is
     * required here even though publicationGuid is optional in downloadListEditions.
     */
    fun parseListEditions(
        feed: Feed?,
        guid: String,
        editionsListener: ListEditionsListener? = null
    ): Boolean

    /**
     * Both setting checks accept a null config item.
     */
    fun isSettingEnabled(configItem: IConfigItem?): Boolean

    fun isSettingActive(configItem: IConfigItem?): Boolean

    fun formatTimeStampToDate(input: String?): String?

    fun deleteEverything(context: AppCompatActivity, listener: Listeners.CompleteFailedListener?)

    fun getAppRatingConfig(): AppRatingConfig?

    fun shouldPromptForAppRating(): Boolean

    fun shouldDownloadOnWifiOnly(): Boolean

    fun restartApp(context: AppCompatActivity)

    fun getPlaceholderImagePath(): String?

    fun getPlaceholderImageUrl(): String?

    fun handleVersionClicked(clicked: View?)

    /**
     * Converts the config library's Settings model into the reader SDK's IConfigMenu; it accepts
     * null and may return null.
     */
    fun transformSettingsMenu(settings: Settings?): IConfigMenu?
}
