/*
 * Contract for parsing archive configuration from JSON arrays: archive entries, their items, and
 * supplement group guids as strings, each returned as a nullable list.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Archive
import com.sollario.configlib.model.Item
import org.json.JSONArray

interface IArchiveConfigParser {


    /**
     * Parse Archive
     */
    fun parseArchive(node: JSONArray?): List<Archive>?

    /**
     * Parse Archive Items
     */
    fun parseArchiveItems(node: JSONArray?): List<Item>?


    /**
     * Parse Supplement Group Guids
     */
    fun parseSupplementGroupGuids(node: JSONArray?): List<String>?
}
