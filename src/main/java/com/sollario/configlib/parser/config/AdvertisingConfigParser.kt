/*
 * Turns an advertising JSON object into an Advertising value. It returns null when the object is
 * absent or reading it throws, and reports the failure through ReaderManager.reportError instead
 * of propagating it.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Advertising
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

open class AdvertisingConfigParser(protected val configInstance: ConfigInstance) : IAdvertisingConfigParser {

    override fun parseAdvertising(node: JSONObject?): Advertising? {
        return if (node != null) {
            try {
                val adCode = node.optString("adcode")
                // A missing or non-numeric "fullpageint" falls back to 0, and a missing "adcode"
                // falls back to org.json's default text.
                val fullPageInt = node.optInt("fullpageint")
                Advertising(adCode, fullPageInt)
            } catch (exception: Throwable) {
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
                null
            }
        } else {
            null
        }
    }

}
