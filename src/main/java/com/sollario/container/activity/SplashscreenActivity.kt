/*
 * Runs the app's startup chain, where each step starts the next from its callback: the optional
 * update check, SDK start, config download, consent, the edition lookup and then the reader
 * launch. A failed config or edition download is reported and the chain goes on, so a reader still
 * opens, only without a chosen edition. A failed SDK start stops the chain behind a retry dialog.
 * obtainedConsent is the shared state that postConsentInit reads to switch tracking.
 */
package com.sollario.container.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.util.ConfigListener
import com.sollario.container.R
import com.sollario.container.activity.reader.ContainerPublishedEditionReaderActivity
import com.sollario.container.activity.reader.ContainerTemplateReaderActivity
import com.sollario.container.fragment.reader.ContainerPublishedTemplateReader
import com.sollario.container.fragment.reader.ContainerTemplateReader
import com.sollario.container.manager.ContainerSdkManager
import com.sollario.container.util.ForceUpdateChecker
import com.sollario.container.widget.custom.AppRatingWidget
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.sdk.manager.ISdkTrackingManager
import com.sollario.timessdk.util.ListEditionsListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.IntentUtils

/**
 * The launcher. Behind the splash it checks for a forced update (where enabled), starts the SDK and
 * downloads the config, then asks for consent; once the consent banner is done with it opens the
 * reader: the published-edition reader, or the template reader where published editions are
 * switched off.
 */
open class SplashscreenActivity : AppCompatActivity() {

