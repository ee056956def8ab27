/*
 * Builds the font settings tree in three levels. parseFonts reads the article and sectionfront
 * objects, parseFontConfig reads seven text roles from each, and parseFont reads color, name and
 * size. A null node at any level gives null, so an absent key just leaves that slot null. Because
 * every level catches and reports its own throwables, a failure in one font nulls only that font
 * while the outer objects are still built.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Font
import com.sollario.configlib.model.FontConfig
import com.sollario.configlib.model.Fonts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

open class FontsConfigParser(
    protected val configInstance: ConfigInstance
) : IFontsConfigParser {

    /**
     * Parse Fonts
     */
    override fun parseFonts(node: JSONObject?): Fonts? {
        return try {
            node?.let {
                Fonts(
                    parseFontConfig(it.optJSONObject("article")),
                    parseFontConfig(it.optJSONObject("sectionfront"))
                )
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            return null
        }
    }

    /**
     * Parse Font Config
     */
    override fun parseFontConfig(node: JSONObject?): FontConfig? {
        return try {
            node?.let {
                FontConfig(
                    parseFont(it.optJSONObject("author")),
                    parseFont(it.optJSONObject("body")),
                    parseFont(it.optJSONObject("category")),
                    parseFont(it.optJSONObject("headline")),
                    parseFont(it.optJSONObject("imagecaption")),
                    parseFont(it.optJSONObject("subheadline")),
                    parseFont(it.optJSONObject("timestamp"))
                )
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            return null
        }
    }

    /**
     * Parse Font
     */
    override fun parseFont(node: JSONObject?): Font? {
        return try {
            node?.let {
                // Missing keys give an empty color or name and a size of 0, so an absent size
                // cannot be told apart from an explicit 0.
                Font(
                    it.optString("color"),
                    it.optString("name"),
                    it.optInt("size")
                )
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            return null
        }
    }


}
