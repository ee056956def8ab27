/*
 * Builds a ConfigModel from a configuration JSON document by handing each top-level section to its
 * own sub-parser and assembling the results. parse first lets the base class read the input into
 * mRootJson. For each section it then takes an object or array with optJSONObject or optJSONArray,
 * gets a parser from the matching get…Parser factory method, and passes that fragment to it. The
 * fragment is null when the key is absent or holds another JSON type. The scalar cache and id
 * values are read directly. Each factory method is open through the interface, so a subclass can
 * swap any sub-parser and still reuse the assembly in parse.
 */
package com.sollario.configlib.parser

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Advertising
import com.sollario.configlib.model.App
import com.sollario.configlib.model.Archive
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.Edition
import com.sollario.configlib.model.Fonts
import com.sollario.configlib.model.Masthead
import com.sollario.configlib.model.Menu
import com.sollario.configlib.model.PortalSettings
import com.sollario.configlib.model.Replica
import com.sollario.configlib.model.Settings
import com.sollario.configlib.model.SubscriptionsConfig
import com.sollario.configlib.model.Tab
import com.sollario.configlib.model.Toolbar
import com.sollario.configlib.parser.config.AdvertisingConfigParser
import com.sollario.configlib.parser.config.AppConfigParser
import com.sollario.configlib.parser.config.ArchiveConfigParser
import com.sollario.configlib.parser.config.EditionRulesParser
import com.sollario.configlib.parser.config.EditionsConfigParser
import com.sollario.configlib.parser.config.FontsConfigParser
import com.sollario.configlib.parser.config.IAdvertisingConfigParser
import com.sollario.configlib.parser.config.IAppConfigParser
import com.sollario.configlib.parser.config.IArchiveConfigParser
import com.sollario.configlib.parser.config.IConfigParser
import com.sollario.configlib.parser.config.IEditionRulesParser
import com.sollario.configlib.parser.config.IEditionsConfigParser
import com.sollario.configlib.parser.config.IFontsConfigParser
import com.sollario.configlib.parser.config.IKioskConfigParser
import com.sollario.configlib.parser.config.IMastheadConfigParser
import com.sollario.configlib.parser.config.IMenuConfigParser
import com.sollario.configlib.parser.config.IPortalSettingsConfigParser
import com.sollario.configlib.parser.config.IReplicaConfigParser
import com.sollario.configlib.parser.config.ISubscriptionsConfigParser
import com.sollario.configlib.parser.config.ITabsConfigParser
import com.sollario.configlib.parser.config.IToolbarConfigParser
import com.sollario.configlib.parser.config.KioskConfigParser
import com.sollario.configlib.parser.config.MastheadConfigParser
import com.sollario.configlib.parser.config.MenuConfigParser
import com.sollario.configlib.parser.config.PortalSettingsConfigParser
import com.sollario.configlib.parser.config.ReplicaConfigParser
import com.sollario.configlib.parser.config.SectionsConfigParser
import com.sollario.configlib.parser.config.SettingsConfigParser
import com.sollario.configlib.parser.config.SubscriptionsConfigParser
import com.sollario.configlib.parser.config.TabsConfigParser
import com.sollario.configlib.parser.config.ToolbarConfigParser
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.config.PSConfigEditionRules
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.parser.BasicParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * Open, with open parse and overridable factories. Each factory receives the configInstance passed
 * in by parse, and it is the same one for every section.
 */
open class ConfigParser(protected open val configInstance: ConfigInstance) : BasicParser<ConfigModel?>(), IConfigParser {

