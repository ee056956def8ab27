/*
 * Maps the app section of a JSON config onto an App model. parseApp reads the scalar fields itself
 * and hands each nested array or object to one of the other parse methods. Those methods are open
 * overrides, so a subclass can replace any single step. Every method returns null for a null input
 * and catches any Throwable, reporting it through ReaderManager.reportError. A failure in one
 * nested part therefore leaves only that field null instead of failing the whole App, and the
 * list-building methods return null rather than an empty list for an empty array.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.App
import com.sollario.configlib.model.CmpConsent
import com.sollario.configlib.model.HelperScreen
import com.sollario.configlib.model.Theme
import com.sollario.configlib.model.TopIcon
import com.sollario.configlib.model.TrackingEvent
import com.sollario.configlib.model.TrackingSystemConfig
import com.sollario.configlib.model.TrackingSystemConfigs
import com.sollario.configlib.util.convertToMap
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import org.json.JSONArray
import org.json.JSONObject

open class AppConfigParser(protected val configInstance: ConfigInstance?) : IAppConfigParser {

    /**
     * Missing scalar keys take org.json defaults (default text, false), so a partial object still
     * yields an App. The result is null only when node is null or a read throws outside the nested
     * helpers.
     */
    override fun parseApp(node: JSONObject?): App? {
        return if (node != null) {
            try {
                val accountGuid = node.optString("accountguid")
                val appLogo = node.optString("applogo")
                val backgroundColor = node.optString("backgroundcolor")
                val customiseTopicsOnLaunch = node.optBoolean("customisetopicsonlaunch")
                val dateTimeFormat = node.optString("datetimeformat")
                val demo = node.optBoolean("demo")
                val flatPlanGuid = node.optString("flatplanguid")
                val guid = node.optString("guid")
                val helperScreens = parseHelperScreens(node.optJSONArray("helperscreens"))
                val hideFabIcon = node.optBoolean("hidefabicon")
                val name = node.optString("name")
                val openMode = node.optString("openmode")
                val overridePrintButtonHide = node.optBoolean("overrideprintbuttonhide")
                val overrideShareButtonHide = node.optBoolean("overridesharebuttonhide")
                val phoneType = node.optString("phonetype")
                val platforms = parseAppPlatforms(node.optJSONArray("platforms"))
                val psReaderApiKey = node.optString("psreaderapikey")
                val readerSkin = node.optString("readerskin")
                val readerType = node.optString("readertype")
                val removeNewLines = node.optBoolean("removenewlines")
                val shortName = node.optString("shortname")
                val splashUrl = node.optString("splashurl")
                val tabletType = node.optString("tablettype")
                val copyright = node.optString("copyright")
                val theme = parseAppTheme(node.optJSONObject("theme"))
                // The "tracking" array wins; "analytics" is read only when "tracking" is missing
                // or not an array. For example, an object with only "analytics":[...] still yields
                // tracking systems.
                val trackingSystems = parseTrackingSystems(node.optJSONArray("tracking")
                        ?: node.optJSONArray("analytics"))
                val version = node.optString("version")
                // Keys are case-sensitive in org.json, so this one must appear as "watermarkURL",
                // unlike the all-lowercase keys around it.
                val watermarkUrl = node.optString("watermarkURL")
                val keys = parseKeys(node.optJSONObject("keys"))
                val cmpConsent = parseCmpConsent(node.optJSONObject("cmpconsent"))
                App(
                        accountGuid,
                        appLogo,
                        backgroundColor,
                        customiseTopicsOnLaunch,
                        dateTimeFormat,
                        demo,
                        flatPlanGuid,
                        guid,
                        helperScreens,
                        hideFabIcon,
                        name,
                        openMode,
                        copyright,
                        overridePrintButtonHide,
                        overrideShareButtonHide,
                        phoneType,
                        platforms,
                        psReaderApiKey,
                        readerSkin,
                        readerType, removeNewLines, shortName, splashUrl, tabletType, theme,
                        trackingSystems,
                        version, watermarkUrl, keys, cmpConsent)
            } catch (exception: Throwable) {
                // javaClass is the runtime class, so a subclass of this open parser is named by
                // its own simple name in the report.
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
                null
            }
        } else {
            null
        }
    }

    /**
     * Copies every top-level key into a string map, converting non-string values to text with
     * optString; for example {"a":"x","n":5} gives {a=x, n=5}. An empty object gives an empty map,
     * not null, unlike the array parsers below.
     */
    override fun parseKeys(node: JSONObject?): HashMap<String, String>? {
        return if (node != null) {
            try {
                val keys = HashMap<String, String>()
                val keysKeys = node.keys()
                var currentKey: String?
                var currentNode: String?
                while (keysKeys.hasNext()) {
                    currentKey = keysKeys.next()
                    currentNode = node.optString(currentKey)
                    keys[currentKey] = currentNode
                }
                keys
            } catch (exception: Throwable) {
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
                null
            }
        } else {
            null
        }
    }

    /**
     * Builds one TrackingSystemConfig per object element of the array and skips elements that are
     * not objects, so an array of only such elements returns an empty TrackingSystemConfigs rather
     * than null. A null or empty array returns null. An exception part way through discards the
     * entries already added and also returns null.
     */
    override fun parseTrackingSystems(node: JSONArray?): TrackingSystemConfigs? {
        var results: TrackingSystemConfigs?
        if (node != null) {
            try {
                val numberOfNodes = node.length()
                if (numberOfNodes > 0) {
                    results = TrackingSystemConfigs()
                    // These holders are declared once and overwritten on every pass. Each one is
                    // reassigned before use in each iteration, so no value carries over from the
                    // previous element.
                    var currentNode: JSONObject?
                    var androidId: String
                    var defaultEventProperties: HashMap<String, String>?
                    var eventNode: JSONArray?
                    var tracking: List<TrackingEvent>?
                    var iosId: String
                    var overrides: HashMap<String, HashMap<String, String>>?
                    var overridesKeys: Iterator<String>
                    var overrideKey: String
                    var overridesOverride: JSONObject?
                    var overridesOverrideValue: HashMap<String, String>?
                    var trackerType: String
                    var useConfig: Boolean
                    var webId: String
                    for (i in 0 until numberOfNodes) {
                        currentNode = node.optJSONObject(i)
                        if (currentNode != null) {
                            androidId = currentNode.optString("androidId")
                            defaultEventProperties = currentNode.optJSONObject("defaultEventProperties")?.convertToMap()
                            // Events come from "events", or from "trackerEvents" only when
                            // "events" is absent or not an array. parseTrackingEvents gives null
                            // for both a missing and an empty array.
                            eventNode = currentNode.optJSONArray("events") ?: currentNode.optJSONArray("trackerEvents")
                            tracking = parseTrackingEvents(eventNode)
                            iosId = currentNode.optString("iosId")
                            val currentOverridesNode = currentNode.optJSONObject("overrides")
                            // A present "overrides" object gives a map, possibly empty; a missing
                            // one gives null. Because overrides is set in both branches, the
                            // previous element's map is never reused.
                            if (currentOverridesNode != null) {
                                overrides = HashMap()
                                overridesKeys = currentOverridesNode.keys()
                                while (overridesKeys.hasNext()) {
                                    overrideKey = overridesKeys.next()
                                    overridesOverride = currentOverridesNode.optJSONObject(overrideKey)
                                    overridesOverrideValue = overridesOverride?.convertToMap()
                                    // Entries whose value is not a JSON object give a null
                                    // overridesOverride and are dropped; for example
                                    // {"a":{...},"b":"x"} keeps only a.
                                    if (overridesOverrideValue != null)
                                        overrides[overrideKey] = overridesOverrideValue
                                }
                            } else {
                                overrides = null
                            }
                            // "type" takes precedence, and its fallback is the "trackerType"
                            // value; so an element with only "trackerType":"x" yields "x".
                            trackerType = currentNode.optString("type", currentNode.optString("trackerType"))
                            useConfig = currentNode.optBoolean("useconfig")
                            webId = currentNode.optString("webId")
                            results.add(TrackingSystemConfig(androidId, defaultEventProperties, tracking, iosId, overrides, trackerType, useConfig, webId))
                        }
                    }
                } else {
                    results = null
                }
            } catch (exception: Throwable) {
                results = null
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
            }
        } else {
            results = null
        }
        return results
    }

    /**
     * Null or empty input returns null. Otherwise the result holds one TrackingEvent per object
     * element in array order, so an array of only non-object elements gives an empty list. Any
     * exception drops the partial list and returns null.
     */
    override fun parseTrackingEvents(node: JSONArray?): List<TrackingEvent>? {
        var results: ArrayList<TrackingEvent>? = null
        if (node != null) {
            try {
                val numberOfNodes = node.length()
                if (numberOfNodes > 0) {
                    var currentNode: JSONObject?
                    var eventNameNodeValue: String
                    var eventTypeNodeValue: String
                    var configKeyNodeValue: String
                    var propertiesNodeValue: HashMap<String, String>?
                    results = ArrayList()
                    // numberOfNodes is at least 1 here, so 0..numberOfNodes - 1 covers every index
                    // once.
                    for (i in 0..numberOfNodes - 1) {
                        currentNode = node.optJSONObject(i)
                        if (currentNode != null) {
                            configKeyNodeValue = currentNode.optString("configKey")
                            eventNameNodeValue = currentNode.optString("eventName")
                            eventTypeNodeValue = currentNode.optString("eventType")
                            // properties is null when the key is missing or its value is not an
                            // object.
                            propertiesNodeValue = currentNode.optJSONObject("properties")?.convertToMap()
                            results!!.add(TrackingEvent(configKeyNodeValue, eventNameNodeValue, eventTypeNodeValue, propertiesNodeValue))
                        }
                    }
                }
            } catch (exception: Throwable) {
                results = null
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
            }
        }
        return results
    }

    /**
     * Reads six string fields with no nested parsing. Missing keys give default text rather than
     * null, so any non-null node yields a CmpConsent unless a read throws.
     */
    override fun parseCmpConsent(node: JSONObject?): CmpConsent? {
        if (node != null) {
            try {
                val accountId = node.optString("accountId")
                val ccpaGroupPmID = node.optString("ccpaGroupPmId")
                val gdprGroupPmID = node.optString("gdprGroupPmId")
                val pmID = node.optString("pmId")
                val propertyIdAndroid = node.optString("propertyIdAndroid")
                val propertyNameAndroid = node.optString("propertyNameAndroid")
                return CmpConsent(accountId, ccpaGroupPmID, gdprGroupPmID, pmID, propertyIdAndroid, propertyNameAndroid)
            } catch (exception: Throwable) {
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
                return null
            }
        } else {
            return null
        }
    }

    /**
     * Returns null for null, empty or failing input. Each object element becomes a HelperScreen
     * whose topicons and video go through parseTopIcons and parseVideo, so either can be null
     * while the screen itself is kept.
     */
    override fun parseHelperScreens(node: JSONArray?): List<HelperScreen>? {
        var results: ArrayList<HelperScreen>? = null
        if (node != null) {
            try {
                val numberOfNodes = node.length()
                if (numberOfNodes > 0) {
                    results = ArrayList()
                    val nodeStringColor = "color"
                    val nodeStringDescription = "description"
                    val nodeStringLargeLandscape = "largelandscape"
                    val nodeStringLargePortrait = "largeportrait"
                    val nodeStringPhone = "phone"
                    val nodeStringTextColor = "textcolor"
                    val nodeStringTitle = "title"
                    val nodeStringTopIcons = "topicons"
                    val nodeStringVideo = "video"
                    var currentNode: JSONObject?
                    var screen: HelperScreen
                    for (i in 0..numberOfNodes - 1) {
                        currentNode = node.optJSONObject(i)
                        if (currentNode != null) {
                            screen = HelperScreen(
                                    currentNode.optString(nodeStringColor),
                                    currentNode.optString(nodeStringDescription),
                                    currentNode.optString(nodeStringLargeLandscape),
                                    currentNode.optString(nodeStringLargePortrait),
                                    currentNode.optString(nodeStringPhone),
                                    currentNode.optString(nodeStringTextColor),
                                    currentNode.optString(nodeStringTitle),
                                    parseTopIcons(currentNode.optJSONArray(nodeStringTopIcons)),
                                    parseVideo(currentNode.optJSONObject(nodeStringVideo)))
                            results!!.add(screen)
                        }
                    }
                    // trimToSize drops spare capacity once the count is final. The list can still
                    // be empty here if no element was an object.
                    results!!.trimToSize()
                    return results
                }
            } catch (exception: Throwable) {
                // The return inside the try is skipped, so control falls through to the final
                // return null and the partially built list is discarded.
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
            }
        }
        return null
    }

    /**
     * Only a "brightcove" sub-object produces a TemplateVideo; a video object without it gives
     * null. Because templateVideo is assigned before its fields are set, a setter that throws
     * still leaves the partly filled object to be returned.
     */
    override fun parseVideo(node: JSONObject?): TemplateVideo? {
        var templateVideo: TemplateVideo? = null
        if (node != null) {
            try {
                val nodeBrightCove = node.optJSONObject("brightcove")
                if (nodeBrightCove != null) {
                    templateVideo = TemplateVideo()
                    templateVideo.videoId = nodeBrightCove.optString("id")
                    templateVideo.videoAccountId = nodeBrightCove.optString("accountid")
                    templateVideo.videoAccountPolicy = nodeBrightCove.optString("policykey")
                }
            } catch (exception: Throwable) {
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
            }
        }
        return templateVideo
    }

    /**
     * Follows the same pattern as parseHelperScreens: null for null, empty or failing input, and
     * one TopIcon per object element, with non-object elements skipped.
     */
    override fun parseTopIcons(node: JSONArray?): List<TopIcon>? {
        var results: ArrayList<TopIcon>? = null
        if (node != null) {
            try {
                val numberOfNodes = node.length()
                if (numberOfNodes > 0) {
                    results = ArrayList()
                    val nodeStringIcon = "icon"
                    val nodeStringIconColor = "iconcolor"
                    var currentNode: JSONObject?
                    for (i in 0..numberOfNodes - 1) {
                        currentNode = node.optJSONObject(i)
                        if (currentNode != null) {
                            results.add(
                                    TopIcon(
                                            currentNode.optString(nodeStringIcon),
                                            currentNode.optString(nodeStringIconColor)))
                        }
                    }
                    results.trimToSize()
                    return results
                }
            } catch (exception: Throwable) {
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
            }
        }
        return null
    }

    /**
     * Each element is read with optInt, so non-numeric entries become 0 instead of being skipped;
     * for example [1,"2","x"] gives [1, 2, 0]. The list length therefore equals the array length.
     */
    override fun parseAppPlatforms(node: JSONArray?): List<Int>? {
        var results: ArrayList<Int>? = null
        if (node != null) {
            try {
                val numberOfNodes = node.length()
                if (numberOfNodes > 0) {
                    results = ArrayList()
                    for (i in 0..numberOfNodes - 1) {
                        results.add(node.optInt(i))
                    }
                    results.trimToSize()
                    return results
                }
            } catch (exception: Throwable) {
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
            }
        }
        return null
    }

    /**
     * Reads one boolean and five string fields. Missing keys take defaults, so only a null node or
     * a thrown exception yields null.
     */
    override fun parseAppTheme(node: JSONObject?): Theme? {
        if (node != null) {
            try {
                val brandColor = node.optString("brandcolor")
                val darkFontsAndIcons = node.optBoolean("darkfontsandicons")
                val primaryColor = node.optString("primarycolor")
                val primaryFont = node.optString("primaryfont")
                val secondaryColor = node.optString("secondarycolor")
                val secondaryFont = node.optString("secondaryfont")
                return Theme(brandColor, darkFontsAndIcons, primaryColor, primaryFont, secondaryColor, secondaryFont)
            } catch (exception: Throwable) {
                ReaderManager.reportError(ContentException(
                        ContentException.Reason.EXCEPTION,
                        javaClass.simpleName,
                        exception))
                return null
            }
        } else {
            return null
        }
    }
}
