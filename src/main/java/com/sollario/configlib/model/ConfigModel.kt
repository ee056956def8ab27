/*
 * Gathers one whole configuration: header, footer, menu, tabs and masthead, along with
 * advertising, editions, archive, fonts and settings, and edition rules typed by the reader SDK.
 */
package com.sollario.configlib.model

import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules

/**
 * Only styling and subscriptionsConfig are var, so they can be set after construction. Of the two,
 * only styling defaults to null. Kiosk and sections are typed Any, so their contents go unchecked
 * at compile time.
 */
data class ConfigModel(val advertising: Advertising?,
                            val app: App?,
                            val archive: List<Archive>?,
                            val cache: String?,
                            val editionRules: PSConfigEditionRules?,
                            val editions: List<Edition>?,
                            val fonts: Fonts?,
                            val footer: Toolbar?,
                            val header: Toolbar?,
                            val id: String?,
                            val kiosk: Any?,
                            val masthead: Masthead?,
                            val menu: Menu?,
                            val portalSettings: PortalSettings?,
                            val replica: Replica?,
                            val sections: List<Any>?,
                            val settings: Settings?,
                            val tabs: List<Tab>?,
                            var styling: AppStyle? = null,
                            var subscriptionsConfig: SubscriptionsConfig?)
