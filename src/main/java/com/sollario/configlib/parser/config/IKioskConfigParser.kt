/*
 * Contract for parsing kiosk settings from an optional JSON object into an untyped result.
 */
package com.sollario.configlib.parser.config

import org.json.JSONObject

interface IKioskConfigParser {




    /**
     * Parse Kiosk
     */
    fun parseKiosk(node: JSONObject?): Any?
}
