/*
 * Turns a portal-settings JSON object into a PortalSettings model by walking down through nested
 * parsers. parsePortalSettings sends "edition" to parseEdition and "edition2replica" to
 * parseEdition2Replicae. That method reads the "replicaPublications" array through
 * parseReplicaPublications, which calls parseCustomisations for each item. Each parsing method
 * with a try block returns null for a null node and catches any Throwable, reports it through
 * ReaderManager as a ContentException, and returns null. A failure deep inside therefore becomes a
 * null field, not a failed outer object. The class is open and every method overrides the
 * interface, so a subclass can replace any single step.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Customisations
import com.sollario.configlib.model.Edition2replica
import com.sollario.configlib.model.EditionX
import com.sollario.configlib.model.PortalSettings
import com.sollario.configlib.model.ReplicaPublication
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

/**
 * configInstance is protected, so subclasses that override a parsing step can reach it.
 */
open class PortalSettingsConfigParser(protected val configInstance: ConfigInstance) : IPortalSettingsConfigParser {
    /**
     * optJSONObject returns null when a key is missing or holds a non-object, so that part of
     * PortalSettings becomes null and parsing does not fail.
     */
    override fun parsePortalSettings(node: JSONObject?): PortalSettings? {
        try {
            return if (node == null) {
                null
            } else PortalSettings(
                parseEdition(
                    node.optJSONObject("edition")
                ),
                parseEdition2Replicae(node.optJSONObject("edition2replica"))
            )

        } catch (ex: Throwable) {
            // The error is reported, not rethrown, so callers only see null; javaClass.simpleName
            // gives the runtime class, which is the subclass name when this class is extended.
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

    override fun parseEdition(node: JSONObject?): EditionX? {
        try {
            // optInt gives 0 when "defaultplatform" is missing or not numeric.
            return if (node == null) {
                null
            } else EditionX(node.optInt("defaultplatform"))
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

    override fun parseEdition2Replicae(node: JSONObject?): Edition2replica? {
        try {
            return if (node == null) {
                null
            } else Edition2replica(parseReplicaPublications(node.optJSONArray("replicaPublications")))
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
     * A null or empty array gives null, not an empty list. For example, [] returns null, while
     * [{"guid":"a"}] returns one publication with guid "a" and name "".
     */
    override fun parseReplicaPublications(node: JSONArray?): MutableList<ReplicaPublication>? {
        try {
            val itemCount: Int? = node?.length()

            if (itemCount != null && itemCount > 0) {
                var itemObject: JSONObject?
                val replicaPublications: ArrayList<ReplicaPublication>? = ArrayList()

                for (i in 0 until itemCount) {
                    // The node?. call is redundant here because itemCount was read from node.
                    // optJSONObject(i) yields null for entries that are not objects, so [1,
                    // {"name":"x"}] produces a single publication.
                    itemObject = node?.optJSONObject(i)
                    if (itemObject != null) {
                        replicaPublications?.add( ReplicaPublication(
                                        parseCustomisations(itemObject.optJSONObject("customisations")),
                                        itemObject.optString("guid"),
                                        itemObject.optString("name")
                        ))
                    }
                }

                // Capacity is trimmed to the number of entries kept after non-object items were
                // skipped.
                replicaPublications?.trimToSize()

                return replicaPublications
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

    /**
     * Every ReplicaPublication gets null customisations unless a subclass overrides this method.
     */
    override fun parseCustomisations(node: JSONObject?): Customisations? {
        // Customisations are not parsed.
        return null
    }

}
