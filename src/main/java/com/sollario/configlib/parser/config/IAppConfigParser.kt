/*
 * Declares how app-level configuration is parsed: one entry point for the top-level App object,
 * plus separate methods for its nested objects and arrays, so implementations can override each
 * piece on its own. Every method takes a nullable node and returns a nullable result.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.App
import com.sollario.configlib.model.CmpConsent
import com.sollario.configlib.model.HelperScreen
import com.sollario.configlib.model.Theme
import com.sollario.configlib.model.TopIcon
import com.sollario.configlib.model.TrackingEvent
import com.sollario.configlib.model.TrackingSystemConfigs
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import org.json.JSONArray
import org.json.JSONObject

/**
 * Array input does not always mean list output: parseTrackingSystems returns a single
 * TrackingSystemConfigs, and parseKeys builds a string-to-string HashMap from an object.
 */
interface IAppConfigParser {



    /**
     * Parse App
     */
    fun parseApp(node: JSONObject?): App?

    /**
     * Parse App Platforms
     */
    fun parseAppPlatforms(node: JSONArray?): List<Int>?



    /**
     * Parse Cmp Consent
     */
    fun parseCmpConsent(node: JSONObject?): CmpConsent?

    /**
     * Parse Helper Screens
     */
    fun parseHelperScreens(node: JSONArray?): List<HelperScreen>?





    /**
     * Parse Keys
     */
    fun parseKeys(node: JSONObject?): HashMap<String, String>?

    /**
     * Parse Top Icons
     */
    fun parseTopIcons(node: JSONArray?): List<TopIcon>?




    /**
     * Parse Tracking Events
     */
    fun parseTrackingEvents(node: JSONArray?): List<TrackingEvent>?

    /**
     * Parse Tracking Systems
     */
    fun parseTrackingSystems(node: JSONArray?): TrackingSystemConfigs?

    /**
     * Parse App Theme
     */
    fun parseAppTheme(node: JSONObject?): Theme?

    /**
     * Parse Video
     */
    fun parseVideo(node: JSONObject?): TemplateVideo?
}
