/*
 * Maps one replica JSON object onto a Replica model using org.json opt getters, which give false,
 * 0 or "" for missing or wrong-typed keys instead of throwing. A null node returns null, and any
 * Throwable is reported through ReaderManager and also returns null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Replica
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

open class ReplicaConfigParser(protected val configInstance: ConfigInstance) : IReplicaConfigParser {

    override fun parseReplica(node: JSONObject?): Replica? {
        try {
            // "isLocked" and "islocked" are read as two separate booleans because JSON keys are
            // case-sensitive; either one may be absent and then reads as false.
            return if (node == null) {
                null
            } else Replica(
                        node.optBoolean("hidefittowidthbuttonphone"),
                        node.optInt("imagewidth"),
                        node.optInt("imagewidthlow"),
                        node.optBoolean("isLocked"),
                        node.optBoolean("islocked"),
                        node.optString("name"),
                        node.optString("pubguid")
            )
        } catch (ex: Throwable) {
            ReaderManager.reportError(
                    ContentException(
                            ContentException.Reason.EXCEPTION,
                            javaClass.simpleName,
                            ex
                    )
            )
        }

        return null
    }

}
