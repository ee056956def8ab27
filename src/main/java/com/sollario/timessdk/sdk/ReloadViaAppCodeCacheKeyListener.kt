/*
 * Minimal cache-key callback that logs an obtained key as a warning and prints the stack trace of
 * a failure; neither path retries or notifies anything else.
 */
package com.sollario.timessdk.sdk

import android.util.Log

import com.sollario.configlib.model.CacheKeyModel
import com.sollario.configlib.util.CacheKeyListener
import com.sollario.reader_sdk.component.`object`.content.ContentException

class ReloadViaAppCodeCacheKeyListener : CacheKeyListener
{
    override fun cacheKeyObtained(cacheKeyModel: CacheKeyModel?)
    {
        Log.w("Harlow", "Obtained cache key for appcode: $cacheKeyModel")
    }

    override fun failed(ex: ContentException?)
    {
        ex?.printStackTrace()
    }
}