    /**
     * Returns null when mRootJson is null or when any step throws. Otherwise it returns a model
     * whose parts may each be null, depending on what the sub-parsers return for missing
     * fragments.
     */
    open override fun parse(input: Any?, position: Int): ConfigModel? {
        val configModel: ConfigModel?
        try{
            // mRootJson is set from input by this call, and every section below reads from it.
            super.parse(input, position)
            if (mRootJson != null) {

            //APP Object
                val appJSON: JSONObject?  = mRootJson.optJSONObject("app")
                // The factory is called anew for each section on every parse, so every section is
                // handled by a fresh parser instance.
                val app: App? = getAppConfigParser(configInstance).parseApp(appJSON)

                //Advertising Object
                val adsJSON: JSONObject?  = mRootJson.optJSONObject("advertising")
                val advertising: Advertising? = getAdvertisingConfigParser(configInstance).parseAdvertising(adsJSON)

                //Archive Object
                val archiveJSON: JSONArray?  = mRootJson.optJSONArray("archive")
                val archive: List<Archive>? = getArchiveConfigParser(configInstance).parseArchive(archiveJSON)

                //Cache Key
                val cacheKey: String? = mRootJson.optString("cache")

                //Edition Rules  Object
                val editionRulesJSON: JSONObject?  = mRootJson.optJSONObject("editionrules")
                val editionRules: PSConfigEditionRules?  = getEditionRulesParser(configInstance).parseEditionRules(editionRulesJSON)

                //Editions Array
                val editionsJSONArray: JSONArray?  = mRootJson.optJSONArray("editions")
                val editions: List<Edition>? = getEditionConfigParser(configInstance).parseEditions(editionsJSONArray)

                //Fonts Object
                val fontsJSON: JSONObject?  = mRootJson.optJSONObject("fonts")
                val fonts: Fonts?  = getFontsConfigParser(configInstance).parseFonts(fontsJSON)

                //Footer Object
                val footerJSON: JSONObject?  = mRootJson.optJSONObject("footer")
                // The footer call passes false as a second argument, while the header call below
                // relies on that parameter's default. Apart from that argument and the JSON
                // fragment, the two calls are the same.
                val footer: Toolbar?  = getToolbarConfigParser(configInstance).parseToolbar(footerJSON, false)

                //Header Object
                val headerJSON: JSONObject?  = mRootJson.optJSONObject("header")
                val header: Toolbar?  = getToolbarConfigParser(configInstance).parseToolbar(headerJSON)

                //Id String
                val id: String?  = mRootJson.optString("id")

                //Kiosk Object
                val kioskJSON: JSONObject?  = mRootJson.optJSONObject("kiosk")
                // Kiosk is typed Any?, so no specific model type is fixed here for it.
                val kiosk: Any?  = getKioskConfigParser(configInstance).parseKiosk(kioskJSON)

                //Masthead Object
                val mastheadJSON: JSONObject?  = mRootJson.optJSONObject("masthead")
                val masthead: Masthead?  = getMastheadConfigParser(configInstance).parseMasthead(mastheadJSON)

                //Menu Object
                val menuJSON: JSONObject?  = mRootJson.optJSONObject("menu")
                val menu: Menu?  = getMenuConfigParser(configInstance).parseMenu(menuJSON)

                //Portal Settings Object
                val portalSettingsJSON: JSONObject?  = mRootJson.optJSONObject("portalsettings")
                val portalSettings: PortalSettings?  = getPortalSettingsConfigParser(configInstance).parsePortalSettings(portalSettingsJSON)

                //Replica Object
                val replicaJSON: JSONObject?  = mRootJson.optJSONObject("replica")
                val replica: Replica?  = getReplicaConfigParser(configInstance).parseReplica(replicaJSON)

                //Sections Array
                val sectionsJSON: JSONArray?  = mRootJson.optJSONArray("sections")
                // Section is written out in full because it is not among the imports.
                val sections: List<com.sollario.configlib.model.Section>?  = getSectionsConfigParser(configInstance).parseSections(sectionsJSON)

                //Settings Object
                val settingsJSON: JSONObject?  = mRootJson.optJSONObject("settings")
                val settings: Settings?  = getSettingsConfigParser(configInstance).parseSettings(settingsJSON)

                //Tabs Array
                val tabsJSON: JSONArray?  = mRootJson.optJSONArray("tabs")
                val tabs: List<Tab>?  = getTabsConfigParser(configInstance).parseTabs(tabsJSON)

                //Subscriptions Object
                val subscriptionsJSON: JSONObject?  = mRootJson.optJSONObject("subscriptions")
                val subscriptions: SubscriptionsConfig?  = getSubscriptionsConfigParser(configInstance).parseSubscriptions(subscriptionsJSON)

                // Arguments are positional, so their order must match ConfigModel's constructor.
                // Several neighbours share a type: footer and header are both Toolbar, and
                // cacheKey and id are both String. Swapping any pair would still compile but would
                // put the values in the wrong fields. The null near the end fills a slot that this
                // parser never reads from the JSON.
                configModel = ConfigModel(
                    advertising,
                    app,
                    archive,
                    cacheKey,
                    editionRules,
                    editions,
                    fonts,
                    footer,
                    header,
                    id,
                    kiosk,
                    masthead,
                    menu,
                    portalSettings,
                    replica,
                    sections,
                    settings,
                    tabs,
                    null,
                    subscriptions
                )
                return configModel
            }
        }catch (throwable: Throwable){
            // An exception in any single sub-parser abandons the whole parse. The sections already
            // parsed are dropped, and the caller gets null after the error is reported.
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    throwable
                )
            )
        }
        return null
    }

    /**
     * Each factory builds a new parser with the given configInstance. Overriding one affects only
     * the section that parse reads through it.
     */
    override fun getAppConfigParser(configInstance: ConfigInstance): IAppConfigParser {
        return AppConfigParser(configInstance)
    }

    override fun getAdvertisingConfigParser(configInstance: ConfigInstance): IAdvertisingConfigParser {
        return AdvertisingConfigParser(configInstance)
    }

    override fun getArchiveConfigParser(configInstance: ConfigInstance): IArchiveConfigParser {
        return ArchiveConfigParser(configInstance)
    }

    override fun getEditionRulesParser(configInstance: ConfigInstance): IEditionRulesParser {
        return EditionRulesParser(configInstance)
    }

    override fun getEditionConfigParser(configInstance: ConfigInstance): IEditionsConfigParser {
        return EditionsConfigParser(configInstance)
    }

    override fun getFontsConfigParser(configInstance: ConfigInstance): IFontsConfigParser {
        return FontsConfigParser(configInstance)
    }

    override fun getToolbarConfigParser(configInstance: ConfigInstance): IToolbarConfigParser {
        return ToolbarConfigParser(configInstance)
    }

    override fun getKioskConfigParser(configInstance: ConfigInstance): IKioskConfigParser {
        return KioskConfigParser(configInstance)
    }

    override fun getMastheadConfigParser(configInstance: ConfigInstance): IMastheadConfigParser {
        return MastheadConfigParser(configInstance)
    }

    override fun getMenuConfigParser(configInstance: ConfigInstance): IMenuConfigParser {
        return MenuConfigParser(configInstance)
    }

    override fun getPortalSettingsConfigParser(configInstance: ConfigInstance): IPortalSettingsConfigParser {
        return PortalSettingsConfigParser(configInstance)
    }

    override fun getReplicaConfigParser(configInstance: ConfigInstance): IReplicaConfigParser {
        return ReplicaConfigParser(configInstance)
    }

    /**
     * Unlike most factories, this one declares the concrete SectionsConfigParser as its return
     * type. An override must therefore return that class or a subclass of it, not just any
     * implementation.
     */
    override fun getSectionsConfigParser(configInstance: ConfigInstance): SectionsConfigParser {
        return SectionsConfigParser(configInstance)
    }

    /**
     * Settings likewise returns the concrete SettingsConfigParser, which limits overrides to that
     * class or its subclasses.
     */
    override fun getSettingsConfigParser(configInstance: ConfigInstance): SettingsConfigParser {
        return SettingsConfigParser(configInstance)
    }

    override fun getTabsConfigParser(configInstance: ConfigInstance): ITabsConfigParser {
        return TabsConfigParser(configInstance)
    }

    /**
     * The subscriptions parser is fetched last in parse, but its result goes into the final
     * position of the ConfigModel arguments.
     */
    override fun getSubscriptionsConfigParser(configInstance: ConfigInstance): ISubscriptionsConfigParser {
        return SubscriptionsConfigParser(configInstance)
    }
}
