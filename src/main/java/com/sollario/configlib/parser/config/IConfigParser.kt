/*
 * Factory contract that hands out one parser per configuration section, each created for a given
 * ConfigInstance, so a custom configuration can swap in its own parser for any section.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance

interface IConfigParser {

    fun getAdvertisingConfigParser(configInstance: ConfigInstance): IAdvertisingConfigParser
    fun getAppConfigParser(configInstance: ConfigInstance): IAppConfigParser
    fun getArchiveConfigParser(configInstance: ConfigInstance): IArchiveConfigParser
    fun getEditionConfigParser(configInstance: ConfigInstance): IEditionsConfigParser
    fun getEditionRulesParser(configInstance: ConfigInstance): IEditionRulesParser
    fun getFontsConfigParser(configInstance: ConfigInstance): IFontsConfigParser
    fun getKioskConfigParser(configInstance: ConfigInstance): IKioskConfigParser
    fun getMastheadConfigParser(configInstance: ConfigInstance): IMastheadConfigParser
    fun getMenuConfigParser(configInstance: ConfigInstance): IMenuConfigParser
    fun getPortalSettingsConfigParser(configInstance: ConfigInstance): IPortalSettingsConfigParser
    fun getReplicaConfigParser(configInstance: ConfigInstance): IReplicaConfigParser
    /**
     * Sections and settings are typed as the concrete SectionsConfigParser and
     * SettingsConfigParser classes. An implementation can therefore only return those classes or
     * their subclasses, not some other ISectionsConfigParser or ISettingsConfigParser.
     */
    fun getSectionsConfigParser(configInstance: ConfigInstance): SectionsConfigParser
    fun getSettingsConfigParser(configInstance: ConfigInstance): SettingsConfigParser
    fun getSubscriptionsConfigParser(configInstance: ConfigInstance): ISubscriptionsConfigParser
    fun getTabsConfigParser(configInstance: ConfigInstance): ITabsConfigParser
    fun getToolbarConfigParser(configInstance: ConfigInstance): IToolbarConfigParser
}
