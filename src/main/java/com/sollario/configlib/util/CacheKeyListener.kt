/*
 * Declares a BaseListener callback that receives a nullable CacheKeyModel.
 */
package com.sollario.configlib.util

import com.sollario.configlib.model.CacheKeyModel
import com.sollario.reader_sdk.component.listener.BaseListener

interface CacheKeyListener: BaseListener{
    fun cacheKeyObtained(cacheKeyModel: CacheKeyModel?)
}
