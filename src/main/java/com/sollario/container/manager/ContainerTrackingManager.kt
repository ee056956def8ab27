/*
 * Maps the configured tracking entries to tracking-system builders, recognising two types by a
 * case-insensitive match. Each entry whose type is branchAnalytics or tealium adds its builder
 * under a lowercase key. Other types are ignored, and repeated types overwrite the same key. If
 * anything throws, the error is reported and the parent's builders are returned instead.
 */
package com.sollario.container.manager

import com.sollario.container.manager.tracking.BranchTrackingBuilder
import com.sollario.container.manager.tracking.TealiumTrackingBuilder
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.sdk.manager.ITrackingSystemBuilder
import com.sollario.timessdk.sdk.manager.SdkTrackingManager
import java.util.Locale

open class ContainerTrackingManager(mReaderManager: IReaderManager) : SdkTrackingManager(mReaderManager) {

    /**
     * Build a map of the tracking system builders.
     */
    override fun makeTrackingBuilders(): HashMap<String, ITrackingSystemBuilder>? {
        try {
            val builders = HashMap<String, ITrackingSystemBuilder>()
            // A null config returns an empty map, not the parent's builders.
            mTrackingConfig?.let {
                it.forEach {
                    // Both sides are lowercased with Locale.ROOT, so a type of "BRANCHANALYTICS"
                    // also matches and is stored under "branchanalytics".
                    if (it.type?.toLowerCase(Locale.ROOT) == "branchAnalytics".toLowerCase(Locale.ROOT)) {
                        builders["branchanalytics"] = BranchTrackingBuilder()
                    } else if (it.type?.toLowerCase(Locale.ROOT) == "tealium".toLowerCase(Locale.ROOT)) {
                        builders["tealium"] = TealiumTrackingBuilder()
                    }
                }
            }
            return builders
        }
        catch (t : Throwable){
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    t
                )
            )
        }

        return super.makeTrackingBuilders()
    }
}
