/*
 * Parses a menu object into a Menu holding colours, header text and a list of item groups; each
 * group's items are parsed as toolbar items by a ToolbarConfigParser. parseMenu hands the
 * itemgroups array to parseItemGroups, which catches and reports its own errors. A broken group
 * list therefore leaves the Menu with null groups instead of losing the whole menu. A missing
 * itemgroups key or an empty array also gives null groups.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.ItemGroup
import com.sollario.configlib.model.Menu
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray
import org.json.JSONObject

open class MenuConfigParser(
    protected val configInstance: ConfigInstance
) : IMenuConfigParser {

    /**
     * The getter builds a new ToolbarConfigParser on every read, so parseItemGroups creates one
     * per group; three groups mean three instances.
     */
    override val itemConfigParser: ToolbarConfigParser
        get() = ToolbarConfigParser(configInstance)

    /**
     * Parse Menu
     */
    override fun parseMenu(node: JSONObject?): Menu? {
        return try {
            node?.let {
                Menu(
                    it.optString("backgroundcolor"),
                    it.optString("headertext"),
                    it.optString("highlightcolor"),
                    parseItemGroups(it.optJSONArray("itemgroups")),
                )
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            return null
        }
    }

    /**
     * Parse Item Groups
     */
    override fun parseItemGroups(node: JSONArray?): List<ItemGroup>? {
        return try {
            node?.let {
                val arrSize = it.length()
                // An empty array gives null rather than an empty list, and the return below exits
                // parseItemGroups directly.
                if (arrSize > 0) {
                    val list = ArrayList<ItemGroup>()
                    for (i in 0 until arrSize) {
                        // Non-object entries are skipped, so [1, {}] yields one group with default
                        // fields. circleImage is read with that exact camel-case key, since
                        // org.json keys are case-sensitive.
                        it.optJSONObject(i)?.let { item ->
                            val circleImage = item.optBoolean("circleImage")
                            val items = itemConfigParser.parseToolbarItems(item.optJSONArray("items"))
                            val name = item.optString("name")
                            val value = item.optString("value")
                            val type = item.optString("type")
                            // ItemGroup takes type before value, the reverse of the read order
                            // above, so keep these positional arguments in constructor order.
                            list.add(
                                ItemGroup(
                                    circleImage,
                                    items,
                                    name,
                                    type,
                                    value
                                )
                            )
                        }
                    }
                    list.trimToSize()
                    return list
                }
                return null
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            return null
        }
    }


}
