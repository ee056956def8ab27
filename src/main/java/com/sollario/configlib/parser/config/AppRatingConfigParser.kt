/*
 * Converts an app-rating JSON object to AppRatingConfig by serializing it to text and letting Gson
 * bind fields by name. A null node or any thrown error gives null, and errors are reported through
 * ReaderManager.reportError.
 */
package com.sollario.configlib.parser.config

import com.google.gson.Gson
import com.sollario.configlib.model.AppRatingConfig
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

open class AppRatingConfigParser : IAppRatingConfigParser {

    override fun parseAppRatingConfig(node: JSONObject?): AppRatingConfig? {
        if (node != null) {
            try {
                val gson = Gson()
                return gson.fromJson(node.toString(), AppRatingConfig::class.java)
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