    // Set once the user answered the consent message (or consent could not be asked).
    var obtainedConsent: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // A boolean resource switches the forced-update check; with it off, the SDK starts at
        // once.
        if (resources.getBoolean(R.bool.debug_isForceUpdateEnabled)) {
            // Only onUpdateNotNeeded continues the chain; when an update is needed, the chain ends
            // at the prompt.
            ForceUpdateChecker.with(this).forceUpdate(object : ForceUpdateChecker.ForceUpdateListener {
                override fun onUpdateNeeded(updateUrl: String) {
                    promptUpdate(updateUrl)
                }

                override fun onUpdateNotNeeded() {
                    startSdk()
                }
            }).check()
        } else {
            startSdk()
        }
    }

    // An update is forced: the prompt stays until the user goes to the store.
    protected open fun promptUpdate(updateUrl: String) {
        // Because the dialog cannot be cancelled and has one button, back cannot dismiss it. After
        // the store link opens, the splash finishes instead of going on.
        AlertDialog.Builder(this)
            .setTitle(R.string.force_update_dialog_title)
            .setMessage(R.string.force_update_dialog_msg)
            .setCancelable(false)
            .setPositiveButton(uk.co.ni.times.R.string.force_update_dialog_button) { _, _ ->
                IntentUtils.openUrl(this, updateUrl)
                finish()
            }
            .show()
    }

    protected open fun startSdk() {
        // A fresh manager is registered as the shared instance before initSdk, so later steps
        // reach it through SdkManagerInstance.getInstance().
        val sdkManager = ContainerSdkManager()
        SdkManagerInstance.init(sdkManager)
        sdkManager.initSdk(application, packageName) { started ->
            if (started) {
                // Counts app opens for the rating widget, for example 3 becomes 4. The first-open
                // time is written only once: getLong's default is now, so an existing value is
                // written back unchanged.
                val prefs = ReaderPreferences.getUserPrefs()
                prefs.edit().putInt(AppRatingWidget.PREFS_OPENED, prefs.getInt(AppRatingWidget.PREFS_OPENED, 0) + 1)
                    .putLong(AppRatingWidget.PREFS_FIRST_OPENED, prefs.getLong(AppRatingWidget.PREFS_FIRST_OPENED, System.currentTimeMillis())).apply()
                updateConfig()
            } else {
                // The retry dialog is shown on the UI thread and only while the activity is alive.
                // OK re-runs startSdk, which registers a new manager, and Cancel finishes the
                // splash.
                runOnUiThread {
                    if (!isFinishing) {
                        AlertDialog.Builder(this)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok) { _, _ -> startSdk() }
                            .setNegativeButton(android.R.string.cancel) { _, _ -> finish() }
                            .show()
                    }
                }
            }
        }
    }

    // The first config download; published editions take the account's published config.
    protected open fun updateConfig() {
        // Without a registered SDK manager the chain stops here.
        val sdkManager = SdkManagerInstance.getInstance() ?: return
        // Published editions need an account-specific URL: the {{{accountGuid}}} placeholder is
        // replaced by the account guid resource. Otherwise null is passed.
        val configUrl = if (sdkManager.isUsingPublishedEditions())
            getString(uk.co.ni.times.R.string.urls_sdk_publishedConfig).replace("{{{accountGuid}}}", getString(uk.co.ni.times.R.string.accountGuid))
        else null
        sdkManager.updateConfig(getString(uk.co.ni.times.R.string.applicationGuid), null, configUrl, null, object : ConfigListener {
            override fun configObtained(configModel: ConfigModel?) {
                // Both outcomes move to the UI thread and go on to consent. A failed download
                // passes a null config, which skips consent.
                runOnUiThread { startConsent(configModel) }
            }

            override fun failed(ex: ContentException?) {
                ReaderManager.reportError(ex)
                runOnUiThread { startConsent(null) }
            }
        })
    }

    // A config without a consent platform asks for no consent, so the splash goes straight on.
    protected open fun startConsent(configModel: ConfigModel?) {
        val consentManager = SdkManagerInstance.getInstance()?.consentManager
        if (configModel?.app?.cmpConsent != null && consentManager != null) {
            // From here the chain continues inside SplashscreenConsentListener, which is handed
            // this activity.
            consentManager.initialize(this, SplashscreenConsentListener(this))
        } else {
            // Tracking is set from obtainedConsent as it stands before the edition lookup begins.
            postConsentInit()
            finishSplashscreen()
        }
    }

    // Tracking follows the consent answer.
    open fun postConsentInit() {
        (SdkManagerInstance.getInstance()?.getReaderManager()?.trackingManager as? ISdkTrackingManager)?.let {
            // Only a tracking manager of type ISdkTrackingManager is switched; any other type is
            // left as it is.
            if (obtainedConsent) it.enableTracking() else it.disableTracking()
        }
    }

    // The reader opens on the newest edition: the first of the list downloaded here.
    open fun finishSplashscreen() {
        val sdkManager = SdkManagerInstance.getInstance() ?: return
        // Published and template editions take different download calls and open different reader
        // classes.
        if (sdkManager.isUsingPublishedEditions()) {
            sdkManager.getPublishedEditionsManager()?.downloadPublishedEditions(
                accountGuid = getString(uk.co.ni.times.R.string.accountGuid),
                applicationGuid = getString(uk.co.ni.times.R.string.applicationGuid),
                listener = object : PublishedEditionsListener {
                    override fun publishedEditionsObtained(editions: PublishedEditionsModel?) {
                        // Takes the first edition of the flattened list, or null when the list is
                        // empty or missing.
                        openReader(ContainerPublishedEditionReaderActivity::class.java, ContainerPublishedTemplateReader::class.java, editions?.getFlattenedList()?.firstOrNull()?.editionGUID)
                    }

                    override fun failed(ex: ContentException?) {
                        ReaderManager.reportError(ex)
                        // A failed list still opens the published reader, with no edition guid.
                        openReader(ContainerPublishedEditionReaderActivity::class.java, ContainerPublishedTemplateReader::class.java, null)
                    }
                })
        } else {
            sdkManager.downloadListEditions(null, null, null, null, object : ListEditionsListener {
                // The reader reads its edition by guid: the listed edition is stored, to be fetched from its url.
                override fun editionsObtained(editions: List<TemplateEdition>) {
                    val newest = editions.firstOrNull()
                    val contentManager = sdkManager.getReaderManager()?.contentManager
                    // With no edition or no content manager, the reader opens at once without a
                    // guid.
                    if (newest == null || contentManager == null) {
                        openReader(ContainerTemplateReaderActivity::class.java, ContainerTemplateReader::class.java, null)
                        return
                    }
                    // The guid is passed only after the insert has delivered, so the edition is
                    // stored before the reader looks for it. The delivered content itself is not
                    // used.
                    contentManager.insertEdition(newest, object : IContentManager.IContentListener<PageCollection> {
                        override fun deliverContent(content: PageCollection?) {
                            openReader(ContainerTemplateReaderActivity::class.java, ContainerTemplateReader::class.java, newest.editionGuid)
                        }

                        override fun failed(ex: ContentException?) {
                            ReaderManager.reportError(ex)
                            // A failed insert is reported, and the reader opens without a guid
                            // rather than with one it may not find.
                            openReader(ContainerTemplateReaderActivity::class.java, ContainerTemplateReader::class.java, null)
                        }
                    })
                }

                override fun failed(ex: ContentException?) {
                    ReaderManager.reportError(ex)
                    openReader(ContainerTemplateReaderActivity::class.java, ContainerTemplateReader::class.java, null)
                }
            })
        }
    }

    // Without an edition the reader opens the last one viewed.
    protected open fun openReader(activity: Class<*>, reader: Class<*>, editionGuid: String?) {
        // Moves to the UI thread because every caller is a download callback. A finishing activity
        // starts nothing, so a call after finish() opens no second reader.
        runOnUiThread {
            if (!isFinishing) {
                // The reader class name and the possibly null edition guid travel as extras. The
                // splash then finishes, so back does not return to it.
                startActivity(Intent(this, activity).putExtra("readerClass", reader.name).putExtra("editionGuid", editionGuid))
                finish()
            }
        }
    }
}
