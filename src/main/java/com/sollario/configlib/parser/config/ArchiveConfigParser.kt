/*
 * Parses the archive array of the config into Archive models. parseArchive walks the array and,
 * for each object element, delegates its items and supplementgroupguids arrays to
 * parseArchiveItems and parseSupplementGroupGuids, which are open overrides like parseArchive
 * itself. All three return null for a null or empty array. Each catches any Throwable, reports it
 * through ReaderManager.reportError and returns null instead of a partial list.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Archive
import com.sollario.configlib.model.Item
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray
import org.json.JSONObject

open class ArchiveConfigParser(protected val configInstance: ConfigInstance) : IArchiveConfigParser {

    /**
     * Elements that are not JSON objects are skipped, so the result can be shorter than the array
     * or even empty. archivelimit and id default to 0 when missing or non-numeric.
     */
    override fun parseArchive(node: JSONArray?): List<Archive>? {
        var results: ArrayList<Archive>? = null
        if (node != null) {
            try {
                val numberOfNodes = node.length()
                if (numberOfNodes > 0) {
                    results = ArrayList()
                    var currentNode: JSONObject?
                    for (i in 0..numberOfNodes - 1) {
                        currentNode = node.optJSONObject(i)
                        if (currentNode != null) {
                            // The nested parsers catch their own errors and return null when empty
                            // or failing, so the Archive is still added with that field null.
                            results.add(
                                    Archive(
                                            currentNode.optInt("archivelimit"),
                                            currentNode.optInt("id"),
                                            parseArchiveItems(currentNode.optJSONArray("items")),
                                            currentNode.optString("layout"),
                                            currentNode.optString("name"),
                                            parseSupplementGroupGuids(currentNode.optJSONArray("supplementgroupguids"))))
                        }
                    }
                    results.trimToSize()
                    return results
                }
            } catch (exception: Throwable) {
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
            }
        }
        return null
    }

    /**
     * Each object element becomes an Item. "isLocked" and "islocked" are read as two separate
     * booleans because org.json keys are case-sensitive, so each defaults to false on its own; for
     * example, an element with only "islocked":true gives false, then true.
     */
    override fun parseArchiveItems(node: JSONArray?): List<Item>? {
        var results: ArrayList<Item>? = null
        if (node != null) {
            try {
                val numberOfNodes = node.length()
                if (numberOfNodes > 0) {
                    results = ArrayList()
                    val nodeStringApplicationGUID = "applicationGUID"
                    val nodeStringDefaultLockState = "defaultlockstate"
                    val nodeStringGuid = "guid"
                    val nodeStringIsLocked = "isLocked"
                    val nodeStringIsLocked2 = "islocked"
                    val nodeStringName = "name"
                    val nodeStringType = "type"
                    var currentNode: JSONObject?
                    for (i in 0..numberOfNodes - 1) {
                        currentNode = node.optJSONObject(i)
                        if (currentNode != null) {
                            results.add(
                                    Item(
                                            currentNode.optString(nodeStringApplicationGUID),
                                            currentNode.optBoolean(nodeStringDefaultLockState),
                                            currentNode.optString(nodeStringGuid),
                                            currentNode.optBoolean(nodeStringIsLocked),
                                            currentNode.optBoolean(nodeStringIsLocked2),
                                            currentNode.optString(nodeStringName),
                                            currentNode.optString(nodeStringType)))
                        }
                    }
                    results.trimToSize()
                    return results
                }
            } catch (exception: Throwable) {
                // Any error drops the list built so far, and control reaches the final return
                // null.
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
            }
        }
        return null
    }

    /**
     * Every element is kept via optString, so non-string entries are stored as their text form
     * instead of being skipped. The list length equals the array length, for example ["a",1] gives
     * ["a","1"].
     */
    override fun parseSupplementGroupGuids(node: JSONArray?): List<String>? {
        var results: ArrayList<String>? = null
        if (node != null) {
            try {
                val numberOfNodes = node.length()
                if (numberOfNodes > 0) {
                    results = ArrayList()
                    for (i in 0..numberOfNodes - 1) {
                        results.add(node.optString(i))
                    }
                    results.trimToSize()
                    return results
                }
            } catch (exception: Throwable) {
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
            }
        }
        return null
    }

}
