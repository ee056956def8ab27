/*
 * Stores the context, string key map and tracking config given to a tracking system builder, each
 * through a setter that returns the same builder so calls can be chained.
 */
package com.sollario.container.manager.tracking

import android.content.Context

import com.sollario.configlib.model.TrackingSystemConfig
import com.sollario.timessdk.sdk.manager.ITrackingSystemBuilder

import java.util.HashMap

abstract class BaseTrackingBuilder: ITrackingSystemBuilder {

    /**
     * Each lateinit field throws UninitializedPropertyAccessException if it is read before its
     * matching with call has run.
     */
    lateinit var context: Context
    lateinit var keys: HashMap<String, String>
    lateinit var config: TrackingSystemConfig


    override fun withContext(context: Context): ITrackingSystemBuilder {
        this.context = context
        return this
    }

    override fun withKeys(keys: HashMap<String, String>): ITrackingSystemBuilder {
        this.keys = keys
        return this
    }

    override fun withConfig(trackingSystemConfig: TrackingSystemConfig): ITrackingSystemBuilder {
        this.config = trackingSystemConfig
        return this
    }
}
