/*
 * Reads cache keys from a JSON document into a CacheKeyModel: one key for the application and a
 * map from template URL to cache key. The base class turns the input into mRootJson, and this
 * parser then reads the "application" object and the "templates" array from it. Any failure is
 * reported through ReaderManager and yields null.
 */
package com.sollario.configlib.parser

import android.text.TextUtils
import com.sollario.configlib.model.CacheKeyModel
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser
import org.json.JSONArray
import org.json.JSONObject

class CacheKeyParser: BasicParser<CacheKeyModel?>() {

    override fun parse(input: Any?, position: Int): CacheKeyModel? {
        val cacheKeyModel: CacheKeyModel?
        try{
            // mRootJson is read only after this call, so the base class must set it from input
            // here; if it stays null, the method skips to the final return null.
            super.parse(input, position)
            if (mRootJson != null) {

                val appJSON: JSONObject? = mRootJson.optJSONObject("application")
                // optString returns an empty string, not null, when "cache" is missing, so
                // applicationCache is empty rather than null when the application object has no cache key.
                val appCacheKey: String? = appJSON?.optString("cache")

                //Get Templates
                var templatesMap: HashMap<String, String>? = null
                // templatesMap stays null, not empty, when "templates" is missing, is not an
                // array, or has no elements.
                val templateArray: JSONArray? = mRootJson.optJSONArray("templates")
                val templateCount = if (templateArray != null) templateArray.length() else 0
                if(templateArray != null && templateCount > 0) {
                    templatesMap = HashMap()
                    for(index in 0 until templateCount) {
                        val templateObject: JSONObject? = templateArray.optJSONObject(index)
                        // Elements that are not JSON objects are skipped. An entry is kept only
                        // when both templateurl and cache are non-empty. If two entries share a
                        // URL, the later one wins. For example,
                        // [{"templateurl":"a","cache":"1"},{"templateurl":"a","cache":"2"},{"templateurl":"b"}]
                        // gives {"a":"2"}.
                        if(templateObject != null) {
                            val templateUrl: String? = templateObject.optString("templateurl")
                            val templateCache: String? = templateObject.optString("cache")
                            if(!TextUtils.isEmpty(templateUrl) && !TextUtils.isEmpty(templateCache))
                                templatesMap[templateUrl!!] = templateCache!!
                        }
                    }
                }

                cacheKeyModel = CacheKeyModel(
                    applicationCache = appCacheKey,
                    templateCache = templatesMap
                )
                return cacheKeyModel
            }
        }catch (throwable: Throwable){
            // Every Throwable, including errors, is caught and reported with this class's simple
            // name, and control then falls through to return null.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    throwable
                )
            )
        }
        return null
    }
}
