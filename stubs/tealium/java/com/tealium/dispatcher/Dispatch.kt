// Stands in for Tealium's tracked items (Tealium is not served here): an event or a screen view
// with its data.
package com.tealium.dispatcher

interface Dispatch

data class TealiumEvent(val eventName: String, val data: Map<String, Any>?) : Dispatch

data class TealiumView(val viewName: String, val data: Map<String, Any>?) : Dispatch
