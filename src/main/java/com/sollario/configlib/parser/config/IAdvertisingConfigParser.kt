/*
 * Contract for reading an optional JSON object into an Advertising model, or null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Advertising
import org.json.JSONObject

interface IAdvertisingConfigParser {


    fun parseAdvertising(node: JSONObject?): Advertising?

}
