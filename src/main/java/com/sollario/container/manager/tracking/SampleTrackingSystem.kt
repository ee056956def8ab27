/*
 * A tracking system that logs each event's name and parameter keys and sends nothing elsewhere.
 */
package com.sollario.container.manager.tracking

import android.app.Activity
import android.util.Log

class SampleTrackingSystem(private val builder: SampleTrackingBuilder) :
    BaseTrackingSystem<SampleTrackingBuilder>(builder) {

    override fun trackEvent(activity: Activity?, eventName: String, params: HashMap<String, Any>?) {
        // Only the keys are logged, not the values; a null params map prints as "null".
        Log.w("Marlo", "SampleTracked: " + eventName + " - " + params?.keys)
    }

    override fun onNewIntent(activity: Activity) {
        TODO("Not yet implemented")
    }

    override fun updateActivity(activity: Activity) {
        TODO("Not yet implemented")
    }
}
