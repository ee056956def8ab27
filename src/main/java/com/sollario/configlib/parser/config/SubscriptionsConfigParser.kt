/*
 * Parses subscription-related JSON in two ways. parseSubscriptions serializes the node back to
 * text with toString and lets Gson map it onto SubscriptionsConfig. parseHero and parseLogin read
 * named keys with org.json opt getters. None of the three methods calls another. Each returns null
 * for a null node, and reports any Throwable through ReaderManager before returning null.
 */
package com.sollario.configlib.parser.config

import com.google.gson.Gson
import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Login
import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.configlib.model.SubscriptionsHeroConfig
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONObject

open class SubscriptionsConfigParser(protected val configInstance: ConfigInstance) : ISubscriptionsConfigParser {
    override fun parseSubscriptions(node: JSONObject?): SubscriptionsConfig? {
        try {
            // Gson matches JSON keys to field names and ignores unknown keys. A type mismatch
            // makes it throw, and the catch below turns that into null.
            return if (node == null) {
                null
            } else Gson().fromJson(node.toString(), SubscriptionsConfig::class.java)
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

    override fun parseHero(node: JSONObject?): SubscriptionsHeroConfig? {
        try {
            // optString returns "" for a missing key, so a hero without "portrait" is still built
            // with an empty portrait string.
            return if (node == null) {
                null
            } else SubscriptionsHeroConfig(
                    node.optString("landscape"),
                    node.optString("portrait")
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

    override fun parseLogin(node: JSONObject?): Login? {
        try {
            // A missing "accountDeletionUrl" produces an empty string, not null.
            return if (node == null) {
                null
            } else Login( accountDeletionUrl = node.optString("accountDeletionUrl") )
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
