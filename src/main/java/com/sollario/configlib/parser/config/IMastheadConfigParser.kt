/*
 * Contract for parsing a masthead object and the MastheadConfig entries it contains, each
 * returning null when nothing is parsed.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Masthead
import com.sollario.configlib.model.MastheadConfig
import org.json.JSONObject

interface IMastheadConfigParser {


    /**
     * Parse Masthead
     */
    fun parseMasthead(node: JSONObject?): Masthead?

    /**
     * Parse Masthead Config
     */
    fun parseMastheadConfig(node: JSONObject?): MastheadConfig?

}
