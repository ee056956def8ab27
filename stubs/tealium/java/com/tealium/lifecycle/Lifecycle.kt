// Stands in for Tealium's lifecycle module (not served here): it names the module a config is built
// with; the Tealium stand-in tracks no lifecycle events of its own.
package com.tealium.lifecycle

import com.tealium.core.ModuleFactory
import com.tealium.core.Modules

object LifecycleModule : ModuleFactory

fun Modules.Companion.getLifecycle(): ModuleFactory = LifecycleModule
