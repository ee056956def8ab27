/*
 * Builder whose buildTrackingSystem returns a BranchTrackingSystem configured by this builder.
 */
package com.sollario.container.manager.tracking

import com.sollario.timessdk.sdk.manager.ITrackingSystem

open class BranchTrackingBuilder : BaseTrackingBuilder() {
    override fun buildTrackingSystem(): ITrackingSystem {
        return BranchTrackingSystem(this)
    }
}
