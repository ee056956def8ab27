/*
 * Describes an app's configuration as one value type that nests helper screens, theme, tracking
 * and consent objects, with every field nullable so that absent values read as null.
 */
package com.sollario.configlib.model

import java.util.HashMap

/**
 * Only cmpConsent is a var, so it alone can be reassigned after construction; the generated equals
 * and copy cover every field.
 */
data class App
(
    val accountGuid: String?,
    val appLogo: String?,
    val backgroundColor: String?,
    val customiseTopicsOnLaunch: Boolean?,
    val dateTimeFormat: String?,
    val demo: Boolean?,
    val flatplanGuid: String?,
    val guid: String?,
    val helperScreens: List<HelperScreen>?,
    val hideFabIcon: Boolean?,
    val name: String?,
    val openMode: String?,
    val copyright: String?,
    val overridePrintButtonHide: Boolean?,
    val overrideShareButtonHide: Boolean?,
    val phoneType: String?,
    val platforms: List<Int>?,
    val psreaderApiKey: String?,
    val readerSkin: String?,
    val readerType: String?,
    val removeNewLines: Boolean?,
    val shortname: String?,
    val splashUrl: String?,
    val tabletType: String?,
    val theme: Theme?,
    val tracking: TrackingSystemConfigs?,
    val version: String?,
    val watermarkURL: String?,
    val keys: HashMap<String, String>?,
    var cmpConsent: CmpConsent?
)
