/*
 * Contract for reading an optional JSON object into PSConfigEditionRules, or null.
 */
package com.sollario.configlib.parser.config

import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import org.json.JSONObject

interface IEditionRulesParser {

    fun parseEditionRules(node: JSONObject?): PSConfigEditionRules?
}
