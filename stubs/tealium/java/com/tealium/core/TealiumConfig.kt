package com.tealium.core

import android.app.Application

// Stands in for Tealium's configuration (Tealium is not served here): the account, profile and
// environment an instance reports for, and the dispatchers and modules it is built with.
enum class Environment(val environment: String) {
    DEV("dev"),
    QA("qa"),
    PROD("prod")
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
