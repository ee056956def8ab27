/*
 * Factory that hands out a TealiumTrackingSystem holding this builder.
 */
package com.sollario.container.manager.tracking

import com.sollario.timessdk.sdk.manager.ITrackingSystem

class TealiumTrackingBuilder : BaseTrackingBuilder() {
    override fun buildTrackingSystem(): ITrackingSystem {
        return TealiumTrackingSystem(this)
    }
}
