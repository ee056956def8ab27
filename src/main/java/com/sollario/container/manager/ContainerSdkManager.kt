/*
 * Customizes the SDK manager with container-specific parts: the container reader and consent
 * managers, a ContainerStyleBuilder when an application context exists, and a default app-rating
 * config. Config updates first pass the subscriptions config to the container security manager's
 * login manager, and the base updatedConfig runs from that setup's callback whether it completes
 * or fails. deleteEverything starts a logout before the base wipe, and shouldPromptForAppRating
 * checks the rating config against counters kept in user preferences.
 */
package com.sollario.container.manager

import android.app.Application
import android.content.Context
import android.text.format.DateUtils

import androidx.appcompat.app.AppCompatActivity

import com.sollario.configlib.util.ConfigListener
import com.sollario.container.util.builder.AppRatingBuilder
import com.sollario.container.widget.custom.AppRatingWidget
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sollario.timessdk.util.builder.DefaultStyleBuilder
import com.sollario.utilities.Listeners

/**
 * Used to hold SDK related properties/functionality
 */
open class ContainerSdkManager : SdkManager() {
    /**
     * Using ContainerReaderManager here is what makes the security, sharing and tracking managers
     * the container versions.
     */
    protected override fun initReaderManager(application: Application): ReaderManager {
        return ContainerReaderManager(
            application
        )
    }

    protected override fun createConsentManager(readerManager: IReaderManager): ConsentManager {
        return ContainerConsentManager(readerManager)
    }

    /**
     * Logout runs only when the security manager is an IContainerSecurityManager. Its outcome is
     * ignored, and the base deletion starts as soon as the logout call returns, without waiting
     * for either callback.
     */
    override fun deleteEverything(context: AppCompatActivity, listener: Listeners.CompleteFailedListener?) {
        (mReaderManager?.securityManager as? IContainerSecurityManager)?.logout(context, object :
            ISecurityCheckListener {
            override fun failed(exception: ContentException) {}

            override fun success() {}
        })
        super.deleteEverything(context, listener)
    }

    override fun updatedConfig(configListener: ConfigListener?) {
        try {
            // The base update is deferred into this callback so it runs after the login manager
            // has handled the subscriptions config, and a failed setup still lets it go ahead.
            updateSecurityConfig(object : Listeners.CompleteFailedListener{
                override fun complete() {
                    super@ContainerSdkManager.updatedConfig(configListener)
                }

                override fun failed() {
                    super@ContainerSdkManager.updatedConfig(configListener)
                }

            })
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    protected override fun makeStyleBuilder(): DefaultStyleBuilder? {
        val context: Context? = mReaderManager?.applicationContext
        // Without an application context the base style builder is used instead.
        return if(context != null)
            ContainerStyleBuilder(context)
        else
            super.makeStyleBuilder()
    }

    protected open fun updateSecurityConfig(listener: Listeners.CompleteFailedListener) {
        try {
            val config = mConfigModel
            if (config != null) {
                // With no subscriptions config there is nothing to set up, so the listener
                // completes at once; otherwise completion is left to the login manager's setup.
                if (config.subscriptionsConfig != null) {
                    (mReaderManager?.securityManager as? IContainerSecurityManager)?.getLoginManager()?.setup(config.subscriptionsConfig, listener)
                } else
                    listener.complete()
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    protected open fun makeAppRatingBuilder(): AppRatingBuilder? {
        // The context comes from the ReaderManagerInstance singleton rather than mReaderManager,
        // and null is returned when there is no instance or no context.
        ReaderManagerInstance.getInstance()?.applicationContext?.let {
            return AppRatingBuilder(it)
        }
        return null
    }

    // Prompts while app rating is enabled and unanswered, once the app was opened and kept long enough.
    override fun shouldPromptForAppRating(): Boolean {
        // Without a rating config there is no prompt. enabled must be exactly true, so null counts
        // as disabled, and a null threshold counts as 0 and always passes.
        val config = mAppRatingConfig ?: return false
        val prefs = ReaderPreferences.getUserPrefs()
        // This counts whole days since first open, rounded down: a first open 80 hours ago gives
        // 80 / 24 = 3, which meets a daysPassedThreshold of 3. With no stored first-open time the
        // default is now, giving 0 days.
        val days = (System.currentTimeMillis() - prefs.getLong(AppRatingWidget.PREFS_FIRST_OPENED, System.currentTimeMillis())) / DateUtils.DAY_IN_MILLIS
        return config.enabled == true && !prefs.contains(AppRatingWidget.PREFS_CHOICE) &&
                prefs.getInt(AppRatingWidget.PREFS_OPENED, 0) >= (config.appOpenedThreshold ?: 0) && days >= (config.daysPassedThreshold ?: 0)
    }

    protected override fun updateConfigModelWithDefaults() {
        super.updateConfigModelWithDefaults()
        try {
            // This runs after the base defaults and fills in a rating config only when a config
            // model exists and none is set yet, so an already loaded config is never replaced.
            // Errors are reported instead of thrown.
            if (mConfigModel != null && mAppRatingConfig == null) {
                mAppRatingConfig = makeAppRatingBuilder()?.buildDefault()
            }
        } catch (e: Exception) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }
}
