/*
 * Turns toolbar JSON into the Toolbar, ToolbarConfig and ToolbarItem models. parseToolbar reads
 * the three side paddings first and hands them to each per-template ToolbarConfig, which passes
 * each side's padding into parseToolbarItems. Items are parsed recursively; each gets a default
 * state from stateMachineUtils and an action that parseItemAction builds through makeAction.
 * Smaller nodes (padding, keyline, size, corners, hide-on lists, pop-over headers and
 * alternatives) each have their own parser. Most parsers override IToolbarConfigParser, and
 * parseItemAction and stateMachineUtils are open, so a subclass can change how items map to
 * actions and states.
 */
package com.sollario.configlib.parser.config

import com.sollario.configlib.ConfigInstance
import com.sollario.configlib.model.Alternative
import com.sollario.configlib.model.AlternativeConfig
import com.sollario.configlib.model.ArticlePopOverHeader
import com.sollario.configlib.model.Keyline
import com.sollario.configlib.model.Padding
import com.sollario.configlib.model.Size
import com.sollario.configlib.model.TemplateAction
import com.sollario.configlib.model.Toolbar
import com.sollario.configlib.model.ToolbarConfig
import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.util.StateMachineUtils
import com.sollario.configlib.util.TemplateConsts
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action.ActionName
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState.ITEM_STATE
import com.sollario.reader_sdk.component.`object`.content.ContentException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the header and footer toolbars, the settings bars and the items of menus and bars. Every
 * method returns null for a null node and reports any Throwable rather than throwing it. Numbers,
 * flags and item strings the config leaves out stay null, so callers keep their own defaults.
 */
open class ToolbarConfigParser(protected val configInstance: ConfigInstance) : IToolbarConfigParser {

    /**
     * One font parser, built on the same ConfigInstance, reads the font node of every item.
     */
    override val fontParser: FontsConfigParser = FontsConfigParser(configInstance)

    /**
     * A subclass can supply its own default-state builder here; parseToolbarItems calls it once
     * for each item.
     */
    protected open val stateMachineUtils = StateMachineUtils()

