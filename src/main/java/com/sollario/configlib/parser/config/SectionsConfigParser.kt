package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import org.json.JSONArray

open class SectionsConfigParser(protected val configInstance: ConfigInstance) : ISectionsConfigParser {
    /**
     * Always null, whatever the array holds; callers get no sections.
     */
    override fun parseSections(node: JSONArray?): MutableList<Any?>? {
        // Sections are not parsed.
        return null
    }
}
