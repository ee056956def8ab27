/*
 * Downloads and applies remote reader configuration in two chained steps: a cache-key feed is
 * fetched and parsed first, and its applicationCache value is then put into the config URL for the
 * second download. updateConfig starts the chain by wrapping the caller's listeners. The download
 * methods send requests through the reader manager's content manager, whose callbacks hand each
 * feed to parseCacheKey or parseConfig. parseConfig merges the parsed model into the shared
 * PSConfig and writes it back before notifying listeners, while thrown errors are both reported
 * and passed to the matching listener's failed callback.
 */
package com.sollario.configlib

import android.text.TextUtils
import com.sollario.configlib.model.CacheKeyModel
import com.sollario.configlib.model.CmpConsent
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.parser.CacheKeyParser
import com.sollario.configlib.parser.ConfigParser
import com.sollario.configlib.util.CacheKeyListener
import com.sollario.configlib.util.ConfigListener
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.config.PSConfig
import com.sollario.reader_sdk.component.`object`.config.PSConfigGenericReader
import com.sollario.reader_sdk.component.`object`.config.PSConfigGenericReaderSettings
import com.sollario.reader_sdk.component.`object`.config.PSConfigTemplateFrame
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.utilities.NetworkUtils

open class ConfigInstance(open val readerManager: IReaderManager) {
    companion object {
        /**
         * Used as the source of exceptions handed to listeners, while reportError calls use
         * javaClass.simpleName, which is the subclass name when this class is extended.
         */
        internal const val TAG = "ConfigInstance"
    }

    /**
     * Holds the last successfully parsed cache-key model; it is set only by parseCacheKey and only
     * when parsing yields a non-null result.
     */
    open var mCacheKeys: CacheKeyModel? = null

    /**
     * Option to only download on WiFi networks
     */
    open var mDownloadOnWifiOnly: Boolean = false

