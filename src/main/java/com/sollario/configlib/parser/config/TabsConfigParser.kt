/*
 * Converts a JSON array of tab descriptions into Tab models, calling parsePage for each tab's
 * nested "page" object. parseTabs skips array entries that are not objects and returns null for a
 * null or empty array. parsePage returns null when the page is missing. Both catch any Throwable,
 * report it through ReaderManager and return null. A failing page therefore leaves a null page
 * inside an otherwise complete tab.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.PageXX
import com.sollario.configlib.model.Tab
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

open class TabsConfigParser(protected val configInstance: ConfigInstance) : ITabsConfigParser {
    override fun parseTabs(node: JSONArray?): MutableList<Tab>? {
        try {
            val itemCount: Int? = node?.length()

            // Example: [] returns null. [{"tabname":"Home"}, "x"] returns one Tab with tabname
            // "Home", its other strings set to "" and a null page; the string entry is skipped.
            if (itemCount != null && itemCount > 0) {
                var itemObject: JSONObject?
                val tabs: ArrayList<Tab>? = ArrayList()

                for (i in 0 until itemCount) {
                    // node cannot be null here because itemCount was read from it; the ?. only
                    // satisfies the type checker.
                    itemObject = node?.optJSONObject(i)
                    if (itemObject != null) {
                        tabs?.add( Tab(
                                        itemObject.optString("appbartext"),
                                        parsePage(itemObject.optJSONObject("page")),
                                        itemObject.optString("tabicon"),
                                        itemObject.optString("tabname"),
                                        itemObject.optString("type"),
                                        itemObject.optString("value")
                        ))
                    }
                }

                // Shrinks capacity to the number of tabs actually added after skipped entries.
                tabs?.trimToSize()

                return tabs
            }

        } catch (ex: Throwable) {
            ReaderManager.reportError(
                    ContentException(
                            ContentException.Reason.EXCEPTION,
                            javaClass.simpleName,
                            ex
                    )
            )
        }

        return null
    }

    override fun parsePage(node: JSONObject?): PageXX? {
        try {
            // optBoolean gives false when "blurmainimage" is missing or not a boolean. It also
            // accepts the strings "true" and "false".
            return if (node == null) {
                null
            } else PageXX(
                        node.optBoolean("blurmainimage")
            )
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                    ContentException(
                            ContentException.Reason.EXCEPTION,
                            javaClass.simpleName,
                            ex
                    )
            )
        }

        return null
    }
}
