// Stands in for Tealium's tag management dispatcher (not served here): it names the dispatcher a
// config is built with; the Tealium stand-in sends nothing through it.
package com.tealium.tagmanagementdispatcher

import com.tealium.core.DispatcherFactory
import com.tealium.core.Dispatchers

object TagManagementDispatcher : DispatcherFactory {
    override fun toString() = "TagManagement"
}

fun Dispatchers.Companion.getTagManagement(): DispatcherFactory = TagManagementDispatcher
