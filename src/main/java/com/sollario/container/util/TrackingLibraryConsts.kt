/*
 * Holds configuration key names for tracking libraries, nested per library.
 */
package com.sollario.container.util

open class TrackingLibraryConsts {

    open class Comscore {
        companion object {
            const val CONFIG_PUBLISHER_ID = "comscorepubid"
        }
    }
}