    /**
     * @return true if will attempt to download, false if it can not
     */
    fun updateConfig(
        applicationGuid: String,
        cacheKeyUrl: String?,
        configUrl: String?,
        cacheKeyListener: CacheKeyListener?,
        configListener: ConfigListener?
    ): Boolean {
        // The result is whether the cache-key request was issued, not whether it or the config
        // download succeeded, since both finish later through the listeners.
        try {
            //Get Cache Key
            return downloadConfigCacheKey(
                cacheKeyUrl,
                applicationGuid,
                object : CacheKeyListener {
                    // Runs after parseCacheKey has already stored the model in mCacheKeys, so the
                    // caller's listener can read it there as well.
                    override fun cacheKeyObtained(cacheKeyModel: CacheKeyModel?) {
                        try {
                            cacheKeyListener?.cacheKeyObtained(cacheKeyModel)

                            // A null model ends the chain here with no further callback to either
                            // listener.
                            if (cacheKeyModel != null) {
                                //Download Config
                                downloadConfig(
                                    configUrl,
                                    applicationGuid,
                                    cacheKeyModel,
                                    object : ConfigListener {
                                        override fun failed(exception: ContentException) {
                                            configListener?.failed(exception)
                                        }

                                        override fun configObtained(configModel: ConfigModel?) {
                                            configListener?.configObtained(configModel)
                                        }
                                    })
                            }
                        } catch (t: Throwable) {
                            // Errors thrown by the caller's cacheKeyObtained or by starting the
                            // config download are routed to the config listener, because the
                            // cache-key step itself has already succeeded.
                            ReaderManager.reportError(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    javaClass.simpleName,
                                    t
                                )
                            )

                            configListener?.failed(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    TAG,
                                    t
                                )
                            )
                        }
                    }

                    // A cache-key failure is reported only to the cache-key listener; the config
                    // listener is never called in that case.
                    override fun failed(exception: ContentException) {
                        cacheKeyListener?.failed(exception)
                    }

                })
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )

            // Catches errors thrown while starting the cache-key download, before any asynchronous
            // callback exists.
            cacheKeyListener?.failed(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }

        return false
    }

    /**
     * Returns true once a request is handed to the content manager. It returns false when no URL
     * can be resolved or an error is thrown. If contentManager is null, no request is made, true
     * is still returned, and no listener is called.
     */
    open fun downloadConfigCacheKey(
        pCacheKeyUrl: String?,
        applicationGuid: String,
        cacheKeyListener: CacheKeyListener?
    ): Boolean {
        var url = pCacheKeyUrl
        try {
            // An explicit URL takes precedence; a null or empty one falls back to the URL string
            // resource.
            if (url == null || TextUtils.isEmpty(url)) {
                url = readerManager.applicationContext?.getString(R.string.urls_sdk_cacheKey)
            }

            if (url != null) {
                // Only the applicationGuid placeholder is filled in here; the cache-key URL takes
                // no cache value.
                url = url.replace("{{{applicationGuid}}}", applicationGuid)

                val contentOptions = ContentOptions()
                // When WiFi-only mode is on and the device is connected but not on WiFi, for
                // example on mobile data, the strategy is "cache_only". If the device has no
                // connection at all, isConnected is false and the strategy becomes
                // "prefer_network".
                contentOptions.cacheStrategy = if (
                    mDownloadOnWifiOnly &&
                    NetworkUtils.isConnected(readerManager.applicationContext) &&
                    !NetworkUtils.isConnectedWifi(readerManager.applicationContext)
                )
                    "cache_only"
                else
                    "prefer_network"

                readerManager.contentManager?.getFeed(
                    url,
                    contentOptions,
                    object : IContentManager.IContentListener<Feed> {
                        override fun failed(exception: ContentException?) {
                            cacheKeyListener?.failed(exception)
                        }

                        override fun deliverContent(feed: Feed?) {
                            parseCacheKey(feed, cacheKeyListener)
                        }
                    })

                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )

            cacheKeyListener?.failed(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }

        return false
    }

    fun parseCacheKey(feed: Feed?, cacheKeyListener: CacheKeyListener?): Boolean {
        try {
            // The parse yields null when parserManager is null or the parser produces nothing;
            // either case returns false without calling the listener.
            var cacheKeyModel = readerManager.parserManager?.parse(
                getCacheKeyParser(),
                feed?.content,
                null
            )

            if (cacheKeyModel != null) {
                // Stored before the listener is notified, so code reached from the callback
                // already sees the new keys.
                mCacheKeys = cacheKeyModel
                cacheKeyListener?.cacheKeyObtained(mCacheKeys)

                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )

            cacheKeyListener?.failed(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }

        return false
    }

    /**
     * Open so a subclass can supply its own parser; a new instance is made on each call.
     */
    open fun getCacheKeyParser(): CacheKeyParser {
        return CacheKeyParser()
    }

    /**
     * The parser receives this instance, so it can reach readerManager and the other open members.
     */
    open fun getConfigParser(): ConfigParser {
        return ConfigParser(this)
    }

    /**
     * Returns true only when a model was parsed and applied. The existing config from the config
     * manager is reused, so settings not touched here survive. A new PSConfig is used only when
     * the config manager holds none.
     */
    fun parseConfig(feed: Feed?, configListener: ConfigListener?): Boolean {
        try {
            var configModel = readerManager.parserManager?.parse(
                getConfigParser(),
                feed?.content,
                null
            )

            if (configModel != null) {
                //Get config and reset template
                var config = readerManager.configManager?.config ?: PSConfig()
                // Edition rules from the parsed model replace any earlier ones on each call.
                config.editionRules = configModel.editionRules

                //Allow screenshots
                config.allowScreenshots = true

                //------ Sort Page Modes ----
                //Reader
                if (config.reader == null) {
                    // The reader and its settings are created before the safe-call assignments
                    // below, which would otherwise skip silently when they are null.
                    config.reader = PSConfigGenericReader()
                }

                //Force single page Mode
                config.forceSinglePageMode = true

                //Init -> Default Single Page Mode
                if (config.reader?.settings == null) {
                    config.reader?.settings = PSConfigGenericReaderSettings()
                }

                //CMP Details
                if (!TextUtils.isEmpty(
                        readerManager.applicationContext.resources.getString(R.string.cmp_accountId)
                    )) {
                    // Consent values from the string resources are used only when the account id
                    // resource is non-empty and the downloaded app model has no consent yet. The
                    // assignment is skipped when configModel.app is null.
                    if (configModel.app?.cmpConsent == null) {
                        var cmpConsent = CmpConsent(
                            readerManager.applicationContext.getString(R.string.cmp_accountId),
                            readerManager.applicationContext.getString(R.string.cmp_ccpaPmId),
                            readerManager.applicationContext.getString(R.string.cmp_gdprPmId),
                            readerManager.applicationContext.getString(R.string.cmp_pmId),
                            readerManager.applicationContext.getString(R.string.cmp_propertyId),
                            readerManager.applicationContext.getString(R.string.cmp_propertyName)
                        )

                        configModel.app?.cmpConsent = cmpConsent
                    }
                }

                //Enable Overlay Mode
                if (config.reader?.settings?.consumeNavBarSpaceWhenHidden == null) {
                }
                // The header, footer and background assignments below overwrite earlier values
                // with null when the parsed model lacks them.
                config.reader?.settings?.navbarOverlayMode = true

                //Background Color
                config.reader?.settings?.backgroundColor = configModel.app?.backgroundColor

                //Header
                config.reader?.header = configModel.header?.page

                //Footer
                config.reader?.footer = configModel.footer?.page

                //Configure Template Settings
                var templateFrameConfig = PSConfigTemplateFrame()
                /*
                 * Section Padding Values
                 */
                templateFrameConfig.setSectionTopPaddingPortraitTablet(2.0f)
                // A fresh template frame is built on every call, so it fully replaces any template
                // settings that the shared config held before.
                templateFrameConfig.setSectionBottomPaddingPortraitTablet(2.0f)
                templateFrameConfig.setSectionTopPaddingPortraitPhone(0f)
                templateFrameConfig.setSectionBottomPaddingPortraitPhone(0f)
                templateFrameConfig.setSectionTopPaddingLandscapeTablet(2.0f)
                templateFrameConfig.setSectionBottomPaddingLandscapeTablet(2.0f)

                /*
                 * Section Auto Grow Settings
                 */
                templateFrameConfig.setSectionAutoGrowPortraitPhone(PSConfigTemplateFrame.Option.Disabled)
                templateFrameConfig.setSectionAutoGrowPortraitTablet(PSConfigTemplateFrame.Option.Enabled)
                templateFrameConfig.setSectionAutoGrowLandscapePhone(PSConfigTemplateFrame.Option.Enabled)
                templateFrameConfig.setSectionAutoGrowLandscapeTablet(PSConfigTemplateFrame.Option.Enabled)
                // These values cap auto-grow for each orientation and device class: portrait phone
                // 20, portrait tablet 40, and both landscape cases 10.
                templateFrameConfig.setSectionAutoGrowMaximumPortraitPhone(20f)
                templateFrameConfig.setSectionAutoGrowMaximumPortraitTablet(40f)
                templateFrameConfig.setSectionAutoGrowMaximumLandscapePhone(10f)
                templateFrameConfig.setSectionAutoGrowMaximumLandscapeTablet(10f)

                /*
                 * Section Auto Shrink Settings
                 */
                templateFrameConfig.setSectionAutoShrinkLandscapePhone(PSConfigTemplateFrame.Option.Disabled)
                templateFrameConfig.setSectionAutoShrinkPortraitPhone(PSConfigTemplateFrame.Option.Disabled)
                templateFrameConfig.setSectionAutoShrinkPortraitTablet(PSConfigTemplateFrame.Option.Enabled)


                /*
                 * Article Spacing
                 */
                templateFrameConfig.setArticleBottomSpacing(0f)
                templateFrameConfig.setArticleTopSpacing(120f)

                //Applying Settings
                config.templateFrameConfig = templateFrameConfig

                //Set Config
                readerManager.configManager?.config = config

                // The config is already written back to the config manager at this point, so
                // listeners see the applied settings.
                configListener?.configObtained(configModel)

                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )

            configListener?.failed(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }

        return false
    }

    /**
     * Works like downloadConfigCacheKey but also fills a cacheBuster placeholder, and its feed is
     * handed to parseConfig.
     */
    fun downloadConfig(
        pConfigUrl: String?,
        applicationGuid: String,
        cacheKeyModel: CacheKeyModel?,
        configListener: ConfigListener?
    ): Boolean {
        var url = pConfigUrl
        try {

            if (url == null || TextUtils.isEmpty(url)) {
                url = readerManager.applicationContext?.getString(R.string.urls_sdk_config)
            }

            if (url != null) {
                // A missing cache-key model or applicationCache value removes the placeholder
                // instead of leaving it in the URL.
                val cacheKey = cacheKeyModel?.applicationCache ?: ""
                url = url.replace(
                    "{{{applicationGuid}}}", applicationGuid
                ).replace(
                    "{{{cacheBuster}}}", cacheKey
                )

                val contentOptions = ContentOptions()
                // Uses the same WiFi-only rule as the cache-key download: "cache_only" only when
                // the device is connected but not on WiFi.
                contentOptions.cacheStrategy = if (
                    mDownloadOnWifiOnly &&
                    NetworkUtils.isConnected(readerManager.applicationContext) &&
                    !NetworkUtils.isConnectedWifi(readerManager.applicationContext)
                )
                    "cache_only"
                else
                    "prefer_network"

                readerManager.contentManager?.getFeed(
                    url,
                    contentOptions,
                    object : IContentManager.IContentListener<Feed> {
                        override fun failed(exception: ContentException?) {
                            configListener?.failed(exception)
                        }

                        override fun deliverContent(feed: Feed?) {
                            parseConfig(feed, configListener)
                        }
                    })

                // True means the request was handed off; the outcome reaches configListener later
                // through failed or parseConfig.
                return true
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )

            configListener?.failed(ContentException(ContentException.Reason.EXCEPTION, TAG, t))
        }

        // Reached when no config URL could be resolved or an error was caught; in the latter case
        // the listener has already been told.
        return false
    }
}
