/*
 * Contract for parsing a menu and its item groups, exposing the concrete ToolbarConfigParser that
 * MenuConfigParser uses for the items within each group.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.ItemGroup
import com.sollario.configlib.model.Menu
import org.json.JSONArray
import org.json.JSONObject

interface IMenuConfigParser {

    val itemConfigParser: ToolbarConfigParser

    /**
     * Parse Menu
     */
    fun parseMenu(node: JSONObject?): Menu?

    /**
     * Parse Item Groups
     */
    fun parseItemGroups(node: JSONArray?): List<ItemGroup>?

}
