/*
 * Contract for reading an optional JSON object into a Replica model, or null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Replica
import org.json.JSONObject

interface IReplicaConfigParser {


    /**
     * Parse Replica
     */
    fun parseReplica(node: JSONObject?): Replica?

}
