/*
 * Contract for parsing an editions array into Edition models, with pages handled by a separate
 * step.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Edition
import org.json.JSONArray

interface IEditionsConfigParser {


    /**
     * Parse Editions
     */
    fun parseEditions(node: JSONArray?): List<Edition>?
    fun parsePages(node: JSONArray?): List<Any>?
}
