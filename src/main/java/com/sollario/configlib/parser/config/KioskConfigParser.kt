/*
 * Base kiosk parser whose parseKiosk always returns null; a subclass must override it to yield any
 * kiosk result.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import org.json.JSONObject

open class KioskConfigParser(
    protected val configInstance: ConfigInstance
) : IKioskConfigParser {

    /**
     * Parse Kiosk
     */
    override fun parseKiosk(node: JSONObject?): Any? {
        return null
    }


}
