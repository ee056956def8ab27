/*
 * Starts an edition-reading SDK on a ReaderManager and then serves settings, edition lists, logos
 * and image paths to the app. initSdk builds the config, published-edition, consent and edition
 * managers. Most fields stay null until initSdk's init callback succeeds, so earlier calls fall
 * through null checks to default results. Settings travel as UPDATE_SETTING actions: the observer
 * registered in initSdk routes them to updateSetting, which changes fields and user preferences
 * that loadSettings reads at the next start. Config changes go through updateConfig, which patches
 * the model before the caller's listener runs. Most methods catch failures, report them through
 * ReaderManager.reportError and return a default.
 */
package com.sollario.timessdk.sdk

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.AppRatingConfig
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.Settings
import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.util.CacheKeyListener
import com.sollario.configlib.util.ConfigListener
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.images.ImageOptions
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.IConfigMenu
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.parser.ListParser
import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionParser
import com.sollario.reader_sdk.component.parser.content.template.TemplateEditionStubParser
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.parser.published.PublishedEditionParser
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sollario.timessdk.sdk.manager.ISdkEditionManager
import com.sollario.timessdk.sdk.manager.ISdkTrackingManager
import com.sollario.timessdk.sdk.manager.SdkEditionManager
import com.sollario.timessdk.sdk.manager.SdkReaderManager
import com.sollario.timessdk.sdk.published.IPublishedEditionsDownloadManager
import com.sollario.timessdk.sdk.published.IPublishedEditionsManager
import com.sollario.timessdk.sdk.published.PublishedEditionDownloader
import com.sollario.timessdk.sdk.published.PublishedEditionsDownloadManager
import com.sollario.timessdk.sdk.published.PublishedEditionsManager
import com.sollario.timessdk.util.ListEditionsListener
import com.sollario.timessdk.util.builder.AccountDeletionMenuBuilder
import com.sollario.timessdk.util.builder.DefaultStyleBuilder
import com.sollario.timessdk.util.builder.DeveloperMenuBuilder
import com.sollario.timessdk.util.builder.SubscriptionsMenuBuilder
import com.sollario.utilities.DateManipUtils
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

open class SdkManager: ISdkManager {
    /**
     * Created in initSdk by createConsentManager once the reader manager exists; null before that
     * or after a failed start.
     */
    open var consentManager: ConsentManager? = null
    var firebaseInstallationId: String? = null
    var fcmToken: String? = null

    /**
     * Chooses between published editions and template editions. loadSettings seeds it from the
     * "usePreviewMode" preference with default true, and updatePublishedSettings reads it to pick
     * the edition parser.
     */
    protected open var mIsUsePublishedEditions: Boolean = true
    /**
     * Mirrors the "limitDownloadsToWifi" preference. Whenever it changes it is also pushed into
     * mConfigInstance and mPublishedEditionsManager, so those three copies must be kept in step.
     */
    protected open var mDownloadOnWifiOnly : Boolean = false
    /**
     * The global low-res choice. shouldUseLowResImages lets an edition listed in the
     * "lowResEditions" preferences answer true even when this is false.
     */
    protected open var mUseLowResImages: Boolean = false
    protected open var mIsDebugMode = false
    /**
     * Parses server timestamps of the form yyyy-MM-dd HH:mm:ss, read as GMT. It is paired with
     * mEditionDateFormatter in formatTimeStampToDate.
     */
    protected open var mTimeStampFormatter: SimpleDateFormat? = null
    /**
     * Has no explicit time zone, so it formats in the device's default zone, which shifts the GMT
     * times parsed by mTimeStampFormatter into local time.
     */
    protected open var mEditionDateFormatter: SimpleDateFormat? = null
    protected open var mReaderManager: IReaderManager? = null
    protected open var mConfigModel: ConfigModel? = null
    /**
     * Cache of parsed template editions keyed by publication GUID, filled by parseListEditions and
     * setEditions. It stays null until initSdk's callback creates it, so writes made before
     * startup are dropped.
     */
    protected open var mEditions: HashMap<String, List<TemplateEdition>>? = null
    /**
     * Stays 1 until initSdk reads the real scale from the device.
     */
    protected open var mScreenDensityScale: Float = 1F
    protected open var mPublishedEditionsManager: IPublishedEditionsManager? = null
    protected open var mPublishedEditionsDownloader: IPublishedEditionsDownloadManager? = null
    /**
     * Holds one of the TemplateConsts text sizes. isSettingActive compares font-size menu items
     * against it to mark the current size.
     */
    protected open var mCurrentTextSize: Float = TemplateConsts.TemplateTextSize.TEXT_SIZE_MEDIUM
    /**
     * Kept as a field because the same listener instance must be handed to both addObserver and
     * enableObserver.
     */
    protected open var mActionListener: IActionListener? = null
    protected open var mConfigInstance: ConfigInstance? = null
    protected open var mAppContext: Context? = null
    protected open var mAppRatingConfig: AppRatingConfig? = null
    /**
     * Built last in initSdk, and its init callback is what reports a successful start.
     * handledAction feeds it finished downloads.
     */
    protected open var mEditionManager: ISdkEditionManager? = null

    /**
     * Starts the reader with the API key. Once init reports success, it builds the helpers in
     * dependency order: reader manager, formatters, stored settings, config instance,
     * published-edition downloader and manager, action observer, consent manager and edition
     * manager. startupListener hears true only from the edition manager's init callback. An init
     * failure, a null reader instance, or an exception thrown before or inside the callback
     * reports false instead.
     */
    override fun initSdk(
        application: Application,
        apiKey: String,
        startupListener: ReaderManager.StartupListener?
    ) {
        try {
            // All setup runs in the init callback. If init fails or an exception is thrown,
            // startupListener hears false.
            ReaderManagerInstance.init(initReaderManager(application), apiKey) { success ->
                if (success) {
                    try {
                        //Initialise Manager
                        mEditions = HashMap()
                        // Every later step reads the reader through this field, so it is assigned
                        // before the settings or any manager are touched.
                        mReaderManager = ReaderManagerInstance.getInstance()
                        // The Application is stored rather than an Activity, so later preference,
                        // resource and file lookups use the application context.
                        mAppContext = application
                        mScreenDensityScale =
                            DeviceUtils.getScreenDensityScale(mAppContext as Context)
                        // GMT is set explicitly so server timestamps are not read in the device's
                        // zone.
                        mTimeStampFormatter =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        mTimeStampFormatter?.timeZone = TimeZone.getTimeZone("GMT")
                        // The pattern gives full day and month names in the default locale, for
                        // example a weekday name, month name, day number and four-digit year.
                        mEditionDateFormatter =
                            SimpleDateFormat("EEEE MMMM d yyyy", Locale.getDefault())

                        //Load the settings
                        loadSettings()

                        // If getInstance() returns null, no managers are created and
                        // startupListener hears false.
                        if (mReaderManager != null) {
                            // Created after loadSettings has run, so the stored Wi-Fi-only flag is
                            // already in mDownloadOnWifiOnly when it is copied in on the next
                            // line.
                            mConfigInstance = ConfigInstance(mReaderManager!!)
                            mConfigInstance?.mDownloadOnWifiOnly = mDownloadOnWifiOnly

                            //SDK Publishing APIs
                            mPublishedEditionsDownloader =
                                PublishedEditionsDownloadManager(
                                    mReaderManager!!,
                                    PublishedEditionDownloader::class.java
                                )

                            if (mPublishedEditionsDownloader != null) {
                                // Goes through the overridable createPublishedEditionsManager so a
                                // subclass can substitute its own manager while reusing the
                                // downloader built just above.
                                mPublishedEditionsManager = createPublishedEditionsManager(
                                    mReaderManager!!,
                                    mPublishedEditionsDownloader as IPublishedEditionsDownloadManager
                                )
                            }

                            // Gives the published-editions manager the same stored Wi-Fi rule as
                            // the config instance.
                            mPublishedEditionsManager?.setDownloadOnWifiOnly(mDownloadOnWifiOnly)

                            //Setup observers
                            mActionListener = IActionListener {
                                // Every action the reader's action manager delivers to this
                                // observer passes through handledAction. That method always
                                // returns false.
                                handledAction(it)
                            }

                            // Adding and enabling the observer are separate calls on the action
                            // manager, and both receive the same listener instance.
                            mReaderManager!!.actionManager.addObserver(
                                mActionListener
                            )
                            mReaderManager!!.actionManager.enableObserver(
                                mActionListener
                            )

                            //Consent handling
                            consentManager = createConsentManager(mReaderManager!!)

                            //Edition Manager
                            mEditionManager = SdkEditionManager(
                                application,
                                mReaderManager!!.contentManager
                            )
                            // Startup is reported successful only from inside this callback, so
                            // the app is not told to proceed until the edition manager has
                            // finished its own init.
                            mEditionManager?.init {
                                startupListener?.startupVerdict(true)
                            }
                        } else {
                            startupListener?.startupVerdict(false)
                        }
                    } catch (ex: Throwable) {
                        // Reports exceptions thrown while the managers are being built. The
                        // listener then hears false even though some fields may already be
                        // assigned, so a later retry starts from partly set state.
                        ReaderManager.reportError(
                            ContentException(
                                ContentException.Reason.EXCEPTION,
                                javaClass.simpleName,
                                ex
                            )
                        )
                        startupListener?.startupVerdict(false)
                    }
                } else {
                    startupListener?.startupVerdict(false)
                }
            }
        } catch (ex: Throwable) {
            // Catches exceptions thrown synchronously by initReaderManager or by the init call
            // itself, before any callback runs.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
            startupListener?.startupVerdict(false)
        }
    }

