/*
 * Contract for a single tracking backend that records named events with optional parameters and
 * follows activity changes and new intents.
 */
package com.sollario.timessdk.sdk.manager

import android.app.Activity

import java.util.HashMap

interface ITrackingSystem
{
    fun trackEvent(activity: Activity?, eventName: String, params: HashMap<String, Any>?)

    fun updateActivity(activity: Activity)

    fun onNewIntent(activity: Activity)
}
