/*
 * Fills a PSConfigEditionRules from the edition-rules JSON object. Scalar fields are read with
 * explicit defaults. Five string-array keys are each copied into a trimmed ArrayList by the same
 * repeated block, reusing one localArray variable. A null node or any Throwable gives null, the
 * latter reported through ReaderManager.reportError, so a partly filled object is never returned.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

open class EditionRulesParser(protected val configInstance: ConfigInstance) : IEditionRulesParser {

    override fun parseEditionRules(node: JSONObject?): PSConfigEditionRules? {
        if (node != null) {
            try {
                val item = PSConfigEditionRules()
                // Explicit fallbacks mean a missing key stores the default (default text or false)
                // instead of leaving the field as PSConfigEditionRules initialized it.
                item.articleview = node.optString("articleview", "")
                item.autolive = node.optBoolean("autolive", false)
                item.phoneTemplate = node.optString("phonetemplate", "")
                var localArray = node.optJSONArray("showHeaderOnSection")
                // A missing, non-array or empty value leaves showHeaderOnSection untouched, at
                // whatever PSConfigEditionRules sets by default; only a non-empty array replaces
                // it. The same rule holds for the four arrays below.
                if (localArray != null) {
                    val numberOfItems = localArray.length()
                    if (numberOfItems > 0) {
                        val nodeToArray = ArrayList<String>()
                        for (k in 0..numberOfItems - 1) {
                            // optString keeps every element and turns non-string entries into
                            // their text form, so the list length matches the array; for example
                            // ["a",1] gives ["a","1"].
                            nodeToArray.add(localArray.optString(k))
                        }
                        nodeToArray.trimToSize()
                        item.showHeaderOnSection = nodeToArray
                    }
                }
                // localArray is reassigned before each block, so each block sees only its own
                // key's array.
                localArray = node.optJSONArray("excludedSectionPages")
                if (localArray != null) {
                    val numberOfItems = localArray.length()
                    if (numberOfItems > 0) {
                        val nodeToArray = ArrayList<String>()
                        for (k in 0..numberOfItems - 1) {
                            nodeToArray.add(localArray.optString(k))
                        }
                        nodeToArray.trimToSize()
                        item.excludedSectionPages = nodeToArray
                    }
                }
                localArray = node.optJSONArray("showSectionOnArticleView")
                if (localArray != null) {
                    val numberOfItems = localArray.length()
                    if (numberOfItems > 0) {
                        val nodeToArray = ArrayList<String>()
                        for (k in 0..numberOfItems - 1) {
                            nodeToArray.add(localArray.optString(k))
                        }
                        nodeToArray.trimToSize()
                        item.showSectionOnArticleView = nodeToArray
                    }
                }
                localArray = node.optJSONArray("excludedSectionRibbon")
                if (localArray != null) {
                    val numberOfItems = localArray.length()
                    if (numberOfItems > 0) {
                        val nodeToArray = ArrayList<String>()
                        for (k in 0..numberOfItems - 1) {
                            nodeToArray.add(localArray.optString(k))
                        }
                        nodeToArray.trimToSize()
                        item.excludedSectionRibbon = nodeToArray
                    }
                }
                localArray = node.optJSONArray("excludedArticlePages")
                if (localArray != null) {
                    val numberOfItems = localArray.length()
                    if (numberOfItems > 0) {
                        val nodeToArray = ArrayList<String>()
                        for (k in 0..numberOfItems - 1) {
                            nodeToArray.add(localArray.optString(k))
                        }
                        nodeToArray.trimToSize()
                        item.excludedArticlePages = nodeToArray
                    }
                }
                item.placeholderImage = node.optString("placeholderimage", "")
                return item
            } catch (exception: Throwable) {
                // javaClass is the runtime class, so a subclass of this open parser is named in
                // the report, and the method then returns null.
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
                return null
            }
        } else {
            return null
        }
    }

}
