/*
 * Contract for parsing a tabs array into Tab models and a single page object into a PageXX.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.PageXX
import com.sollario.configlib.model.Tab
import org.json.JSONArray
import org.json.JSONObject

interface ITabsConfigParser {

    /**
     * Parse Tabs
     */
    fun parseTabs(node: JSONArray?): List<Tab>?

    /**
     * Parse Page
     */
    fun parsePage(node: JSONObject?): PageXX?

}
