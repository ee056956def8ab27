/*
 * Turns a product-catalog JSON object into a ProductEndpointResponse. parse reads mRootJson after
 * super.parse and walks its keys. The "App", "Reader" and "Free" arrays go through parseList, the
 * "Blacklist" object goes through parseMap, and every other key's array goes into a custom map. It
 * then builds a de-duplicated flat id list, stores the response in mResult and returns it. Any
 * throwable is reported through ReaderManager.reportError and gives a null result, and both
 * helpers are open so a subclass can change how arrays and nested objects are read.
 */
package com.sollario.container.manager.payments

import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser
import org.json.JSONArray
import org.json.JSONObject

open class ProductResponseParser : BasicParser<ProductEndpointResponse>() {

    /**
     * Returns null when mRootJson is still null after super.parse, or when anything throws.
     */
    override fun parse(data: Any?, l: Int): ProductEndpointResponse? {
        super.parse(data, l)
        try {
            if (mRootJson != null) {
                var app: MutableList<String>? = null
                var reader: MutableList<String>? = null
                var blacklist: HashMap<String, List<String>>? = null
                var free: MutableList<String>? = null
                var custom: HashMap<String, List<String>>? = null
                var itr = mRootJson!!.keys()
                while (itr.hasNext()) {
                    when (val type = itr.next()) {
                        "App" -> {
                            app = parseList(mRootJson!!.optJSONArray(type))
                        }
                        "Reader" -> {
                            reader = parseList(mRootJson!!.optJSONArray(type))
                        }
                        "Blacklist" -> {
                            blacklist = parseMap(mRootJson!!.optJSONObject(type))
                        }
                        "Free" -> {
                            free = parseList(mRootJson!!.optJSONArray(type))
                        }
                        else -> {
                            // custom is created on the first unrecognised key even if that key's
                            // array is missing or empty, so it can be an empty map rather than
                            // null.
                            if (custom == null)
                            {
                                custom = HashMap()
                            }

                            val list = parseList(mRootJson!!.optJSONArray(type))
                            if (list != null)
                            {
                                custom[type] = list
                            }
                        }
                    }
                }
                // Free and custom ids stay out of the flat list. Example: App [a, b], Reader [b]
                // and Blacklist {App: [c]} give [a, b, c], because distinct() keeps first-seen
                // order.
                val prods : MutableList<String> = ArrayList()
                if (app != null)
                    prods.addAll(app!!)
                if (reader != null)
                    prods.addAll(reader!!)
                if (blacklist != null) {
                    val blApp = blacklist!!["App"]
                    if (blApp != null)
                        prods.addAll(blApp)
                    val blReader = blacklist!!["Reader"]
                    if (blReader != null)
                        prods.addAll(blReader)
                }

                mResult = ProductEndpointResponse(custom, app, reader, blacklist, free, prods.distinct())

                return mResult
            }
        } catch (throwable: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
        }
        return null
    }

    /**
     * Returns null for a null node or on error. Keys whose value is not a non-empty array are
     * dropped, so the map may be empty.
     */
    protected open fun parseMap(node: JSONObject?): HashMap<String, List<String>>? {
        node?.let {
            try {
                val result = HashMap<String, List<String>>()
                val itr = node.keys()
                while (itr.hasNext()) {
                    val type = itr.next()
                    val jsList = node.optJSONArray(type)
                    val list = parseList(jsList)
                    if (list != null) {
                        result[type] = list
                    }
                }
                return result
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            }
        }
        return null
    }

    /**
     * Returns null for a null or empty array, so callers never receive an empty list. Each element
     * is read with optString and trimmed, so " x " becomes "x".
     */
    protected open fun parseList(node: JSONArray?): MutableList<String>? {
        node?.let {
            try {
                val cnt = node.length()
                if (cnt > 0) {
                    val result = mutableListOf<String>()
                    for (i in 0 until cnt) {
                        val listItem = node.optString(i)
                        listItem?.let { result.add(listItem.trim()) }
                    }
                    return result
                }
            } catch (throwable: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, throwable))
            }
        }
        return null
    }
}
