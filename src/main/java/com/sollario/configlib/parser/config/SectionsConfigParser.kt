/*
 * A parser whose parseSections always returns null, so sections stay null unless a subclass
 * overrides it.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Section
import org.json.JSONArray

open class SectionsConfigParser(protected val configInstance: ConfigInstance) : ISectionsConfigParser {
    override fun parseSections(node: JSONArray?): MutableList<Section>? {
        // Sections are not parsed.
        return null
    }
}
