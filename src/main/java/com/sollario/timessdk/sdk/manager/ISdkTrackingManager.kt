/*
 * Contract for a tracking coordinator that is set up from key maps and tracking configs, follows
 * the current activity and new intents, decides which events to track, builds default parameters
 * and tracking-system builders keyed by string, and switches tracking off and on.
 */
package com.sollario.timessdk.sdk.manager

import android.app.Activity

import com.sollario.configlib.model.TrackingSystemConfig
import com.sollario.configlib.model.TrackingSystemConfigs
import com.sollario.reader_sdk.component.action.Action

import java.util.HashMap

interface ISdkTrackingManager
{
    fun setup(
        keys: HashMap<String,String>?,
        trackingSystemConfigs: TrackingSystemConfigs?
    ): Boolean

    fun getCurrentActivity(): Activity?

    fun onNewIntent(activity: Activity)

    fun trackAction(action: Action): Boolean

    fun shouldTrackEvent(eventName: String, params: HashMap<String, Any?>?): Boolean

    fun createDefaultParams(trackingSystemConfig: TrackingSystemConfig): HashMap<String, String>?

    fun makeTrackingBuilders(): HashMap<String, ITrackingSystemBuilder>?

    fun disableTracking(): Boolean

    fun enableTracking(): Boolean
}
