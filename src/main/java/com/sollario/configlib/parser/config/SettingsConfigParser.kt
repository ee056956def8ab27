/*
 * Builds a Settings model by delegating each part. "footer" and "header" go to a
 * ToolbarConfigParser, and "itemgroups" goes to a MenuConfigParser; both parsers come from
 * overridable factory methods. Any Throwable is reported through ReaderManager and gives null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Settings
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

open class SettingsConfigParser(protected val configInstance: ConfigInstance) : ISettingsConfigParser {
    override fun parseSettings(node: JSONObject?): Settings? {
        try {
            // Each get call creates a new parser, so footer and header use separate instances.
            // toMutableList copies the menu result, and ?. keeps a null result null.
            return if (node == null) {
                null
            } else Settings(
                getToolbarConfigParser().parseToolbarConfig( node.optJSONObject("footer")),
                getToolbarConfigParser().parseToolbarConfig( node.optJSONObject("header")),
                getMenuConfigParser().parseItemGroups( node.optJSONArray("itemgroups"))?.toMutableList()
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

    /**
     * Overriding these factories lets a subclass swap in its own toolbar or menu parsing while
     * sharing the same configInstance.
     */
    override fun getToolbarConfigParser(): ToolbarConfigParser {
        return ToolbarConfigParser(configInstance)
    }

    override fun getMenuConfigParser(): MenuConfigParser {
        return MenuConfigParser(configInstance)
    }

}
