/*
 * Turns tracking-event property templates into concrete strings, using the configuration held by
 * the builder. parseParams merges the default properties with the per-event properties. Each value
 * first passes through populateValue, which replaces event-specific tokens from the caller's
 * eventParams via getParamValue. It then passes through applyGlobalParams, which replaces app,
 * device and user tokens via getGlobalParamValue. Both lookups read overrideValues to swap
 * built-in results for configured text. Every step is open, so concrete ITrackingSystem subclasses
 * can replace any stage.
 */
package com.sollario.container.manager.tracking

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import com.sollario.configlib.model.TrackingEvent
import com.sollario.container.R
import com.sollario.container.manager.IContainerSecurityManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.timessdk.sdk.manager.ITrackingSystem
import com.sollario.utilities.DeviceUtils
import com.sollario.utilities.MiscUtils
import com.sollario.utilities.NetworkUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class BaseTrackingSystem<T : BaseTrackingBuilder>(private val builder: T) : ITrackingSystem {
    //Default properties added to every event
    val defaultEventProperties: Map<String, String> = builder.config.defaultEventProperties ?: mutableMapOf()

    /**
     * These are the only tokens applyGlobalParams will replace; a token handled by
     * getGlobalParamValue but missing here is left in the text.
     */
    val globalParams = listOf(
        "%ORIENTATION%",
        "%CONNECTIVITY_TYPE%",
        "%CONNECTION%",
        "%APP_VERSION%",
        "%USER_AUTH_LEVEL%",
        "%USER_AUTH_TYPE%",
        "%USER_REGISTERED%",
        "%CUSTOMER_TYPE%",
        "%CUSTOMER_ID%",
        "%PLATFORM%",
        "%DEVICE%",
        "%DEVICE_TYPE%",
        "%DEVICE_ADVERTISING_ID%",
        "%LATEST_EDITION%",
        "%BUNDLE_ID%",
        "%EDITION_NAME%",
        "%USERID%",
        "%EMAIL%",
        "%DEVICE_ID%",
        "%TIMESTAMP%",
        "%EDITION_REGION%",
        "%PAGE_SITE_REGION%",
        "%REGION%",
        "%DEVICE_INFO%",
        "%OS_VERSION%",
        "%OS%",
        "%PARENT_SITE%",
        "%PARENT_SITE_REGION%"
    )

    protected var activity: Activity? = null

    init {
        // Kept only when the context really is an Activity; otherwise activity stays null.
        activity = builder.context as? Activity
    }

    /**
     * Returns the first configured event whose name matches, or null when the config has no events
     * or none match; entries may be null, hence the safe call.
     */
    open fun trackerEventTemplateFromName(eventName: String): TrackingEvent? {
        return builder.config.events?.firstOrNull { it?.eventName == eventName }
    }

    /**
     * Example: defaults {"os":"%OS%"}, properties {"title":"%TITLE%"} and eventParams
     * {"%TITLE%":"Home"} give {"os":<Build.VERSION.RELEASE>, "title":"Home"}; null properties
     * yields only the defaults.
     */
    open fun parseParams(
        properties: Map<String, String>?,
        eventParams: Map<String, Any>?,
        defaultEventProperties: Map<String, String>
    ): Map<String, String> {
        val params = mutableMapOf<String, String>()

        defaultEventProperties.forEach {
            // Event tokens are resolved before global ones, so an event value that itself contains
            // a global token gets expanded too.
            params[it.key] = applyGlobalParams(populateValue(it.value, eventParams))
        }

        // Applied after the defaults, so a property with the same key replaces the default entry.
        if (properties != null) {
            properties.forEach {
                params[it.key] = applyGlobalParams(populateValue(it.value, eventParams))
            }
        }
        return params
    }

    /**
     * Keys of eventParams are the tokens themselves, percent signs included, and each is matched
     * case-insensitively; a value without '%' or a null map returns the input unchanged.
     */
    open fun populateValue(value: String, eventParams: Map<String, Any>?): String {
        var d = value
        if (!value.contains("%")) return d

        if (eventParams != null) {
            eventParams.forEach { (key) ->
                if (d.contains(key, true)) {
                    // Works on the running result, so text inserted by an earlier key can be
                    // matched by a later key.
                    d = d.replace(key, getParamValue(key, eventParams), true)
                }
            }
        }
        return d
    }

    /**
     * For the named date and status tokens, the input value must be a String, because it is cast
     * directly; these tokens are reformatted or remapped using the override map found for that
     * token.
     */
    open fun getParamValue(param: String, inputParams: Map<String, Any>): String {
        val overrides = overrideValues(param)

        return when (param) {
            "%DATE%", "%EDDATE%", "%PUBLISHED_DATE%", "%ARTICLEPUBTIME%" -> {
                var value = inputParams[param] as String

                // Without a non-empty "format" override, the date value is returned exactly as
                // supplied.
                val format = overrides["format"] ?: ""
                if (format.isNotEmpty())
                {
                    // Numeric strings are treated as epoch seconds: "1700000000" becomes
                    // Date(1700000000000) and is then rendered with the override format in the
                    // default locale.
                    if (value.isNotEmpty() && value.toDoubleOrNull() != null) {
                        val date = Date(value.toLong() * 1000) // *1000 is to convert seconds to milliseconds
                        val sdf = SimpleDateFormat(format, Locale.getDefault()) // the format of your date
                        value = sdf.format(date)
                    }
                    else if (value.isNotEmpty() && param == "%EDDATE%") {
                        // Non-numeric %EDDATE% text is parsed with a slash pattern and re-emitted.
                        // Its slash parts are reversed and joined with '-', then parsed as
                        // yyyy-MM-dd before the override format is applied.
                        val eddate = SimpleDateFormat("mm/dd/yyyy", Locale.getDefault()).parse(value)
                        val reformatted = SimpleDateFormat("dd/mm/yyyy", Locale.getDefault()).format(eddate)
                        val reversed: List<String> = (reformatted.split("/").asReversed())
                        val dateYMD = reversed.joinToString("-")
                        val sdf = SimpleDateFormat(format, Locale.getDefault())
                        value = sdf.format(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateYMD))
                    }
                    else if (value.isNotEmpty() && param == "%DATE%") {
                        // Expects "DD/MM/YYYY:HH/mm": the part before ':' is reversed into
                        // "YYYY-MM-DD" and the time parts are joined with ':', giving "YYYY-MM-DD
                        // HH:mm" for parsing.
                        val dateAndTime = value.split(":")
                        val dateParts = dateAndTime[0].split("/")
                        val timeParts = dateAndTime[1].split("/")
                        val reversed: List<String> = (dateParts.asReversed())
                        val reformatted = "${reversed.joinToString("-")} ${timeParts.joinToString(":")}"
                        val parse = SimpleDateFormat("yyyy-MM-dd HH:mm")
                        value = SimpleDateFormat(format).format(parse.parse(reformatted))
                    }
                }

                value
            }
            "%SUBSCRIBER%" -> {
                var status = inputParams[param] as String

                // Only "metered" and "premium" are remapped, and only when the override map has
                // that exact key; any other status passes through.
                if (status == "metered" || status == "premium") {
                    overrides[status]?.let {
                        status = it
                    }
                }

                status
            }
            "%TYPE%" -> {
                val type = inputParams[param] as String
                "todo"
            }
            "%ARTICLE_DIRECT_CONVERSION%" -> {
                var directConversion = inputParams[param] as String

                // "true"/"false" are replaced by the override text keyed by that same word, when
                // present.
                if (directConversion == "true" || directConversion == "false")
                    overrides[directConversion]?.let {
                        directConversion = it
                    }

                directConversion
            }
            "%PURCHASE_ARTICLE_ACCESS_LEVEL%" -> {
                var accessLevel = inputParams[param] as String

                // Example: overrides {"%PURCHASE_ARTICLE_ACCESS_LEVEL%":"", "premium":"paid"} turn
                // "premium" into "paid".
                if (accessLevel == "metered" || accessLevel == "premium") {
                    overrides[accessLevel]?.let {
                        accessLevel = it
                    }
                } else {
                    accessLevel = "todo"
                }

                accessLevel
            }
            else -> {
                // Other tokens keep a String value as is; any other value uses toString(), so a
                // null entry becomes "null".
                inputParams[param].let {
                    it as? String ?: it.toString()
                }
            }
        }
    }

    /**
     * Scans every override group and keeps the last one whose map contains the token as a key;
     * returns an empty map when no group does. The chosen map also carries the replacement keys,
     * such as "androidphone".
     */
    open fun overrideValues(eventParam: String): Map<String, String> {
        var overrides: Map<String, String> = emptyMap()

        builder.config.overrides?.forEach { (_, param) ->
            if(param.containsKey(eventParam))
            {
                overrides = param
            }
        }

        return overrides
    }

    /**
     * Each listed token present in the text, in any case, is computed by getGlobalParamValue and
     * replaced everywhere in the current result.
     */
    open fun applyGlobalParams(value: String): String {
        var d = value
        if (!value.contains("%")) return d

        globalParams.forEach {
            if (d.contains(it, true)) {
                d = d.replace(it, getGlobalParamValue(it), true)
            }
        }

        return d
    }

    /**
     * Most branches return directly; a few yield their value as the when result, which the outer
     * return passes back.
     */
    open fun getGlobalParamValue(param: String): String {
        val overrides:Map<String, String> = overrideValues(param)

        return when (param) {
            "%APP_VERSION%" -> {
                return MiscUtils.getAppVersion(builder.context)
            }
            "%DEVICE%" -> {
                // An override set to an empty string falls back to the default device label.
                return if (DeviceUtils.isPhone(builder.context)) {
                    //Android phone override
                    overrides["androidphone"]?.let {
                        return if (it.isNotEmpty()) it else "android phone"
                    } ?: "android phone"
                } else {
                    //Android tablet override
                    overrides["androidtablet"]?.let {
                        return if (it.isNotEmpty()) it else "android tablet"
                    } ?: "android tablet"
                }
            }
            "%DEVICE_TYPE%" -> {
                return if (DeviceUtils.isPhone(builder.context)) "mobile" else "tablet"
            }
            "%ORIENTATION%" -> {
                // Any orientation other than landscape, including undefined, is reported as
                // portrait.
                if (builder.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    return "landscape"
                return "portrait"
            }
            "%PLATFORM%" -> {
                return "android"
            }
            "%DEVICE_ID%" -> {
                return Build.MODEL
            }
            "%CONNECTIVITY_TYPE%", "%CONNECTION%" -> {
                // Reports "offline" when not connected, "wifi" on Wi-Fi, and otherwise the network
                // class string from NetworkUtils.
                return if (NetworkUtils.isConnected(builder.context)) {
                    if (NetworkUtils.isConnectedWifi(builder.context)) {
                        "wifi"
                    } else {
                        NetworkUtils.getNetworkClass(builder.context)
                    }
                } else {
                    "offline"
                }
            }
            "%OS%", "%OS_VERSION%" -> {
                return Build.VERSION.RELEASE
            }
            "%BUNDLE_ID%" -> {
                return builder.context.packageName
            }
            "%USER_REGISTERED%", "%CUSTOMER_TYPE%" -> {
                // Override keys "registered"/"anonymous" win when present; otherwise the if
                // expression yields the default label as this branch's value.
                if (ReaderManagerInstance.getInstance().securityManager.isLoggedIn) {
                    overrides["registered"]?.let {
                        return it
                    } ?: "registered"
                } else {
                    overrides["anonymous"]?.let {
                        return it
                    } ?: "not registered"
                }
            }
            "%USER_AUTH_LEVEL%" -> {
                val loggedIn =
                    ReaderManagerInstance.getInstance().securityManager.isLoggedIn
                // When an override group exists, logged-in users get "premiumLoggedIn" or
                // "premium" and others get "anonymous" override text; without one, the plain
                // labels are used.
                if (overrides.isNotEmpty()) {
                    if (!loggedIn) {
                        return overrides["anonymous"] ?: "anonymous"
                    } else overrides["premiumLoggedIn"]?.let {
                        return it
                    } ?: return "premium"
                } else if (!loggedIn) return "anonymous"
                    return "premium"
            }
            "%CUSTOMER_ID%" -> {
                var customerId =
                    (ReaderManagerInstance.getInstance().securityManager as IContainerSecurityManager).getCustomerId().orEmpty()
                if (overrides.isNotEmpty()) {
                    //Append a prefix onto the Customer Id
                    overrides["customerId"]?.let {
                        if (!TextUtils.isEmpty(it)) {
                            // The prefix is prepended only when both prefix and id are non-empty:
                            // prefix "X-" with id "42" gives "X-42", while an empty id stays
                            // empty.
                            customerId = if (!TextUtils.isEmpty(customerId)) it + customerId else ""
                        }
                    }
                }

                customerId
            }
            "%USER_AUTH_TYPE%" -> {
                val securityManager = ReaderManagerInstance.getInstance().securityManager
                // Other security manager types fall through to "guest". Login takes precedence
                // over subscription, and "iap" is only distinguished when overrides exist.
                if (securityManager is IContainerSecurityManager) {
                    val isLoggedIn = securityManager.isLoggedIn
                    var hasSubscription = securityManager.getPaymentsManager()?.hasSubscription("Reader") ?: false
                    return if (overrides.isNotEmpty()) {
                        if (isLoggedIn) {
                            overrides["loggedIn"]?.let {
                                return it
                            } ?: return "registered"
                        } else if (hasSubscription) {
                            overrides["inAppPurchase"]?.let {
                                return it
                            } ?: "iap"
                        } else {
                            overrides["anonymous"]?.let {
                                return it
                            } ?: "guest"
                        }
                    } else {
                        if (isLoggedIn) "registered" else "guest"
                    }
                }
                "guest"
            }
            "%TIMESTAMP%" -> {
                return System.currentTimeMillis().toString()
            }
            "%LATEST_EDITION%" -> {
                // Gives today's date as MM/dd/yyyy in the device locale.
                val date = System.currentTimeMillis()
                val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
                return sdf.format(date)
            }
            "%EDITION_NAME%" -> {
                return System.currentTimeMillis().toString()
            }
            "%EDITION_REGION%" -> {
                // All region tokens resolve to the same string resource.
                return builder.context.getString(R.string.analytics_region)
            }
            "%DEVICE_INFO%" -> {
                return Build.MODEL
            }
            "%PAGE_SITE_REGION%" -> {
                return builder.context.getString(R.string.analytics_region)
            }
            "%PARENT_SITE_REGION%" -> {
                return builder.context.getString(R.string.analytics_region)
            }
            "%REGION%" -> {
                return builder.context.getString(R.string.analytics_region)
            }
            else -> {
                return "todo"
            }
        }
    }

    /**
     * Maps a short app code to an edition region name; unrecognised codes give "uk".
     */
    open fun getEditionRegion(shortAppCode:String): String {
    return when (shortAppCode) {
        "TIMIRE" -> {
            "ireland"
        }
        "THETIM" -> {
            "national"
        }
        "TIMSCO" -> {
            "scotland"
        }
        "TIMULS" -> {
            "ulster"
        }
        else -> {
            "uk"
        }
    }

    }

    /**
     * Differs from getEditionRegion: "THETIM" maps to "uk", and "TIMSCO"/"TIMULS" map to "row".
     */
    open fun getParentSiteRegion(shortAppCode:String): String {
        return when (shortAppCode) {
            "TIMIRE" -> {
                "ireland"
            }
            "THETIM" -> {
                "uk"
            }
            "TIMSCO", "TIMULS" -> {
                "row"
            }
            else -> {
                "uk"
            }
        }
    }
}
