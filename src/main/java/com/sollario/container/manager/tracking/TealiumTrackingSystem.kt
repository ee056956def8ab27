/*
 * Sends app events to Tealium as screen views or as plain events. The constructor builds one
 * Tealium instance from builder.keys. If setup fails, the error is reported and tealium stays
 * null, and trackEvent then does nothing. trackEvent looks up a template by event name and builds
 * the properties with parseParams. It then picks a view or an event from the template's eventType.
 * onNewIntent only delegates to updateActivity, which records the activity and leaves the Tealium
 * instance unchanged.
 */
package com.sollario.container.manager.tracking

import android.app.Activity
import android.app.Application
import android.util.Log
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.tealium.core.Dispatchers
import com.tealium.core.Environment
import com.tealium.core.LogLevel
import com.tealium.core.Modules
import com.tealium.core.Tealium
import com.tealium.core.TealiumConfig
import com.tealium.dispatcher.TealiumEvent
import com.tealium.dispatcher.TealiumView
import com.tealium.lifecycle.getLifecycle
import com.tealium.tagmanagementdispatcher.getTagManagement

class TealiumTrackingSystem(private val builder: TealiumTrackingBuilder) :
    BaseTrackingSystem<TealiumTrackingBuilder>(builder) {
    /**
     * Null until the constructor finishes setup, and it stays null after any setup failure;
     * trackEvent checks it before doing anything.
     */
    private var tealium: Tealium? = null

    init {
        try {
            if (tealium == null) {
                // A missing account or profile key throws at once and jumps to the catch, so no
                // instance is created.
                val tealiumAccount = builder.keys["tealiumaccount"]
                    ?: throw IllegalArgumentException()

                val tealiumProfile = builder.keys["tealiumandroidprofile"]
                    ?: throw IllegalArgumentException()

                var tealiumEnvironment = builder.keys["tealiumEnvironmentID"]

                // A value such as "qa" becomes "QA" to match enum constant names, and a missing
                // key uses Environment.PROD.environment; a name with no matching constant makes
                // valueOf throw IllegalArgumentException, which the catch reports.
                tealiumEnvironment = tealiumEnvironment?.uppercase() ?: Environment.PROD.environment

                // If applicationContext is not an Application, the cast throws ClassCastException,
                // which the catch below reports.
                val application: Application = builder.context.applicationContext as Application
                // Data goes out through the tag-management dispatcher, and the lifecycle module is
                // also enabled.
                val config = TealiumConfig(
                    application,
                    tealiumAccount,
                    tealiumProfile,
                    Environment.valueOf(tealiumEnvironment),
                    dispatchers = mutableSetOf(Dispatchers.getTagManagement()),
                    modules = mutableSetOf(Modules.getLifecycle())
                )

                config.logLevel = LogLevel.DEV

                // Tealiums tracker - exposed as "tealium".
                tealium = Tealium.create("MAIN", config)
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

    override fun trackEvent(activity: Activity?, eventName: String, params: HashMap<String, Any>?) {
        try {
            // When setup failed, tealium is null and the whole call is skipped without any log.
            tealium?.let { tealiumInstance ->
                // Looking for a mapped event.
                val mappedEvent = trackerEventTemplateFromName(eventName)

                // Found a mapped event, tracking...
                mappedEvent?.let {
                    // Only these built properties are sent; the caller's raw params map is not
                    // passed to Tealium directly.
                    val eventProperties =
                        parseParams(it.properties, params, defaultEventProperties)

                    // Only the exact type "TRACKER_TRIGGER_SCREEN" becomes a TealiumView; every
                    // other eventType, including null, is sent as a TealiumEvent.
                    if (it.eventType == "TRACKER_TRIGGER_SCREEN") {
                        val event = TealiumView(eventName, eventProperties)

                        Log.w(
                            this.javaClass.simpleName,
                            "Tealium View Tracked: " + eventName + " - " + eventProperties
                        )

                        tealiumInstance.track(event)
                    } else {
                        val event = TealiumEvent(eventName, eventProperties)

                        Log.w(
                            this.javaClass.simpleName,
                            "Tealium Event Tracked: " + eventName + " - " + eventProperties
                        )

                        tealiumInstance.track(event)
                    }
                } ?: Log.w(this.javaClass.simpleName, "Tealium event not found: " + eventName)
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

    override fun onNewIntent(activity: Activity) {
        try {
            // A new intent only replaces the stored activity; Tealium is not rebuilt or told about
            // the intent.
            updateActivity(activity)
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

    override fun updateActivity(activity: Activity) {
        // Only the stored activity changes; the Tealium instance was built from the application
        // context, so it needs no update.
        this.activity = activity
    }
}
