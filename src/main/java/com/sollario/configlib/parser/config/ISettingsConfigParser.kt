package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Settings
import org.json.JSONObject

interface ISettingsConfigParser {

    /**
     * Both properties are concrete classes, not interfaces.
     */
    val menuConfigParser: MenuConfigParser
    val toolbarConfigParser: ToolbarConfigParser


    /**
     * Parse Settings
     */
    fun parseSettings(node: JSONObject?): Settings?
}