    /**
     * Subclass hook for the ReaderManager handed to ReaderManagerInstance.init. It is called once
     * per initSdk call and here returns an SdkReaderManager for the application.
     */
    protected open fun initReaderManager(application: Application): ReaderManager {
        return SdkReaderManager(application)
    }

    /**
     * Subclass hook for the consent manager. initSdk calls it with the started reader manager.
     */
    protected open fun createConsentManager(readerManager: IReaderManager): ConsentManager {
        return ConsentManager(readerManager)
    }

    /**
     * Routes reader actions to the SDK's own handling: settings updates, remembering opened
     * editions, recording finished downloads, and reloading config from an app short code. It
     * always returns false. An exception in any branch is reported rather than passed back to the
     * action manager, and a null action is ignored.
     */
    protected open fun handledAction(action: Action?): Boolean {
        if (null != action) {
            try {
                // Action names not listed here fall into the empty else branch and are ignored.
                when (action.name) {
                    Action.ActionName.UPDATE_SETTING -> {
                        updateSetting(action)
                    }
                    Action.ActionName.EDITION_LOADED -> {
                        val params: HashMap<Action.ActionParam, Any>? = action.params
                        if (params != null) {
                            if (params.containsKey(Action.ActionParam.EDITION_GUID)) {
                                val edGuid: String? =
                                    params[Action.ActionParam.EDITION_GUID] as? String
                                if (!edGuid.isNullOrEmpty()) {
                                    // Marks the edition GUID as opened in the "previouslyOpened"
                                    // preferences file. The stored value is always true, so only
                                    // the key's presence carries meaning. A null or empty GUID, or
                                    // a non-String one, is skipped.
                                    mAppContext?.let { context ->
                                        val sharedPref = context.getSharedPreferences(
                                            "previouslyOpened",
                                            Context.MODE_PRIVATE
                                        )
                                        sharedPref?.edit()?.let {
                                            // commit writes synchronously on the calling thread,
                                            // so the mark is on disk before the next action is
                                            // handled.
                                            it.putBoolean(edGuid, true)?.commit()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Action.ActionName.DOWNLOAD_EDITION_FINISHED -> {
                        val params: HashMap<Action.ActionParam, Any>? = action.params
                        if (params != null) {
                            if (params.containsKey(Action.ActionParam.EDITION_GUID)) {
                                val edGuid: String? =
                                    params[Action.ActionParam.EDITION_GUID] as? String
                                edGuid?.let {
                                    // Passes the GUID of a finished download to the edition
                                    // manager. A missing or non-String GUID is skipped, and
                                    // nothing happens before the edition manager exists.
                                    mEditionManager?.saveEditionDownload(it)
                                }
                            }
                        }
                    }
                    Action.ActionName.OPEN_CUSTOM_VIEW -> {
                        val params: HashMap<Action.ActionParam, Any>? = action.params
                        if (params != null) {
                            if (params.containsKey(Action.ActionParam.CUSTOM_VIEW)) {
                                val customView: String? =
                                    params[Action.ActionParam.CUSTOM_VIEW] as? String
                                // Only the "appShortCode" custom view is handled. Its VALUE param
                                // must be a non-empty String to start reloadViaAppCode.
                                if (!customView.isNullOrEmpty() && customView == "appShortCode") {
                                    //Attempt to parse an app code from value
                                    if (params.containsKey(Action.ActionParam.VALUE)){
                                        val appCode: String? =
                                            params[Action.ActionParam.VALUE] as? String

                                        if (!appCode.isNullOrEmpty()){
                                            reloadViaAppCode(appCode)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {}
                }
            } catch (ex: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        ex
                    )
                )
            }
        }

        return false
    }

    /**
     * Switches the SDK to another app's config identified by appCode. It builds the cache-key and
     * config URLs from string resources, turns published editions off in memory, and hands both
     * URLs to updateConfig with the current config's id. It returns updateConfig's result, or
     * false when the code is empty, the cache-key URL is missing or fails PSUtils.isValidUrl, or
     * an exception is reported.
     */
    protected open fun reloadViaAppCode(appCode: String?): Boolean {
        try {
            if (!appCode.isNullOrEmpty()) {
                val userPrefs = ReaderPreferences.getUserPrefs()

                // When online the timestamp is the current time. When offline, the last stored
                // timestamp is reused, or the current time if none is stored, so the cache-key URL
                // matches the one built when the device was last connected.
                val epochTime =
                    if (NetworkUtils.isConnected(ReaderManagerInstance.getInstance().getApplicationContext())) System.currentTimeMillis() else userPrefs.getLong("appCodeCacheKey", System.currentTimeMillis())
                // Stores the chosen timestamp for the next offline reload. commit writes it
                // synchronously before the URLs are built.
                userPrefs.edit().putLong("appCodeCacheKey", epochTime).commit()

                // Both placeholders are replaced by plain text substitution. For code "abc" and
                // timestamp 42, the resource URL gets "abc" in place of {{{appShortCode}}} and
                // "42" in place of {{{timeStamp}}}.
                val cacheKeyUrl: String? =
                    mAppContext?.getString(R.string.urls_sdk_appShortCode_cacheKey)
                        ?.replace("{{{appShortCode}}}", appCode)
                        ?.replace("{{{timeStamp}}}", epochTime.toString())

                // The config URL takes only the app short code and no timestamp.
                val configUrl: String? =
                    mAppContext?.getString(R.string.urls_sdk_appShortCode_config)
                        ?.replace("{{{appShortCode}}}", appCode)

                if (!cacheKeyUrl.isNullOrEmpty() && PSUtils.isValidUrl(cacheKeyUrl)) {
                   // This flag is set only in memory and is not written to "usePreviewMode". The
                   // next loadSettings therefore restores whatever value is stored.
                   mIsUsePublishedEditions = false


                    //Reload into another app
                    return updateConfig(mConfigModel?.id ?: "",
                        cacheKeyUrl,
                        configUrl,
                        ReloadViaAppCodeCacheKeyListener(), object : ConfigListener {
                            override fun configObtained(configModel: ConfigModel?) {
                                Log.w("SdkDebug", "Obtained mode: ${configModel}")
                                // The new model is stored and then a RELOAD action is broadcast,
                                // so observers rebuild from the switched config.
                                mConfigModel = configModel
                                notifyConfigReload()
                            }

                            override fun failed(ex: ContentException?) {
                                // A failure is only printed. Neither the action manager nor the
                                // error reporter hears about it.
                                ex?.printStackTrace()
                            }
                        })
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
        return false
    }

    /**
     * Broadcasts a RELOAD action through the reader's action manager, with this class's simple
     * name as its source. It does nothing before startup, when mReaderManager is null.
     */
    protected open fun notifyConfigReload() {
        try {
            mReaderManager?.let { reader->
                reader.actionManager?.notify(Action(Action.ActionName.RELOAD, javaClass.simpleName))
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Applies one UPDATE_SETTING action. A FLAG param toggles a boolean setting, a FONT_SIZE param
     * sets the text size, and the "editionStorage" custom action asks the user to confirm an
     * edition-retention period. FLAG is checked first, so an action carrying both FLAG and
     * FONT_SIZE only toggles the flag. Changes go into the user preferences, and the low-res and
     * Wi-Fi flags are also mirrored into Crashlytics custom keys.
     */
    protected open fun updateSetting(action: Action) {
        try {
            val params: HashMap<Action.ActionParam, Any>? = action.params
            if (params != null) {
                // One editor collects every change from this action and is committed once at the
                // end. The storage dialog's OK button later writes through the same editor and
                // commits again.
                val editor: SharedPreferences.Editor = ReaderPreferences.getUserPrefs().edit()

                if (params.containsKey(Action.ActionParam.FLAG)) {
                    val flag: String? = params[Action.ActionParam.FLAG] as? String
                    // The "debug" flag writes the in-memory mIsDebugMode, already set by
                    // setDebugMode, so the preference follows the field rather than any VALUE
                    // param.
                    when (flag) {
                        "debug" -> editor.putBoolean("isDebugMode", mIsDebugMode)
                        "downloadLowResImages" -> {
                            if (params.containsKey(Action.ActionParam.VALUE)) {
                                // The VALUE sent for this item is inverted before use, matching
                                // isSettingActive, which shows the item active when low-res images
                                // are off. For example, VALUE true sets mUseLowResImages to false.
                                val value: Boolean? =
                                    params[Action.ActionParam.VALUE] as? Boolean
                                        ?: mUseLowResImages

                                val newVal: Boolean = !value!!
                                // Only a real change writes the preference and the Crashlytics
                                // key. Repeating the same value is a no-op.
                                if (newVal != mUseLowResImages) {
                                    mUseLowResImages = newVal
                                    editor.putBoolean(
                                        "useLowResImages",
                                        mUseLowResImages
                                    )
                                    FirebaseCrashlytics.getInstance()
                                        .setCustomKey(
                                            "useLowResImages",
                                            mUseLowResImages
                                        )
                                }
                            }
                        }
                        "downloadOnWifiOnly" -> {
                            if (params.containsKey(Action.ActionParam.VALUE)) {
                                // A non-Boolean VALUE falls back to the current flag, so the
                                // comparison below finds no change and nothing is written.
                                val value: Boolean? =
                                    params[Action.ActionParam.VALUE] as? Boolean
                                        ?: mDownloadOnWifiOnly

                                if (value!! != mDownloadOnWifiOnly) {
                                    // The new rule is copied into the config instance and the
                                    // published-editions manager so later downloads obey it. The
                                    // preference makes it survive a restart.
                                    mDownloadOnWifiOnly = value
                                    mConfigInstance?.mDownloadOnWifiOnly = mDownloadOnWifiOnly
                                    mPublishedEditionsManager?.setDownloadOnWifiOnly(
                                        mDownloadOnWifiOnly
                                    )
                                    editor.putBoolean(
                                        "limitDownloadsToWifi",
                                        mDownloadOnWifiOnly

                                    )
                                    FirebaseCrashlytics.getInstance()
                                        .setCustomKey(
                                            "limitDownloadsToWifi",
                                            mDownloadOnWifiOnly
                                        )
                                }
                            }
                        }
                        "usePublishedEditions" -> {
                            if (params.containsKey(Action.ActionParam.VALUE)) {
                                val value: Boolean? =
                                    params[Action.ActionParam.VALUE] as? Boolean
                                        ?: mIsUsePublishedEditions

                                // VALUE is inverted as for low-res images: VALUE true turns
                                // published editions off. This matches isSettingActive, which
                                // shows the item active when they are off.
                                val newPreviewModeVal = !value!!
                                if (newPreviewModeVal != mIsUsePublishedEditions) {
                                    mIsUsePublishedEditions = newPreviewModeVal
                                    editor.putBoolean(
                                        "usePreviewMode",
                                        mIsUsePublishedEditions
                                    )

                                    // After a switch, the config is reloaded for the current app.
                                    // With published editions on, configUrl comes from
                                    // urls_sdk_publishedConfig with {{{accountGuid}}} replaced by
                                    // the accountGuid resource; with them off, configUrl is null.
                                    // Nothing is reloaded while there is no app GUID.
                                    val appGuid = mConfigModel?.app?.guid
                                    if (null != appGuid) {
                                        updateConfig(appGuid, configUrl = if (isUsingPublishedEditions()) mAppContext?.getString(R.string.urls_sdk_publishedConfig)?.replace("{{{accountGuid}}}",mAppContext?.getString(R.string.accountGuid)?:"") else null, configListener = object : ConfigListener {
                                            override fun configObtained(configModel: ConfigModel?) {
                                                notifyConfigReload()
                                            }

                                            override fun failed(ex: ContentException?) {
                                                ex?.printStackTrace()
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                } else if (params.containsKey(Action.ActionParam.FONT_SIZE)) {
                    // An absent FONT_SIZE string falls back to "textSizeMedium". convertToTextSize
                    // also maps any unknown name to medium, so a bad value always ends at the
                    // medium size.
                    val size: String =
                        action.params?.get(Action.ActionParam.FONT_SIZE) as String?
                            ?: "textSizeMedium"
                    mCurrentTextSize = convertToTextSize(size)
                    // Stored under "prefTextSize", which loadSettings reads back at the next
                    // start.
                    editor.putFloat("prefTextSize", mCurrentTextSize)
                } else if (params.containsKey(Action.ActionParam.CUSTOM_ACTION_NAME)) {
                    // Only the "editionStorage" custom action is handled here. Other custom action
                    // names just reach the final commit.
                    if (params[Action.ActionParam.CUSTOM_ACTION_NAME] == "editionStorage") {
                        val value = params[Action.ActionParam.VALUE]
                        // A non-Int VALUE is ignored. Without a current activity on the reader
                        // manager, no dialog is shown and the request is dropped.
                        if (value is Int) {
                            //Check if "DO NOT DOWNLOAD EDITIONS" is selected
                            mReaderManager?.activity?.let { activity ->
                                val builder = AlertDialog.Builder(activity)
                                builder.setTitle(R.string.dataManagement_warning_dialog_title)

                                // A negative value selects the do-not-download message. Zero or
                                // more is formatted into the days message; for example, 7 fills
                                // its placeholder with 7.
                                val message: String = if (value < 0) {
                                    activity.resources.getString(R.string.dataManagement_warning_dialog_body_donot)
                                } else {
                                    val temp =
                                        activity.resources.getString(R.string.dataManagement_warning_dialog_body_days)
                                    String.format(temp, value)

                                }
                                builder.setMessage(message)

                                // The retention value is written only when the user presses OK. An
                                // UPDATE_SETTING action is then posted so the settings UI can
                                // redraw from the new preference.
                                builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                                    editor.putInt(
                                        "deleteEditionsOlderThan",
                                        value
                                    ).commit()

                                    //Trigger the update to the UI
                                    mReaderManager?.actionManager?.notify(
                                        Action(
                                            Action.ActionName.UPDATE_SETTING,
                                            javaClass.simpleName
                                        )
                                    )
                                    dialog.dismiss()
                                }
                                builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
                                    dialog.dismiss()
                                }
                                // Create and show AlertDialog
                                builder.show()
                            }
                        }
                    }
                }

                // Writes whatever the branches above put into the editor. When nothing changed,
                // this commits an empty edit.
                editor.commit()
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Maps a settings font-size name to its TemplateConsts size. Null or any unrecognised name
     * gives medium; for example, "textSizeHuge" returns TEXT_SIZE_MEDIUM.
     */
    open fun convertToTextSize(fontSize: String?): Float {
        return when (fontSize) {
            "textSizeSmall" -> TemplateConsts.TemplateTextSize.TEXT_SIZE_SMALL
            "textSizeLarge" -> TemplateConsts.TemplateTextSize.TEXT_SIZE_LARGE
            "textSizeXLarge" -> TemplateConsts.TemplateTextSize.TEXT_SIZE_XLARGE
            else -> TemplateConsts.TemplateTextSize.TEXT_SIZE_MEDIUM
        }
    }

    /**
     * Asks the content manager to delete all editions of page type "template". Completion is
     * handed to a DeleteEverythingListener built from the caller's listener, this manager and the
     * activity. listener.failed is called here only when starting the deletion throws. Before
     * startup there is no content manager, so nothing happens and the listener is never called.
     */
    override fun deleteEverything(
        context: AppCompatActivity,
        listener: Listeners.CompleteFailedListener?
    ) {
        try {
            val options = ContentOptions()
            options.pageType = "template"
            mReaderManager?.contentManager?.deleteAllEditions(
                DeleteEverythingListener(
                    listener,
                    this,
                    context
                ),
                options
            )
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
            listener?.failed()
        }
    }

    /**
     * Relaunches the app: it starts the package's own launch intent with FLAG_ACTIVITY_CLEAR_TOP,
     * then finishes the given activity after its transition. If the package has no launch intent,
     * nothing happens.
     */
    override fun restartApp(context: AppCompatActivity) {
        try {
            val packageManager = context.packageManager
            packageManager.getLaunchIntentForPackage(context.packageName)?.also { intent ->
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(intent)
                ActivityCompat.finishAfterTransition(context)
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Reads text size, published-edition, debug, Wi-Fi-only and low-res settings from the user
     * preferences. The defaults are medium, true, false, false and getLowResImagesDefault(). It
     * returns false whether or not reading succeeded. initSdk calls it before building the config
     * instance and published-edition manager, so those start with the stored Wi-Fi flag.
     */
    override fun loadSettings(): Boolean {
        try {
            val userPrefs = ReaderPreferences.getUserPrefs()
            mCurrentTextSize = userPrefs.getFloat("prefTextSize", TemplateConsts.TemplateTextSize.TEXT_SIZE_MEDIUM)
            mIsUsePublishedEditions = userPrefs.getBoolean("usePreviewMode", true)
            mIsDebugMode = userPrefs.getBoolean("isDebugMode", false)

            mDownloadOnWifiOnly =
                userPrefs.getBoolean("limitDownloadsToWifi", false)
            FirebaseCrashlytics.getInstance()
                .setCustomKey(
                    "limitDownloadsToWifi",
                    mDownloadOnWifiOnly
                )

            mUseLowResImages = userPrefs.getBoolean(
                "useLowResImages",
                getLowResImagesDefault()
            )
            FirebaseCrashlytics.getInstance()
                .setCustomKey("useLowResImages", mUseLowResImages)
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }

        return false
    }

    /**
     * Defaults low-res images on when the VM's maximum heap is under 8192 MiB. For example, a 512
     * MiB limit gives 512 < 8192 and returns true. Runtime.maxMemory returns Long.MAX_VALUE when
     * there is no limit, which gives false.
     */
    override fun getLowResImagesDefault(): Boolean {
        return try {
            val maxMemory = Runtime.getRuntime().maxMemory()
            maxMemory / 1024 / 1024 < 8192
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
            false
        }
    }

    /**
     * Returns true for editions recorded by saveLowResEdition in the "lowResEditions" preferences
     * file. Otherwise it returns the global mUseLowResImages. Before startup, with no context,
     * only the global flag is used.
     */
    override fun shouldUseLowResImages(editionGuid: String?): Boolean {
        try {
            mAppContext?.let { context ->
                val sharedPref = context.getSharedPreferences(
                    "lowResEditions",
                    Context.MODE_PRIVATE
                )
                if (sharedPref.contains(editionGuid)) {
                    return true
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
        return mUseLowResImages
    }

    /**
     * Records editionGuid as a low-res edition. Only the key's presence is read back, by
     * shouldUseLowResImages. commit writes synchronously.
     */
    override fun saveLowResEdition(editionGuid: String?) {
        try {
            mAppContext?.let { context ->
                val sharedPref = context.getSharedPreferences(
                    "lowResEditions",
                    Context.MODE_PRIVATE
                )
                sharedPref?.edit()?.let {
                    it.putBoolean(editionGuid, true)?.commit()
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Turns low-res off in memory, then posts an UPDATE_SETTING "downloadLowResImages" action with
     * VALUE true. updateSetting's inversion maps that VALUE to low-res off, and observers such as
     * the settings UI can react to the action.
     */
    override fun lowResNotAvailable() {
        try {
            mUseLowResImages = false
            val action =
                Action()
            action.name = Action.ActionName.UPDATE_SETTING
            action.addParam(Action.ActionParam.FLAG, "downloadLowResImages")
            action.addParam(Action.ActionParam.VALUE, true)
            mReaderManager?.actionManager?.notify(action)
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Edits the first item group of the settings in place. The items are passed to
     * removeDeveloperItem, and in debug mode the result of makeDeveloperMenuItem, if any, is
     * appended at position items.size. The same settings object is returned. An empty itemGroups
     * list makes get(0) throw, which is reported and leaves the settings unchanged.
     */
    override fun transformSettingsMenu(settings: Settings?): IConfigMenu? {
        if (null != settings) {
            try {
                val items: MutableList<ToolbarItem>? = settings.itemGroups?.get(0)?.items
                if (items != null) {
                    val builder = makeDeveloperMenuBuilder()
                    builder.removeDeveloperItem(items)

                    if (isDebugMode()) {
                        val developerModeItem = builder.makeDeveloperMenuItem(items.size)
                        developerModeItem?.let {
                            items.add(it)
                        }
                    }
                }
            }
            catch (ex: Throwable){
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        ex
                    )
                )
            }
        }
        return settings
    }

    private fun makeDeveloperMenuBuilder(): DeveloperMenuBuilder {
        return DeveloperMenuBuilder()
    }

    /**
     * Decides whether a settings item can be tapped. A "downloadLowResImages" flag item is
     * disabled while the published-editions downloader reports a download in progress. Every other
     * item is enabled, including font-size items and items whose args throw while being read.
     */
    override fun isSettingEnabled(configItem: IConfigItem?): Boolean {
        try {
            if (configItem is ToolbarItem) {
                val currentItemState: PSConfigItemState? =
                    configItem.currentItemState
                if (null != currentItemState) {
                    val action: PSConfigAction? = currentItemState.action
                    val actionArgs = action?.args
                    if (actionArgs != null) {
                        if (!actionArgs.containsKey(Action.ActionParam.FONT_SIZE.name)) {
                            if (actionArgs.containsKey(Action.ActionParam.FLAG.name)) {
                                val actionName = actionArgs[Action.ActionParam.FLAG.name] as String
                                // The low-res item is disabled during a download, presumably so
                                // the setting does not change mid-download. Before the downloader
                                // exists, the elvis default false leaves it enabled.
                                when (actionName) {
                                    "downloadLowResImages" -> return !(mPublishedEditionsDownloader?.isDownloadInProgress()?:false)
                                }
                            } else if (actionArgs.containsKey(Action.ActionParam.CUSTOM_ACTION_NAME.name)) {
                                if (actionArgs[Action.ActionParam.CUSTOM_ACTION_NAME.name] == "editionStorage") {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }

        return true
    }

    /**
     * Decides whether a settings item shows as selected, reading its action args by ActionParam
     * name. Font-size items compare their mapped size with mCurrentTextSize. Flag items reflect
     * the matching field, with low-res and published editions inverted to match updateSetting.
     * "editionStorage" items match when their VALUE equals the stored "deleteEditionsOlderThan"
     * value. Everything else is inactive.
     */
    override fun isSettingActive(configItem: IConfigItem?): Boolean {
        try {
            if (configItem is ToolbarItem) {
                val currentItemState: PSConfigItemState? =
                    configItem.currentItemState

                if (null != currentItemState) {
                    val action: PSConfigAction? = currentItemState.action
                    val actionArgs = action?.args
                    if (actionArgs != null) {
                        // For example, an item whose FONT_SIZE arg is "textSizeLarge" is active
                        // only while mCurrentTextSize equals TEXT_SIZE_LARGE.
                        if (actionArgs.containsKey(Action.ActionParam.FONT_SIZE.name)) {
                            return convertToTextSize(
                                (actionArgs[Action.ActionParam.FONT_SIZE.name] ?: "textSizeMedium") as String
                            ) == mCurrentTextSize
                        }

                        if (actionArgs.containsKey(Action.ActionParam.FLAG.name)) {
                            val actionName = actionArgs[Action.ActionParam.FLAG.name] as String
                            when (actionName) {
                                "downloadOnWifiOnly" -> return mDownloadOnWifiOnly
                                "usePublishedEditions" -> return !isUsingPublishedEditions()
                                "downloadLowResImages" -> return !mUseLowResImages
                            }
                        } else if (actionArgs.containsKey(Action.ActionParam.CUSTOM_ACTION_NAME.name)) {
                            if (actionArgs[Action.ActionParam.CUSTOM_ACTION_NAME.name] == "editionStorage") {
                                // A missing or non-Int VALUE becomes -2 and is never active. The
                                // stored value defaults to -1, so an item with VALUE -1 is active
                                // while nothing has been chosen, and an item with VALUE 30 is
                                // active once 30 is stored.
                                val value = actionArgs[Action.ActionParam.VALUE.name] as? Int?:-2
                                if (value > -2) {
                                    val storedValue = ReaderPreferences.getUserPrefs().getInt("deleteEditionsOlderThan", -1)
                                    return value == storedValue
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
        return false
    }

    /**
     * Delegates to ConfigInstance.updateConfig and wraps the caller's listener. A fetched model is
     * stored and post-processed in a fixed order before configListener sees it: default styling
     * and menu items, the edition parser, tracking setup, then the placeholder image. Failures go
     * straight to configListener. Returns ConfigInstance's result, or false before startup, when
     * there is no config instance.
     */
    override fun updateConfig(
        applicationGuid: String,
        cacheKeyUrl: String?,
        configUrl: String?,
        cacheKeyListener: CacheKeyListener?,
        configListener: ConfigListener?
    ): Boolean {
        mConfigInstance?.let {
            return it.updateConfig(
                applicationGuid,
                cacheKeyUrl,
                configUrl,
                cacheKeyListener,
                object :
                    ConfigListener {
                    override fun configObtained(configModel: ConfigModel?) {
                        mConfigModel = configModel
                        updateConfigModelWithDefaults()
                        // The parser is chosen from isUsingPublishedEditions at the moment the
                        // config arrives. Callers that switch that flag must therefore change it
                        // before calling updateConfig, as updateSetting and reloadViaAppCode do.
                        updatePublishedSettings()
                        updateTrackingConfig()
                        cachePlaceholderImage()
                        updatedConfig(configListener)
                    }

                    override fun failed(ex: ContentException?) {
                        configListener?.failed(ex)
                    }
                })
        }
        return false
    }

    /**
     * Builds the local file path <filesDir>/placeholder/<app guid> as a string; an app GUID "g1"
     * gives <filesDir>/placeholder/g1. Returns null when the config has no app GUID.
     */
    override fun getPlaceholderImagePath(): String? {
        var path: String? = null
        val application = mConfigModel?.app
        application?.guid?.let {
            path = mAppContext?.filesDir?.absolutePath
            return Uri.parse(path).buildUpon()
                .appendPath("placeholder")
                .appendPath(it).build().toString()
        }
        return path
    }

    /**
     * The remote placeholder URL comes straight from the current config's edition rules and is
     * null before any config is stored.
     */
    override fun getPlaceholderImageUrl(): String? {
        val editionRules: PSConfigEditionRules? = mConfigModel?.editionRules
        return editionRules?.placeholderImage
    }

    /**
     * Downloads the placeholder into the path from getPlaceholderImagePath. On success it points
     * the page browser's placeholder at the URL and turns it on. Nothing happens unless both URL
     * and path are non-empty. A failed download is only logged, and unlike most methods here only
     * Exception, not Throwable, is caught.
     */
    protected open fun cachePlaceholderImage() {
        try {
            getPlaceholderImageUrl()?.let { placeHolderUrl ->
                getPlaceholderImagePath()?.let { placeHolderPath ->
                    if (!placeHolderUrl.isNullOrEmpty() && !placeHolderPath.isNullOrEmpty()) {
                        val options = ImageOptions()
                        options.requestedPath = placeHolderPath
                        options.placeholderUrl = placeHolderUrl
                        options.useMemCache = true
                        // The image manager gets the URL before the load starts, so it is already
                        // set when the download completes.
                        mReaderManager?.imageManager?.setPlaceholderUrl(placeHolderUrl)
                        mReaderManager?.imageManager?.loadPlaceholder(
                            options,
                            object : IContentManager.IContentListener<ByteContent> {
                                override fun deliverContent(content: ByteContent?) {
                                    mReaderManager?.configManager?.let {
                                        it.setPageBrowserPlaceholderImage(placeHolderUrl)
                                        it.showPageBrowserPlaceholderImage(true)
                                    }
                                    Log.d(
                                        javaClass.simpleName, "placeholder image cached: "
                                                + placeHolderUrl
                                    )
                                }

                                override fun failed(ex: ContentException) {
                                    Log.d(
                                        javaClass.simpleName, "failed to cache placeholder image "
                                                + placeHolderUrl
                                    )
                                }
                            })
                    }
                }

            }
        } catch (ex: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Hands the already-patched mConfigModel to the caller's listener. An exception thrown by that
     * listener is reported instead of reaching ConfigInstance.
     */
    protected open fun updatedConfig(configListener: ConfigListener?) {
        try {
            configListener?.configObtained(mConfigModel)
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Runs only when the reader's tracking manager implements ISdkTrackingManager and the config
     * has an app. It calls setup with the app's keys and tracking block before enableTracking, so
     * tracking starts with the new settings.
     */
    protected open fun updateTrackingConfig() {
        try {
            //Update tracking after config
            (mReaderManager?.trackingManager as? ISdkTrackingManager)?.let { manager ->
                mConfigModel?.app?.let { application ->
                    manager.setup(application.keys, application.tracking)
                    manager.enableTracking()
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Installs PublishedEditionParser or TemplateEditionParser depending on
     * isUsingPublishedEditions. Both receive the edition rules from the reader's configManager
     * config, not from mConfigModel.
     */
    protected open fun updatePublishedSettings() {
        try {
            if (mReaderManager != null) {
                //Update the parser settings
                if (isUsingPublishedEditions()) {
                    //Set the edition parser
                    mReaderManager?.parserManager?.setTemplateEditionParser(
                        PublishedEditionParser(
                            mReaderManager!!.configManager.config.editionRules
                        )
                    )
                } else {
                    //Set the edition parser
                    mReaderManager?.parserManager?.setTemplateEditionParser(
                        TemplateEditionParser(
                            mReaderManager!!.configManager.config.editionRules
                        )
                    )
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Patches defaults into mConfigModel in place. It adds a default style when none exists, adds
     * subscription and account-deletion items to the second settings group when the resource flags
     * allow, and builds a puzzle-article footer from the article footer. An exception is reported
     * and leaves whatever was already patched.
     */
    protected open fun updateConfigModelWithDefaults() {
        try {
            mConfigModel?.let { configModel ->
                //Add custom styling
                if (configModel.styling == null) {
                    //Generate a style exactly as we want
                    val builder = makeStyleBuilder()
                    // A style is built only when the config has none, so a style supplied by the
                    // server is never replaced.
                    configModel.styling = builder?.buildDefault()
                }

                //Add subscribe button which will only show when app has subs
                if (configModel.subscriptionsConfig != null) {
                    // The second item group, at index 1, is treated as the account options group.
                    // Configs with fewer than two groups, or without subscriptionsConfig, get no
                    // subscription or account-deletion items.
                    var subItemFound = false
                    if ((configModel.settings?.itemGroups?.size ?: 0) > 1) {
                        val accountOptionsGroup = configModel.settings?.itemGroups?.get(1)
                        accountOptionsGroup?.items?.let { accountOptionsGroupItems ->
                            accountOptionsGroupItems.firstOrNull { it.action == "Subscribe" }.let { foundItem ->
                                subItemFound = (foundItem != null)
                            }
                        }
                        // Subscribe items are added only when no item has action "Subscribe" and
                        // the insertSubscribeButton bool resource is true. Each builder call
                        // receives the group's current size, so divider, subscribe and
                        // restore-purchases go in that order; with 4 items they receive 4, 5 and
                        // 6.
                        if (!subItemFound && mReaderManager?.applicationContext?.resources?.getBoolean(
                                R.bool.insertSubscribeButton
                            ) == true
                        ) {
                            makeSubscriptionMenuBuilder()?.let { subsBuilder ->
                                subsBuilder.makeDividerMenuItem(accountOptionsGroup?.items?.size ?: 0)?.let { item ->
                                        accountOptionsGroup?.items?.add(item)
                                    }
                                subsBuilder.makeSubscribeMenuItem(accountOptionsGroup?.items?.size ?: 0)?.let { item ->
                                        accountOptionsGroup?.items?.add(item)
                                    }
                                subsBuilder.makeRestorePurchasesMenuItem(accountOptionsGroup?.items?.size ?: 0)?.let { item ->
                                        accountOptionsGroup?.items?.add(item)
                                    }
                            }
                        }

                        var accountDeleteItemFound = false
                        var accountManagementItemFound = false
                        accountOptionsGroup?.items?.let { accountOptionsGroupItems ->
                            accountDeleteItemFound =
                                accountOptionsGroupItems.firstOrNull { it.action == "deleteAccount" } != null
                            accountManagementItemFound =
                                accountOptionsGroupItems.firstOrNull { it.action == "login" } != null
                        }
                        // Account deletion is appended only when a "login" item exists, no
                        // "deleteAccount" item does, and the insertAccountDeletion resource is
                        // true. This check runs after the subscription items, so its position
                        // follows them.
                        if (!accountDeleteItemFound && accountManagementItemFound && mReaderManager?.applicationContext?.resources?.getBoolean(
                                R.bool.insertAccountDeletion
                            ) == true
                        ) {
                            makeAccountDeletionMenuBuilder()?.let { deleteBuilder ->
                                deleteBuilder.makeAccountDeletionMenuItem(accountOptionsGroup?.items?.size ?: 0)?.let { item ->
                                        accountOptionsGroup?.items?.add(item)
                                    }
                            }
                        }
                    }
                }

                //Copy the article footer for puzzles, without the filtered right items
                if (configModel.footer?.puzzleArticle == null && configModel.footer?.article != null) {
                    // The puzzle footer starts from a copy of the article footer with the right
                    // items matched by ToolbarBookmarkOrShareFilter removed. An existing
                    // puzzleArticle footer is left unchanged.
                    configModel.footer?.let {footer->
                        footer.article?.let { article ->
                            footer.puzzleArticle = article.copy()
                            // toMutableList makes a new list, so removing items here does not
                            // touch the article footer's own rightItems list.
                            val rightItems = footer.puzzleArticle?.rightItems?.toMutableList()
                            rightItems?.removeAll { ToolbarBookmarkOrShareFilter(it) }
                            footer.puzzleArticle?.rightItems = rightItems
                        }
                    }
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * These builders need an application context. Before the reader exists they return null, and
     * the callers then skip that step.
     */
    protected open fun makeStyleBuilder(): DefaultStyleBuilder? {
        return mReaderManager?.applicationContext?.let {
            return DefaultStyleBuilder(it)
        }
    }

    protected open fun makeSubscriptionMenuBuilder(): SubscriptionsMenuBuilder? {
        return mReaderManager?.applicationContext?.let {
            return SubscriptionsMenuBuilder(it)
        }
    }

    protected open fun makeAccountDeletionMenuBuilder(): AccountDeletionMenuBuilder? {
        return mReaderManager?.applicationContext?.let {
            return AccountDeletionMenuBuilder(it)
        }
    }

    /**
     * Fills in a list-editions URL and requests it as a feed. The URL is the explicit url or, when
     * that is null or empty, the urls_sdk_listEditions resource. DownloadListEditionsListener
     * receives the result with the resolved publication GUID. Returns true once the request is
     * issued. Returns false when no URL, GUID or cache key can be found, or when an exception is
     * reported, which also goes to editionsListener.failed.
     */
    override fun downloadListEditions(
        url: String?,
        cacheBuster: String?,
        editionCount: Int?,
        publicationGuid: String?,
        editionsListener: ListEditionsListener?,
    ): Boolean {
        try {
            var listEditionsUrl =
                if (url.isNullOrEmpty()) mReaderManager?.applicationContext?.getString(R.string.urls_sdk_listEditions) else url
            if (null != listEditionsUrl) {
                //Work out the application GUID
                val resolvedPublicationGuid = publicationGuid ?: mConfigModel?.archive?.get(0)?.items?.get(0)?.applicationGUID
                if (null != resolvedPublicationGuid) {
                    //Work out the cache buster
                    val cacheKey = cacheBuster ?: mConfigInstance?.mCacheKeys?.applicationCache
                    if (null != cacheKey) {
                        listEditionsUrl =
                            listEditionsUrl.replace("{{{publicationGuid}}}", resolvedPublicationGuid)
                                .replace("{{{cacheBuster}}}", cacheKey)
                        // {{{editionCount}}} takes editionCount or else the first archive's
                        // archiveLimit. toString runs on the nullable result, so when both are
                        // null the text "null" is inserted. {{{platformId}}} always gets "2".
                        listEditionsUrl = listEditionsUrl.replace(
                            "{{{editionCount}}}",
                            (editionCount ?: mConfigModel?.archive?.get(0)?.archiveLimit).toString()
                        )
                            .replace("{{{platformId}}}", "2")

                        val options = ContentOptions()
                        // cache_only is used only when Wi-Fi-only is on and the device is
                        // connected but not on Wi-Fi. On mobile data with the setting on, the list
                        // comes from cache; offline or on Wi-Fi, prefer_network is used.
                        options.cacheStrategy = if (mDownloadOnWifiOnly && NetworkUtils.isConnected(
                                mAppContext
                            ) && !NetworkUtils.isConnectedWifi(mAppContext)
                        ) "cache_only" else "prefer_network"
                        mReaderManager?.contentManager?.getFeed(
                            listEditionsUrl,
                            options,
                            DownloadListEditionsListener(
                                editionsListener,
                                this@SdkManager,
                                resolvedPublicationGuid
                            )
                        )

                        return true
                    }
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
            editionsListener?.failed(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
        return false
    }

    /**
     * Parses the feed content with a ListParser around getListEditionsParser(guid). On success it
     * caches the list in mEditions under guid, passes it to editionsListener and returns true. A
     * null or non-list result returns false without telling the listener; only exceptions reach
     * editionsListener.failed.
     */
    override fun parseListEditions(
        feed: Feed?,
        guid: String,
        editionsListener: ListEditionsListener?
    ): Boolean {
        try {
            val parsedEditions = mReaderManager?.parserManager?.parse(
                ListParser(getListEditionsParser(guid)),
                feed?.content,
                null
            ) as? MutableList<TemplateEdition>
            if (parsedEditions != null) {
                mEditions?.put(guid, parsedEditions)
                editionsListener?.editionsObtained(parsedEditions)
                return true
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
            editionsListener?.failed(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
        return false
    }

    /**
     * Hook for the per-item parser used by parseListEditions; by default it builds a
     * TemplateEditionStubParser for the publication GUID.
     */
    override fun getListEditionsParser(publicationGuid: String): TemplateEditionStubParser? {
        return TemplateEditionStubParser(publicationGuid)
    }

    /**
     * Returns the cached list for publicationGuid, which by default comes from the first archive's
     * first item. Returns null when nothing is cached or no GUID resolves.
     */
    fun getEditions(
        publicationGuid: String? = mConfigModel?.archive?.get(0)?.items?.get(0)?.applicationGUID
    ): MutableList<TemplateEdition>? {
        return publicationGuid?.let {
            mEditions?.get(it) as? MutableList<TemplateEdition>
        }
    }

    /**
     * The GUID only gates the call: a null GUID gives null, and any other value returns the
     * manager's whole flattened published list.
     */
    fun getPublishedEditions(publicationGuid: String?): List<PublishedEdition>? {
        return publicationGuid?.let {
            mPublishedEditionsManager?.getPublishedEditions()?.getFlattenedList()
        }
    }

    /**
     * Stores editions only for a non-empty GUID and a non-empty list, so an empty list leaves any
     * earlier entry in place. Before startup mEditions is null and nothing is stored.
     */
    fun setEditions(
        publicationGuid: String?,
        editions: List<TemplateEdition>?
    ) {
        try {
            if (publicationGuid != null && !publicationGuid.isNullOrEmpty() && editions != null && editions.isNotEmpty()) {
                mEditions?.put(publicationGuid, editions)
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    override fun getConfigModel(): ConfigModel? {
        return mConfigModel
    }

    override fun getScreenDensityScale(): Float {
        return mScreenDensityScale
    }

    override fun getCurrentTextSize(): Float {
        return mCurrentTextSize
    }

    override fun isUsingPublishedEditions(): Boolean {
        return mIsUsePublishedEditions
    }

    override fun isDebugMode(): Boolean {
        return mIsDebugMode
    }

    /**
     * Sets the flag in memory at once and posts UPDATE_SETTING with FLAG "debug". When that action
     * reaches updateSetting through the observer, the flag is written to the "isDebugMode"
     * preference.
     */
    override fun setDebugMode(isDebugMode: Boolean) {
        mIsDebugMode = isDebugMode
        try {
            val action = Action(Action.ActionName.UPDATE_SETTING, javaClass.simpleName)
            action.addParam(Action.ActionParam.FLAG, "debug")
            mReaderManager?.actionManager?.notify(action)
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Picks a header logo for an edition in two stages. When the config has alternative headers
     * and the edition has a publish time, the lowercased day key from DateManipUtils.getDayOfWeek
     * selects that day's alternative logo. Otherwise, or when that lookup is empty, the default
     * header logo is used. An exception in the first stage returns null instead of falling back.
     */
    override fun getLogo(templateEdition: TemplateEdition?): String? {
        var logoUrl: String? = null
        var configModel: ConfigModel? = null
        try {
            configModel = getConfigModel()
            val header = configModel?.header
            if (header?.alternative != null) {
                val editionDate: Long? = templateEdition?.epochPubDate
                val cal = Calendar.getInstance()
                if (null != editionDate) {
                    cal.timeInMillis = editionDate
                    // The calendar uses the device's default zone, so the day key follows local
                    // time, and the same key is looked up in the alternative configs map.
                    val dayKey = DateManipUtils.getDayOfWeek(cal).lowercase(Locale.getDefault())
                    logoUrl = header.alternative?.configs?.get(dayKey)?.headerLogo?.toString()
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
            return null
        }

        return try {
            if (TextUtils.isEmpty(logoUrl)) {
                configModel?.header?.headerLogo
            } else logoUrl
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
            logoUrl
        }
    }

    override fun createPublishedEditionsManager(
        readerManager: IReaderManager,
        downloadManager: IPublishedEditionsDownloadManager
    ): IPublishedEditionsManager {
        return PublishedEditionsManager(readerManager, downloadManager)
    }

    override fun getPublishedEditionsManager(): IPublishedEditionsManager? {
        return mPublishedEditionsManager
    }

    override fun getReaderManager(): IReaderManager? {
        return mReaderManager
    }

    override fun getAppRatingConfig(): AppRatingConfig? {
        return mAppRatingConfig
    }

    override fun shouldDownloadOnWifiOnly(): Boolean {
        return mDownloadOnWifiOnly
    }

    /**
     * Picks a display URL for an image by checking which rendition has a cached file. The file is
     * looked for under filesDir/<publication>/<edition>/<published GUID>/<hashed name>, with the
     * IDs taken from the published edition whose GUID matches editionGuid. With shouldUseLowRes it
     * tries imageSmall then image; otherwise image then imageSmall. The first match returns its
     * original URL, not the file path. If neither file exists, the placeholder URL is returned.
     * Null comes back only after a reported exception.
     */
    override fun checkAsset(
        shouldUseLowRes: Boolean,
        image: String?,
        imageSmall: String?,
        editionGuid: String?
    ): String? {
        try {
            var assetPath: String?

            val edition =
                getPublishedEditionsManager()?.getPublishedEditions()?.getFlattenedList()
                    ?.firstOrNull { editionGuid.equals(it?.editionGUID) }
            // The three path segments come from the matched published edition, so cached files are
            // found only for editions the published-editions manager currently lists.
            val assetPathPrefix =
                Uri.parse(mAppContext?.filesDir?.absolutePath).buildUpon()
                    .appendPath(edition?.publicationGUID)
                    .appendPath(
                        edition?.editionGUID
                    )
                    .appendPath(
                        edition?.publishedGUID
                    )
                    .build()
            if (shouldUseLowRes) {
                // File names are the cache manager's hashed form of each URL, with a null URL
                // hashed as an empty string.
                assetPath =
                    assetPathPrefix.buildUpon().appendPath(
                        mReaderManager?.cacheManager?.getHashedName(imageSmall ?: "")
                    ).build().toString()
                if (File(assetPath).exists()) {
                    return Uri.parse(imageSmall).buildUpon().toString()
                } else {
                    assetPath =
                        assetPathPrefix.buildUpon().appendPath(
                            mReaderManager?.cacheManager?.getHashedName(image ?: "")
                        ).build().toString()
                    if (File(assetPath).exists()) {
                        return Uri.parse(image).buildUpon().toString()
                    } else {
                        return getPlaceholderImageUrl()
                    }
                }
            } else {
                assetPath =
                    assetPathPrefix.buildUpon().appendPath(
                        mReaderManager?.cacheManager?.getHashedName(image ?: "")
                    ).build().toString()
                if (File(assetPath).exists()) {
                    return Uri.parse(image).buildUpon().toString()
                } else {
                    assetPath =
                        assetPathPrefix.buildUpon().appendPath(
                            mReaderManager?.cacheManager?.getHashedName(imageSmall ?: "")
                        ).build().toString()
                    if (File(assetPath).exists()) {
                        return Uri.parse(imageSmall).buildUpon().toString()
                    } else {
                        return getPlaceholderImageUrl()
                    }
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
        return null
    }

    /**
     * Converts a GMT timestamp in yyyy-MM-dd HH:mm:ss form to the long "EEEE MMMM d yyyy" form in
     * local time. Null, empty or unparseable input, or a call before startup, returns the input
     * unchanged. A parse failure is also reported.
     */
    override fun formatTimeStampToDate(input: String?): String? {
        try {
            if (!input.isNullOrEmpty()) {
                mTimeStampFormatter?.parse(input)?.let {
                    return mEditionDateFormatter?.format(it)
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
        return input
    }

    /**
     * Counts taps for the seven-tap developer gesture. Delayed callbacks reset it to zero.
     */
    private var mVersionClicks: Int = 0
    /**
     * Each tap posts its own reset for three seconds later, so the count reaches seven only if
     * seven taps fall within three seconds of the first. Only the seventh tap acts: it asks for a
     * developer code when the singleton reports debug mode off. When debug mode is on, or the
     * singleton is null, it offers to turn debug mode off instead.
     */
    override fun handleVersionClicked(clicked: View?){
        clicked?.let { it ->
            try{
                // The reset is posted on the tapped view, so it runs on that view's message queue.
                it.postDelayed({ mVersionClicks = 0 }, 3000L)

                mVersionClicks++
                if (mVersionClicks == 7){
                    //If not already enabled in developer mode make this prompts
                    if (SdkManagerInstance.getInstance()?.isDebugMode() == false) {
                        requestDeveloperAccess(it.context)
                    }
                    else{
                        //Developer mode already enabled
                        promptToRevokeDeveloperAccess(it.context)
                    }
                }
            }
            catch (ex: Throwable){
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        ex
                    )
                )
            }
        }
    }

    /**
     * Shows a non-cancelable dialog with a text field. OK passes the typed text to
     * verifyDeveloperCode, Cancel only closes the dialog, and exceptions in either stage are
     * reported.
     */
    protected open fun requestDeveloperAccess(context: Context){

        try {
            val input = EditText(context)
            input.setHint(R.string.developer_dialog_hint)

            AlertDialog.Builder(context)
                .setTitle(R.string.developer_dialog_title)
                .setMessage(R.string.developer_dialog_desc)
                .setCancelable(false)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    try {
                        verifyDeveloperCode(input.text.toString())
                    } catch (ex: Throwable) {
                        ReaderManager.reportError(
                            ContentException(
                                ContentException.Reason.EXCEPTION,
                                javaClass.simpleName,
                                ex
                            )
                        )
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create().show()
        }catch(ex : Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }

    }

    /**
     * Turns debug mode on when the code equals the last eight characters of the singleton's app
     * GUID; a GUID ending in "1a2b3c4d" accepts "1a2b3c4d". An empty code does nothing. A GUID
     * shorter than eight characters makes substring throw, which is reported.
     */
    protected open fun verifyDeveloperCode(developerCode: String){
        try {
            if (!developerCode.isNullOrEmpty()) {
                val appGuid = SdkManagerInstance.getInstance()?.getConfigModel()?.app?.guid?:""
                val comparer = appGuid.substring(appGuid.length - 8)
                if (comparer == developerCode) {
                    Log.w("SdkDebug", "Access granted")
                    // Goes through the singleton's setDebugMode, so the UPDATE_SETTING action is
                    // posted and the flag is persisted.
                    SdkManagerInstance.getInstance()?.setDebugMode(true)
                } else {
                    Log.w("SdkDebug", "Access denied!")
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Shows a non-cancelable confirmation dialog. OK turns debug mode off through the singleton's
     * setDebugMode(false), which also persists the change.
     */
    protected open fun promptToRevokeDeveloperAccess(context: Context){
        try {
            AlertDialog.Builder(context)
                .setTitle(R.string.developer_dialog_title_disable)
                .setMessage(R.string.developer_dialog_desc_disable)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    try {
                        SdkManagerInstance.getInstance()?.setDebugMode(false)
                    } catch (ex: Throwable) {
                        ReaderManager.reportError(
                            ContentException(
                                ContentException.Reason.EXCEPTION,
                                javaClass.simpleName,
                                ex
                            )
                        )
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create().show()
        }
        catch (ex: Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    ex
                )
            )
        }
    }

    /**
     * Always false here. A subclass can override it to enable rating prompts.
     */
    override fun shouldPromptForAppRating(): Boolean {
        return false
    }
}
