/*
 * Contract for parsing font settings at three nesting levels, from the whole Fonts object down to
 * one Font, each nullable in and out.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Font
import com.sollario.configlib.model.FontConfig
import com.sollario.configlib.model.Fonts
import org.json.JSONObject

interface IFontsConfigParser {

    /**
     * Parse Fonts
     */
    fun parseFonts(node: JSONObject?): Fonts?

    /**
     * Parse Font Config
     */
    fun parseFontConfig(node: JSONObject?): FontConfig?

    /**
     * Parse Font
     */
    fun parseFont(node: JSONObject?): Font?
}
