/*
 * Contract for parsing toolbar configuration, from a whole Toolbar down to items, actions, sizes,
 * paddings, keylines and hide-on lists. It exposes fontParser as a concrete FontsConfigParser for
 * the font parts. Every method takes a nullable node and returns a nullable result.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Alternative
import com.sollario.configlib.model.AlternativeConfig
import com.sollario.configlib.model.ArticlePopOverHeader
import com.sollario.configlib.model.Keyline
import com.sollario.configlib.model.Padding
import com.sollario.configlib.model.Size
import com.sollario.configlib.model.TemplateAction
import com.sollario.configlib.model.Toolbar
import com.sollario.configlib.model.ToolbarConfig
import com.sollario.configlib.model.ToolbarItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * In Kotlin only this interface can declare the default arguments; overriding implementations
 * inherit them and cannot change them. The defaults differ: parseToolbar assumes isHeader true,
 * parseToolbarConfig assumes false, and every padding defaults to null.
 */
interface IToolbarConfigParser {

    val fontParser: FontsConfigParser

    /**
     * Parse Toolbar
     */
    fun parseToolbar(node: JSONObject?, isHeader: Boolean = true): Toolbar?

    /**
     * Parse ToolbarConfig
     */
    fun parseToolbarConfig(
        node: JSONObject?,
        leftItemPadding: Padding? = null,
        middleItemPadding: Padding? = null,
        rightItemPadding: Padding? = null,
        isHeader: Boolean = false
    ): ToolbarConfig?

    /**
     * Parse ToolbarItems
     */
    fun parseToolbarItems(node: JSONArray?, itemPadding: Padding? = null): List<ToolbarItem>?

    /**
     * Parse AlternativeConfig
     */
    fun parseAlternativeConfig(node: JSONObject?): AlternativeConfig?


    /**
     * Parse Alternative
     */
    fun parseAlternativeHeaders(node: JSONObject?): Alternative?



    fun parseActions(node: JSONArray?): List<TemplateAction>?



    fun parseRoundedCorners(node: JSONArray?): List<Any>?


    fun parseKeylineConfig(node: JSONObject?): Keyline?


    fun parseSize(node: JSONObject?): Size?


    fun parseHideOn(node: JSONArray?): List<String>?


    fun parseHeaders(node: JSONObject?): ArticlePopOverHeader?


    fun parsePaddingConfig(node: JSONObject?): Padding?

}
