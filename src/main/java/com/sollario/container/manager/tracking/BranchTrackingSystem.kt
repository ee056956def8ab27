/*
 * Forwards app events to Branch and starts Branch sessions for the current Activity. The
 * constructor opens a session straight away when the builder's context is an Activity. Otherwise a
 * session starts only when updateActivity stores an activity and initialises the session with the
 * URI that launched it. onNewIntent re-initialises that session. trackEvent sends only events
 * whose name appears in the builder's config. Every method catches its own exceptions and reports
 * them through ReaderManager.reportError as a ContentException tagged with the class's simple
 * name, so no failure reaches the caller.
 */
package com.sollario.container.manager.tracking

import android.app.Activity
import android.util.Log
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import io.branch.referral.Branch
import io.branch.referral.util.BranchEvent

class BranchTrackingSystem(private val builder: BranchTrackingBuilder) :
    BaseTrackingSystem<BranchTrackingBuilder>(builder) {

    /**
     * A session is opened here only for an Activity context; an application or service context
     * waits for a later updateActivity call.
     */
    init {
        try {
            if (builder.context is Activity) {
                updateActivity(builder.context as Activity)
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
            // Only events present in the tracking config are sent to Branch.
            if (builder.config.events?.firstOrNull { e -> e?.configKey == eventName } != null) {
                Log.w("Marlo", "Branch Tracked: " + eventName + " - " + params?.keys)
                val event = BranchEvent(eventName)
                // Every value is sent as its toString() form, so numbers and nested objects reach
                // Branch as plain text (a missing value as "null"); a null params map sends the event
                // with no custom data.
                params?.forEach { key, value: Any? -> event.addCustomDataProperty(key, value.toString()) }
                event.logEvent(activity)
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
            // reInit restarts the session for the activity that received the new intent; both
            // callback branches only log, so referring parameters are neither stored nor returned.
            Branch.sessionBuilder(activity).withCallback { referringParams, error ->
                if (error != null) {
                    Log.e("BranchSDK_Tester", error.getMessage())
                } else if (referringParams != null) {
                    Log.i("BranchSDK_Tester", referringParams.toString())
                }
            }.reInit()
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
        try {
            // Assigned before the Branch call, so the new activity is kept even if session
            // initialisation throws.
            this.activity = activity
            // The callback only logs the universal object and link properties; none of this link
            // data is kept anywhere.
            Branch.sessionBuilder(activity).withCallback { universalObject, linkProperties, error ->
                if (error != null) {
                    Log.e("BranchSDK_Tester", "branch init failed. Caused by -" + error.message)
                } else {
                    Log.i("BranchSDK_Tester", "branch init complete!")
                    if (universalObject != null) {
                        Log.i(
                            "BranchSDK_Tester",
                            "title " + universalObject.title
                        )
                        Log.i(
                            "BranchSDK_Tester",
                            "CanonicalIdentifier " + universalObject.canonicalIdentifier
                        )
                        Log.i(
                            "BranchSDK_Tester",
                            "metadata " + universalObject.contentMetadata.convertToJson()
                        )
                    }
                    if (linkProperties != null) {
                        Log.i("BranchSDK_Tester", "Channel " + linkProperties.channel)
                        Log.i("BranchSDK_Tester", "control params " + linkProperties.controlParams)
                    }
                }
            }.withData(activity.intent.data).init()
        } catch (e: Exception) {
            // Reporting here instead of rethrowing lets a failed Branch start leave the activity
            // running.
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
