/*
 * Factory that hands out a SampleTrackingSystem holding this builder.
 */
package com.sollario.container.manager.tracking

import com.sollario.timessdk.sdk.manager.ITrackingSystem

class SampleTrackingBuilder : BaseTrackingBuilder() {
    override fun buildTrackingSystem(): ITrackingSystem {
        return SampleTrackingSystem(this)
    }
}
