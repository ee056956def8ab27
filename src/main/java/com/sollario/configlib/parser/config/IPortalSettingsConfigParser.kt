/*
 * Contract for parsing portal settings: the top-level PortalSettings object, plus separate entry
 * points for its nested objects and the replica publication array. Each method takes a nullable
 * node and gives a nullable result, so an absent section can map to null.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Customisations
import com.sollario.configlib.model.Edition2replica
import com.sollario.configlib.model.EditionX
import com.sollario.configlib.model.PortalSettings
import com.sollario.configlib.model.ReplicaPublication
import org.json.JSONArray
import org.json.JSONObject

interface IPortalSettingsConfigParser {

    /**
     * Parse PortalSettings
     */
    fun parsePortalSettings(node: JSONObject?): PortalSettings?


    /**
     * Parse Customisations
     */
    fun parseCustomisations(node: JSONObject?): Customisations?

    /**
     * Parse Edition
     */
    fun parseEdition(node: JSONObject?): EditionX?

    /**
     * Parse Edition 2 Replica
     */
    fun parseEdition2Replicae(node: JSONObject?): Edition2replica?

    /**
     * Parse Replica Publications
     */
    fun parseReplicaPublications(node: JSONArray?): List<ReplicaPublication>?



}
