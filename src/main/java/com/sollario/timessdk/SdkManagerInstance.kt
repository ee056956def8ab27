/*
 * Holds one process-wide SdkManager that init replaces and getInstance returns; it stays null
 * until init runs.
 */
package com.sollario.timessdk

import com.sollario.timessdk.sdk.SdkManager

class SdkManagerInstance {

    companion object {
        private var sdkInstance : SdkManager? = null

        @JvmStatic
        fun getInstance() = sdkInstance

        @JvmStatic
        fun init(customInstance : SdkManager){
            sdkInstance = customInstance
        }
    }
}