    /**
     * isHeader is passed on to each template's bar; it changes nothing in what is read.
     */
    override fun parseToolbar(node: JSONObject?, isHeader: Boolean): Toolbar? {
        return try {
            node?.let {
                // The side paddings are parsed once and used twice: for the Toolbar's own padding
                // fields and for every template config that the lambda below builds.
                val leftItemPadding = parsePaddingConfig(it.optJSONObject("leftitempadding"))
                val middleItemPadding = parsePaddingConfig(it.optJSONObject("middleitempadding"))
                val rightItemPadding = parsePaddingConfig(it.optJSONObject("rightitempadding"))
                // Builds one template's ToolbarConfig from the sub-object under key; an absent key
                // gives null through parseToolbarConfig's null check.
                val config = { key: String ->
                    parseToolbarConfig(it.optJSONObject(key), leftItemPadding, middleItemPadding, rightItemPadding, isHeader)
                }
                // Colours, logo and heights use optString, so an absent key becomes an empty
                // string rather than null. Only shadowradius goes through optIntOrNull.
                // uppercaseText uses optBoolean, so an absent key reads as false. For
                // shadowopacity, isNull is true for an absent key and for JSON null alike, so both
                // give null instead of optDouble's NaN.
                Toolbar(
                    article = config("article"),
                    backgroundColor = it.optString("backgroundcolor"),
                    bookmarkArticle = config("bookmarkarticle"),
                    puzzleArticle = config("puzzlearticle"),
                    buttonColor = it.optString("buttoncolor"),
                    highlightColor = it.optString("highlightcolor"),
                    items = parseToolbarItems(it.optJSONArray("items")),
                    keylineBottom = parseKeylineConfig(it.optJSONObject("keylinebottom")),
                    leftItemPadding = leftItemPadding,
                    padding = parsePaddingConfig(it.optJSONObject("padding")),
                    page = config("page"),
                    advert = config("advert"),
                    replicaArticle = config("replicaarticle"),
                    replicaPage = config("replicapage"),
                    rightItemPadding = rightItemPadding,
                    roundedCorners = parseRoundedCorners(it.optJSONArray("roundedcorners")),
                    shadowOpacity = if (it.isNull("shadowopacity")) null else it.optDouble("shadowopacity"),
                    shadowRadius = it.optIntOrNull("shadowradius"),
                    alternative = parseAlternativeHeaders(it.optJSONObject("alternative")),
                    articlePopOverHeader = parseHeaders(it.optJSONObject("articlepopoverheader")),
                    footerColor = it.optString("footercolor"),
                    headerLogo = it.optString("headerlogo"),
                    homeHeight = it.optString("homeheight"),
                    keylineTop = parseKeylineConfig(it.optJSONObject("keylinetop")),
                    naturalHeight = it.optString("naturalheight"),
                    readerHeader = parseHeaders(it.optJSONObject("readerheader")),
                    middleItemPadding = middleItemPadding,
                    pdf = config("pdf"),
                    uppercaseText = it.optBoolean("uppercasetext")
                )
            }
        } catch (t: Throwable) {
            // The failure is reported through ReaderManager with this class's simple name, and the
            // whole toolbar comes back null instead of half built.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    /**
     * Each side's items take that side's padding unless they give their own.
     */
    override fun parseToolbarConfig(
        node: JSONObject?,
        leftItemPadding: Padding?,
        middleItemPadding: Padding?,
        rightItemPadding: Padding?,
        isHeader: Boolean
    ): ToolbarConfig? {
        return try {
            node?.let {
                // hasshadow is null when absent, so a missing key can be told apart from an
                // explicit false. Shadow opacity follows the same isNull rule as in parseToolbar.
                ToolbarConfig(
                    it.optIntOrNull("height"),
                    parseToolbarItems(it.optJSONArray("leftitems"), leftItemPadding),
                    parseToolbarItems(it.optJSONArray("middleitems"), middleItemPadding),
                    parseToolbarItems(it.optJSONArray("rightitems"), rightItemPadding),
                    if (it.isNull("hasshadow")) null else it.optBoolean("hasshadow"),
                    parsePaddingConfig(it.optJSONObject("padding")),
                    parseRoundedCorners(it.optJSONArray("roundedcorners")),
                    if (it.isNull("shadowopacity")) null else it.optDouble("shadowopacity"),
                    it.optIntOrNull("shadowradius")
                )
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    /**
     * Returns null for a null or empty array. Each item gets its default state (its index is its
     * priority) carrying the action its config names; nested items are parsed the same way.
     */
    override fun parseToolbarItems(node: JSONArray?, itemPadding: Padding?): MutableList<ToolbarItem>? {
        return try {
            // This return inside the try leaves the function directly with null. An array with
            // entries, even entries that are not objects, goes on to build a list.
            if (node == null || node.length() == 0) return null
            val list = ArrayList<ToolbarItem>()
            for (i in 0 until node.length()) {
                // Entries that are not objects are skipped, but i still advances, so the priority
                // passed to makeDefaultState follows the array position. For example, [1, {a},
                // {b}] gives a priority 1 and b priority 2.
                val itemNode = node.optJSONObject(i) ?: continue
                // availablephone defaults to true when absent and isbutton defaults to false. The
                // nested items array gets this item's side padding, so children inherit it.
                val item = ToolbarItem(
                    itemNode.optStringOrNull("action"),
                    itemNode.optStringOrNull("color"),
                    fontParser.parseFont(itemNode.optJSONObject("font")),
                    itemNode.optStringOrNull("text"),
                    itemNode.optBoolean("availablephone", true),
                    parseSize(itemNode.optJSONObject("size")),
                    itemNode.optStringOrNull("state"),
                    parseHideOn(itemNode.optJSONArray("hideon")),
                    itemNode.optStringOrNull("tintcolor"),
                    parseToolbarItems(itemNode.optJSONArray("items"), itemPadding),
                    itemNode.optStringOrNull("value"),
                    itemNode.optStringOrNull("iconurl"),
                    itemNode.optBoolean("isbutton"),
                    itemNode.optStringOrNull("backgroundcolor"),
                    parsePaddingConfig(itemNode.optJSONObject("padding")),
                    itemNode.optStringOrNull("subtext")
                )
                // The type is set after construction; the default state may rewrite it.
                item.type = itemNode.optStringOrNull("type")
                // parseItemAction reads item.type, so it runs on the type as set just above,
                // before makeDefaultState is given the item.
                val action = parseItemAction(item)
                // Besides building the states, the returned state is used here only as the
                // template for a login item's active state.
                val defaultState = stateMachineUtils.makeDefaultState(item, itemPadding, i)
                // Every state already in the map gets the same PSConfigAction object. The active
                // state added below is not in this loop, so it keeps its own logout action.
                item.itemStates?.values?.forEach { state -> state?.action = action }
                // Once signed in, a login item signs out, labelled with its subtext.
                if (item.action == TemplateConsts.TemplateAction.ACTION_LOGIN) {
                    // The active state starts as a clone of the default one; only its label and
                    // action are then replaced.
                    val activeState = defaultState.clone()
                    activeState.label = item.subText
                    activeState.action = makeAction(ActionName.ACCESS_CHECK_USER, ActionParam.VALUE to "logout")
                    // With a null itemStates map the safe call does nothing, so no active state is
                    // added.
                    item.itemStates?.put(ITEM_STATE.ACTIVE, activeState)
                }
                list.add(item)
            }
            // trimToSize drops spare capacity. An array holding only non-objects yields an empty
            // list, not null.
            list.trimToSize()
            list
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    /**
     * The reader action an item's config action stands for, its arguments keyed by ActionParam
     * name; null for an item with no action. Names that are no action of the reader's open the
     * view of that name.
     */
    protected open fun parseItemAction(item: ToolbarItem): PSConfigAction? {
        // A null, empty or none action gives null, and the loop in parseToolbarItems then sets
        // every state's action to null.
        return when (item.action) {
            null, "", TemplateConsts.TemplateAction.ACTION_NONE -> null
            // For update-setting, the item's type picks the argument. Text size passes the value
            // as FONT_SIZE. Edition storage passes the type and the value as an Int, which is null
            // for a value like "abc". Any other type passes the value as FLAG.
            ActionName.UPDATE_SETTING.configName -> when (item.type) {
                TemplateConsts.TemplateCustomItemTypes.TYPE_TEXTSIZE ->
                    makeAction(ActionName.UPDATE_SETTING, ActionParam.FONT_SIZE to item.value)
                TemplateConsts.TemplateCustomItemTypes.TYPE_EDITION_STORAGE -> makeAction(
                    ActionName.UPDATE_SETTING,
                    ActionParam.CUSTOM_ACTION_NAME to item.type,
                    ActionParam.VALUE to item.value?.toIntOrNull()
                )
                else -> makeAction(ActionName.UPDATE_SETTING, ActionParam.FLAG to item.value)
            }
            // A custom menu is named by the item's type and titled with its text.
            ActionName.OPEN_CUSTOM_MENU.configName ->
                makeAction(ActionName.OPEN_CUSTOM_MENU, ActionParam.CUSTOM_VIEW to item.type, ActionParam.TITLE to item.text)
            // Login maps to a user access check whose VALUE is the login action string itself.
            // parseToolbarItems adds a separate active state whose action carries the logout
            // value.
            TemplateConsts.TemplateAction.ACTION_LOGIN ->
                makeAction(ActionName.ACCESS_CHECK_USER, ActionParam.VALUE to item.action)
            TemplateConsts.TemplateAction.ACTION_DELETE_ACCOUNT -> makeAction(ActionName.DELETE_ACCOUNT)
            TemplateConsts.TemplateAction.ACTION_SHARE -> makeAction(ActionName.SHARE_PAGE)
            TemplateConsts.TemplateAction.ACTION_TOGGLE_BOOKMARK -> makeAction(ActionName.ADD_BOOKMARK)
            // These three are passed on as a custom action named by their config string.
            TemplateConsts.TemplateAction.ACTION_DELETE_ALL_DATA,
            TemplateConsts.TemplateAction.ACTION_RESTORE_PURCHASES,
            TemplateConsts.TemplateAction.ACTION_BOOKMARKS_DISMISSED ->
                makeAction(ActionName.CUSTOM_ACTION, ActionParam.CUSTOM_ACTION_NAME to item.action)
            // A web view opens the item's value, titled with its text.
            else -> makeAction(
                ActionName.OPEN_CUSTOM_VIEW,
                ActionParam.CUSTOM_VIEW to item.action,
                ActionParam.URI to item.value,
                ActionParam.VALUE to item.text
            )
        }
    }

    /**
     * The args map is keyed by each ActionParam's name. A null value is stored as a null entry,
     * and a repeated param keeps its last value.
     */
    protected fun makeAction(name: ActionName, vararg args: Pair<ActionParam, Any?>): PSConfigAction {
        val action = PSConfigAction()
        action.name = name.configName
        action.args = HashMap()
        args.forEach { action.args[it.first.name] = it.second }
        return action
    }

    override fun parseAlternativeConfig(node: JSONObject?): AlternativeConfig? {
        return try {
            // Only the header logo is read; a missing one becomes an empty string.
            node?.let { AlternativeConfig(it.optString("headerlogo")) }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    /**
     * Keyed as the config keys them (the app looks up the lowercase weekday); entries that are not
     * objects are skipped.
     */
    override fun parseAlternativeHeaders(node: JSONObject?): Alternative? {
        return try {
            node?.let {
                val configs = HashMap<String, AlternativeConfig>()
                // A non-object value gives null from optJSONObject, and parseAlternativeConfig
                // returns null for it, so that key is left out.
                for (key in it.keys()) {
                    parseAlternativeConfig(it.optJSONObject(key))?.let { config -> configs[key] = config }
                }
                // An empty object still gives an Alternative with an empty map, not null.
                Alternative(configs)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    /**
     * Keys match TemplateAction's property names.
     */
    override fun parseActions(node: JSONArray?): List<TemplateAction>? {
        return try {
            // mapNotNull drops entries that are not objects. A missing tabName, type or value
            // becomes an empty string.
            node?.let {
                (0 until it.length()).mapNotNull { i ->
                    it.optJSONObject(i)?.let { action ->
                        TemplateAction(action.optString("tabName"), action.optString("type"), action.optString("value"))
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    override fun parseRoundedCorners(node: JSONArray?): List<Any>? {
        return try {
            // Each element is kept as JSONArray.get returns it (numbers, strings or nested
            // values), and the caller interprets it.
            node?.let { (0 until it.length()).map { i -> it.get(i) } }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    override fun parseKeylineConfig(node: JSONObject?): Keyline? {
        return try {
            // A missing colour becomes an empty string, and a missing height becomes null.
            node?.let { Keyline(it.optString("backgroundcolor"), it.optIntOrNull("height")) }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    override fun parseSize(node: JSONObject?): Size? {
        return try {
            node?.let { Size(it.optIntOrNull("height"), it.optIntOrNull("width")) }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    override fun parseHideOn(node: JSONArray?): MutableList<String>? {
        return try {
            // Each element is read with optString, so a number 5 becomes "5".
            node?.let { (0 until it.length()).map { i -> it.optString(i) }.toMutableList() }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    override fun parseHeaders(node: JSONObject?): ArticlePopOverHeader? {
        return try {
            // An object without an actions array still gives a header, with null actions.
            node?.let { ArticlePopOverHeader(parseActions(it.optJSONArray("actions"))) }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    override fun parsePaddingConfig(node: JSONObject?): Padding? {
        return try {
            node?.let {
                // The constructor order is bottom, left, right, top. For example, {"left": 8}
                // gives left 8 and the other three sides null, so callers keep their own insets
                // for those sides.
                Padding(it.optIntOrNull("bottom"), it.optIntOrNull("left"), it.optIntOrNull("right"), it.optIntOrNull("top"))
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
            null
        }
    }

    /**
     * An absent key and a JSON null both give null. A value that is present but not numeric makes
     * optInt return 0.
     */
    private fun JSONObject.optIntOrNull(key: String): Int? = if (isNull(key)) null else optInt(key)

    /**
     * Unlike plain optString, which gives an empty string for a missing key, this returns null; a
     * numeric value is returned in its string form.
     */
    private fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)
}
