/*
 * Groups the string keys and values shared by the template configuration: state names, item type
 * names, setting values, preference file and key names, font roles, text size scales and action
 * names. Every group except the TemplateFonts enum is an open class whose constants sit in a
 * companion object, so they are read as TemplateConsts.Group.NAME without an instance.
 * TemplateTextSize is the only group with logic. It maps between text size names and scale factors
 * in both directions, with medium as the fallback.
 */
package com.sollario.configlib.util

open class TemplateConsts {

    /**
     * Values compared against a toolbar item's state; makeDefaultState uses STATE_SHOW_WHEN_PUSHED
     * to add an ACTIVE copy and hide the default state.
     */
    open class TemplateCustomStates{
        companion object {
            const val STATE_SHOW_WHEN_PUSHED = "ShowWhenPushed"
            const val STATE_SHOW_WHEN_SECTION_ARTICLE_SELECTED = "ShowWhenSectionArticleSelected"
        }
    }

    /**
     * Item type strings compared against ToolbarItem.type. makeDefaultState rewrites TYPE_ICON to
     * "image" and TYPE_BUTTON_TEXT to "text", and neither of those values appears in this list.
     */
    open class TemplateCustomItemTypes{

        companion object{
            const val TYPE_VIEW = "view"
            const val TYPE_ERROR = "errorMessage"
            const val TYPE_EDITVIEW = "editView"
            const val TYPE_OLD_CONTENT = "oldContent"
            const val TYPE_EDITION_STORAGE = "editionStorage"
            const val TYPE_EDITION_UPDATE = "editionUpdate"
            const val TYPE_CUSTOM = "custom"
            const val TYPE_BUTTON_TEXT = "textButton"
            const val TYPE_DATA = "data"
            const val TYPE_DATE = "date"
            const val TYPE_DATE_BOOKMARK = "bookmarkDate"
            const val TYPE_SECTION = "section"
            const val TYPE_SECTION_BOOKMARK = "bookmarkSection"
            const val TYPE_LOGIN = "login"
            const val TYPE_LOGO = "logo"
            const val TYPE_LOGO_BOOKMARK = "bookmarkLogo"
            const val TYPE_SUBMENU = "submenu"
            const val TYPE_KEYLINE_VERTICAL = "verticalKeyline"
            const val TYPE_CONTACT = "contact"
            const val TYPE_DELETE_ACCOUNT = "deleteAccount"
            const val TYPE_PRIVACY_OPTIONS = "privacyOptions"
            const val TYPE_TEXTVIEW = "textView"
            const val TYPE_DIVIDER = "divider"
            const val TYPE_TOGGLE = "toggleItem"
            const val TYPE_DEBUG_APPCODE = "appShortCode"
            const val TYPE_DEBUG_DETAILS = "debugDetails"
            const val TYPE_TEXTSIZE = "textsize"
            const val TYPE_WORKING = "workingDialog"
            const val TYPE_WEBVIEW = "webview"
            const val TYPE_ACCESS_EXPIRED = "accessExpired"
            const val TYPE_DEVELOPER = "developer"
            /**
             * Only used as a legacy value: makeDefaultState turns it into "image" on the config.
             */
            const val TYPE_ICON = "icon"
            const val TYPE_VIDEO_BRIGHTCOVE = "brightcove"
            const val TYPE_HELPER = "helper"

        }
    }

    /**
     * Identifiers for the text size options and the flag settings; these strings differ from the
     * TemplateTextSize names, e.g. "textSizeLarge" here against "large" there.
     */
    open class TemplateCustomValues{

        companion object{
            const val TEXT_SIZE_SMALL = "textSizeSmall"
            const val TEXT_SIZE_MEDIUM = "textSizeMedium"
            const val TEXT_SIZE_LARGE = "textSizeLarge"
            const val TEXT_SIZE_XLARGE = "textSizeXLarge"
            const val FLAGS_DOWNLOAD_WIFI_ONLY = "downloadOnWifiOnly"
            const val FLAGS_DOWNLOAD_LOW_RES_IMAGES = "downloadLowResImages"
            const val FLAGS_USE_PUBLISHED = "usePublishedEditions"
            const val FLAGS_DEBUG = "debug"
        }
    }

    open class TemplateCustomPrefs{

        companion object{
            const val FILE_TEMPLATE_PREFS = "templatePrefs"
            const val FILE_LOW_RES_EDITIONS = "lowResEditions"
        }
    }

    open class TemplateCustomPrefKeys{
        companion object{
            const val PREF_IS_DEBUG_MODE = "isDebugMode"
            const val PREF_APPCODE_CACHE_KEY = "appCodeCacheKey"
            const val PREF_IS_PUBLISHED_MODE = "usePreviewMode"
            const val PREF_LIMIT_DOWNLOAD_TO_WIFI = "limitDownloadsToWifi"
            const val PREF_PREVIOUSLY_OPENED = "previouslyOpened"
            const val PREF_DELETE_EDITIONS_OLDER_THAN = "deleteEditionsOlderThan"
            const val PREF_USE_LOW_RES_IMAGES = "useLowResImages"
            const val PREF_TEXT_SIZE = "prefTextSize"
        }
    }

