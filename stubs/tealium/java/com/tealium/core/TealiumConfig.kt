// Stands in for Tealium's configuration (Tealium is not served here): the account, profile and
// environment an instance reports for, and the dispatchers and modules it is built with.
package com.tealium.core

import android.app.Application

// An environment's id is its name, the form Environment.valueOf reads back.
enum class Environment {
    DEV,
    QA,
    PROD;

    val environment: String
        get() = name
}

enum class LogLevel {
    DEV
}

interface DispatcherFactory

interface ModuleFactory

class Dispatchers {
    companion object
}

class Modules {
    companion object
}

class TealiumConfig(
    val application: Application,
    val accountName: String,
    val profileName: String,
    val environment: Environment,
    val dispatchers: MutableSet<DispatcherFactory>,
    val modules: MutableSet<ModuleFactory>
) {
    var logLevel: LogLevel? = null
}
