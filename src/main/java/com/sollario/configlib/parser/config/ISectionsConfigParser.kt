/*
 * Contract for parsing a sections array into an untyped, nullable list.
 */
package com.sollario.configlib.parser.config

import org.json.JSONArray

interface ISectionsConfigParser {


    fun parseSections(node: JSONArray?): List<Any>?
}