    /**
     * Font roles as enum constants rather than strings, so they compare by identity and their
     * ordinals follow the declaration order.
     */
    enum class TemplateFonts{
        FONT_HEADLINE,
        FONT_SUBHEADLINE,
        FONT_DESCRIPTION,
        FONT_TITLE,
        FONT_SUBTITLE
    }


    /**
     * Scale factors relative to medium at 1.0; e.g. large is 1.5 times the medium size and small
     * is 0.85 times.
     */
    open class TemplateTextSize {
        companion object {
            //sizes
            const val TEXT_SIZE_XLARGE: Float  = 2f
            const val TEXT_SIZE_LARGE: Float  = 1.5f
            const val TEXT_SIZE_MEDIUM: Float  = 1.0f
            const val TEXT_SIZE_SMALL: Float  = 0.85f


            //names
            const val TEXT_SIZE_NAME_XLARGE: String  = "extra-large"
            const val TEXT_SIZE_NAME_LARGE: String  = "large"
            const val TEXT_SIZE_NAME_MEDIUM: String  = "medium"
            const val TEXT_SIZE_NAME_SMALL: String  = "small"

            /**
             * The match is exact and case-sensitive, so any unknown name, including "Large" or an
             * empty string, gives TEXT_SIZE_MEDIUM (1.0); e.g. "large" gives 1.5.
             */
            fun nameToSize(name: String): Float{
                return when (name) {
                    TEXT_SIZE_NAME_XLARGE -> TEXT_SIZE_XLARGE
                    TEXT_SIZE_NAME_LARGE -> TEXT_SIZE_LARGE
                    TEXT_SIZE_NAME_SMALL -> TEXT_SIZE_SMALL
                    TEXT_SIZE_NAME_MEDIUM -> TEXT_SIZE_MEDIUM
                    else -> TEXT_SIZE_MEDIUM
                }
            }

            /**
             * The match uses exact float equality, so only the four constants map to their own
             * names; e.g. 1.5f gives "large", but 1.4f or 1.25f falls back to "medium". Each of
             * the four known names survives a round trip through nameToSize and back.
             */
            fun sizeToName(size: Float): String{
                return when (size) {
                    TEXT_SIZE_XLARGE -> TEXT_SIZE_NAME_XLARGE
                    TEXT_SIZE_LARGE -> TEXT_SIZE_NAME_LARGE
                    TEXT_SIZE_SMALL -> TEXT_SIZE_NAME_SMALL
                    TEXT_SIZE_MEDIUM -> TEXT_SIZE_NAME_MEDIUM
                    else -> TEXT_SIZE_NAME_MEDIUM
                }
            }
        }
    }

    /**
     * Action identifiers, with mixed casing such as "Home" and "login"; ACTION_OPEN_HELPERSCREENS
     * has the same value, "helper", as TYPE_HELPER, and ACTION_DELETE_ACCOUNT has the same value
     * as TYPE_DELETE_ACCOUNT.
     */
    open class TemplateAction{

        companion object{
            const val ACTION_GO_TOSECTION = "BackToSection"
            const val ACTION_OPEN_PAGEBROWSER = "PageBrowser"
            const val ACTION_OPEN_EDITIONS = "Editions"
            const val ACTION_OPEN_MYCONTENT = "MyContent"
            const val ACTION_SETTINGS = "Settings"
            const val ACTION_NONE = "None"
            const val ACTION_CHANGE_TITLE = "ChangeTitle"
            const val ACTION_GO_HOME = "Home"
            const val ACTION_OPEN_HELPERSCREENS = "helper"
            const val ACTION_DISMISS_SETTINGS = "DismissSettings"
            const val ACTION_DISMISS_BOOKMARKS = "DismissBookmarks"
            const val ACTION_LOGIN = "login"
            const val ACTION_DELETE_ALL_DATA = "deleteAllData"
            const val ACTION_DELETE_ACCOUNT = "deleteAccount"
            const val ACTION_TOGGLE_BOOKMARK = "Bookmark"
            const val ACTION_SELECT = "Select"
            const val ACTION_BACK_NAVIGATION = "BackNavigationController"
            const val ACTION_SHARE = "Share"
            const val ACTION_SUBSCRIBE = "Subscribe"
            const val ACTION_PRIVACY_OPTIONS= "privacyOptions"
            const val ACTION_RESTORE_PURCHASES= "restorePurchases"
            const val ACTION_BOOKMARKS_DISMISSED = "bookmarksDismissed"
            const val ACTION_PRINT = "Print"
            const val ACTION_CLICKED_ARTICLE_IMAGE = "clickedImage"
            const val ACTION_SELECT_EDITION = "SelectEdition"
        }
    }
}
