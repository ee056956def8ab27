/*
 * Contract for parsing subscription configuration: the SubscriptionsConfig object, plus separate
 * entry points for hero and login objects, each returning null when no model is produced.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.model.Login
import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.configlib.model.SubscriptionsHeroConfig
import org.json.JSONObject

interface ISubscriptionsConfigParser {


    /**
     * Parse Subscriptions
     */
    fun parseSubscriptions(node: JSONObject?): SubscriptionsConfig?

    /**
     * Parse Hero
     */
    fun parseHero(node: JSONObject?): SubscriptionsHeroConfig?

    /**
     * Parse Login
     */
    fun parseLogin(node: JSONObject?): Login?

}
