/*
 * Contract for reading an optional JSON object into an AppRatingConfig, or null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.AppRatingConfig
import org.json.JSONObject

interface IAppRatingConfigParser {

    /**
     * Parse AppRatingConfig
     */
    fun parseAppRatingConfig(node: JSONObject?): AppRatingConfig?

}
