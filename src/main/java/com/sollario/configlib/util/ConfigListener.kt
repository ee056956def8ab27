/*
 * Declares a BaseListener callback that receives a nullable ConfigModel.
 */
package com.sollario.configlib.util

import com.sollario.configlib.model.ConfigModel
import com.sollario.reader_sdk.component.listener.BaseListener

interface ConfigListener: BaseListener{
    fun configObtained(configModel: ConfigModel?)
}
