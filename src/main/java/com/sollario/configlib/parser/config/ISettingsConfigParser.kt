package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Settings
import org.json.JSONObject

interface ISettingsConfigParser {

    /**
     * Both return concrete classes, not interfaces.
     */
    fun getMenuConfigParser(): MenuConfigParser
    fun getToolbarConfigParser(): ToolbarConfigParser


    /**
     * Parse Settings
     */
    fun parseSettings(node: JSONObject?): Settings?
}
