/*
 * Fluent builder contract: config, context and keys are each supplied through a method that
 * returns the builder for chaining, and buildTrackingSystem then produces the ITrackingSystem.
 */
package com.sollario.timessdk.sdk.manager

import android.content.Context

import com.sollario.configlib.model.TrackingSystemConfig

import java.util.HashMap

interface ITrackingSystemBuilder
{
    fun withConfig(trackingSystemConfig: TrackingSystemConfig): ITrackingSystemBuilder

    fun withContext(context: Context): ITrackingSystemBuilder

    fun withKeys(keys: HashMap<String, String>): ITrackingSystemBuilder

    fun buildTrackingSystem(): ITrackingSystem

}
