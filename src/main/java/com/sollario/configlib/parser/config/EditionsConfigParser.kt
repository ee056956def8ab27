/*
 * Turns a JSON array of edition objects into a list of Edition models. Every field is read with
 * the org.json opt getters, so a missing key becomes an empty string, 0 or false instead of an
 * error. Each edition's pages array is passed to parsePages, which here always returns null, so
 * pages stay null unless a subclass overrides it. Any throwable is wrapped in a ContentException,
 * reported through ReaderManager and turned into a null result.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Edition
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray

/**
 * Open so subclasses can override either parser; configInstance is protected, so they can read it.
 */
open class EditionsConfigParser(
    protected val configInstance: ConfigInstance
) : IEditionsConfigParser {

    /**
     * Parse Editions
     */
    override fun parseEditions(node: JSONArray?): List<Edition>? {
        return try {
            node?.let {
                val editionArraySize = it.length()
                // An empty array gives null, not an empty list. For example, [] returns null,
                // while [7, {}] returns a one-element list of defaults because 7 is not an object
                // and is skipped.
                if (editionArraySize > 0) {
                    val list = ArrayList<Edition>()
                    for (i in 0 until editionArraySize) {
                        it.optJSONObject(i)?.let { item ->
                            val applicationGuid = item.optString("applicationguid")
                            val articleMode = item.optString("articlemode")
                            val cache = item.optInt("cache")
                            val dateMode = item.optString("datemode")
                            val editionGuid = item.optString("editionguid")
                            val finishedProcessing = item.optBoolean("finishedprocessing")
                            val flow = item.optString("flow")
                            val id = item.optString("id")
                            val image = item.optString("image")
                            val isLive = item.optBoolean("islive")
                            val lastProcessed = item.optString("lastprocessed")
                            val name = item.optString("name")
                            val pages = parsePages(item.optJSONArray("pages"))
                            val pubDate = item.optString("pubdate")
                            val pubDateTime = item.optString("pubdatetime")
                            list.add(
                                Edition(
                                    applicationGuid,
                                    articleMode,
                                    cache,
                                    dateMode,
                                    editionGuid,
                                    finishedProcessing,
                                    flow,
                                    id,
                                    image,
                                    isLive,
                                    lastProcessed,
                                    name,
                                    pages,
                                    pubDate,
                                    pubDateTime
                                )
                            )
                        }
                    }
                    list.trimToSize()
                    // This return leaves parseEditions itself, not just the let block. If every
                    // element was skipped, the result is an empty list rather than null.
                    return list
                }
                return null
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            return null
        }
    }

    override fun parsePages(node: JSONArray?): List<Any>? {
        return null
    }


}
