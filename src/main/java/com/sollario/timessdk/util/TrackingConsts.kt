/*
 * Holds string constants naming analytics tracker types and tracker trigger kinds. They are
 * grouped in nested open classes whose companion objects hold compile-time values usable in
 * annotations and when branches.
 */
package com.sollario.timessdk.util

open class TrackingConsts {
	/**
	 * The type values mix capitalisation and suffix styles, so each must be used exactly as
	 * written.
	 */
	open class TrackerType {
		companion object {

			const val mather = "Mather"
			const val comscoreAnalytics = "comscoreAnalytics"
			const val agtrustAnalytics = "agtrustAnalytics"
			const val ga360Analytics = "GA360"
			const val tealiumAnalytics = "tealium"
			const val branchAnalytics = "branchAnalytics"
			const val adobeAnalytics = "adobeAnalytics"
			const val facebookAnalytics = "facebookAnalytics"
			const val firebaseAnalytics = "firebaseAnalytics"
			const val amplitudeAnalytics = "amplitudeAnalytics"
			const val segmentAnalytics = "segmentAnalytics"
			const val chartbeatAnalytics = "chartbeatAnalytics"
			const val mblAnalytics = "mblAnalytics"
			const val dotmetricsAnalytics = "dotmetricsAnalytics"
			const val ga360Dallas = "DallasGoogleAnalytics"
		}
	}
	open class TrackerTriggerType {
		companion object {
			const val screen = "TRACKER_TRIGGER_SCREEN"
			const val event = "TRACKER_TRIGGER_EVENT"
		}
	}
}
