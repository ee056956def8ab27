// Stands in for Tealium's tracker, which is not served here: it sends nothing, and logs each event
// or view it is asked to track, with the account, profile and environment it was configured for.
package com.tealium.core

import android.util.Log
import com.tealium.dispatcher.Dispatch

class Tealium private constructor(private val name: String, private val config: TealiumConfig) {

    fun track(dispatch: Dispatch) {
        Log.i("Tealium", "$name ${config.accountName}/${config.profileName}/${config.environment.environment} " +
                "via ${config.dispatchers}: $dispatch")
    }

    companion object {
        fun create(name: String, config: TealiumConfig): Tealium = Tealium(name, config)
    }
}
