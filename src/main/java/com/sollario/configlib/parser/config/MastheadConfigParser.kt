/*
 * Reads a masthead object with left and right sides into a Masthead, where each side is a
 * MastheadConfig of type and value strings. parseMasthead delegates to parseMastheadConfig, which
 * catches and reports its own errors, so a bad side becomes null without discarding the other. A
 * null node yields null at either level, and a missing type or value becomes an empty string.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Masthead
import com.sollario.configlib.model.MastheadConfig
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

open class MastheadConfigParser(
    protected val configInstance: ConfigInstance
) : IMastheadConfigParser {

    /**
     * Parse Masthead
     */
    override fun parseMasthead(node: JSONObject?): Masthead? {
        return try {
            node?.let {
                Masthead(
                    parseMastheadConfig(it.optJSONObject("left")),
                    parseMastheadConfig(it.optJSONObject("right"))
                )
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            return null
        }
    }

    /**
     * Parse MastheadConfig
     */
    override fun parseMastheadConfig(node: JSONObject?): MastheadConfig? {
        return try {
            node?.let {
                MastheadConfig(
                    it.optString("type"),
                    it.optString("value")
                )
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            return null
        }
    }

}
