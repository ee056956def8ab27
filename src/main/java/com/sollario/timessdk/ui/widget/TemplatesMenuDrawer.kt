/*
 * Runs a settings drawer that slides in from the end edge and shows tabbed groups of settings
 * pages, with child menus that can be stacked over them on request. Setup reads the drawer's
 * config, binds views by id, builds a tab strip and a pager from the config's item groups, and
 * sets up the header and footer toolbars. An action observer registered in init turns
 * OPEN_CUSTOM_MENU actions into pushed child menu fragments and turns the back-navigation custom
 * view into pops. A view flipper moves between the main page at child 0 and the child container.
 * Two stacks hold the pushed fragments and titles, and each push or full pop rewrites toolbar item
 * states so that items marked for the pushed state become active.
 */
package com.sollario.timessdk.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.sollario.configlib.model.ItemGroup
import com.sollario.configlib.model.Settings
import com.sollario.configlib.model.ToolbarItem
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.listener.LoadingCallback
import com.sollario.reader_sdk.component.menu.PSMenuDrawer
import com.sollario.reader_sdk.component.menu.PSMenuView
import com.sollario.reader_sdk.component.`object`.config.IConfigItem
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.ui.adapter.SettingsPagerAdapter
import com.sollario.timessdk.ui.fragment.reader.menu.SettingsMenuFragment
import com.sollario.utilities.ColourUtils

import java.util.HashMap
import java.util.Stack

/**
 * Most methods catch any Throwable and pass it to ReaderManager.reportError, so a failure in one
 * setup step is reported rather than thrown, and the steps after it keep running.
 */
open class TemplatesMenuDrawer: PSMenuDrawer {


    /**
     * Bound by setupViews and rebuilt from mConfig.header and mConfig.footer after every change of
     * pushed state.
     */
    protected open var mToolbarHeader: TemplateNavigationBar? = null
    protected open var mToolbarFooter: TemplateNavigationBar? = null
    /**
     * Shows the config's item groups; the selected tab's text is sent with SHOWN_VIEW
     * notifications.
     */
    protected open var mTabStrip: TabLayout? = null
    protected open var mPager: ViewPager? = null
    /**
     * Child menu fragments are added into this container by its id.
     */
    protected open var mDrawerChildContainer: ViewGroup? = null
    /**
     * Child 0 is the main page; any higher index means a child menu is showing, which canGoBack
     * relies on.
     */
    protected open var mDrawerFlipper: ViewFlipper? = null
    /**
     * A title is pushed only when a child menu comes with a TITLE, so this stack can be shorter
     * than mFragmentStack, which gets one fragment per shown child menu. Both stacks are created
     * in init and stay null in edit mode.
     */
    protected open var mTitleStack: Stack<String?>? = null
    protected open var mFragmentStack: Stack<Fragment>? = null
    /**
     * Kept so that onDestroy can disable the same observer instance that init registered.
     */
    protected open var mActionListener: IActionListener? = null
    protected open var mAdapter: SettingsPagerAdapter? = null
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context,attrs)
    /**
     * Each opening starts from the main page: both stacks are emptied, the flipper returns to
     * child 0 and the toolbars go back to unpushed states. The base class then opens the drawer,
     * and it does so even if the reset throws.
     */
    override fun openDrawer() {
        try {
            mTitleStack?.clear()
            mFragmentStack?.clear()
            mDrawerFlipper?.displayedChild = 0
            updatePushedState(false, null)
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        super.openDrawer()
    }
    override fun init(context: Context?) {
        super.init(context)

        try {
            // Layout editor previews skip the stacks and the action observer, so in edit mode
            // those fields stay null.
            if (!this.isInEditMode) {
                mTitleStack = Stack<String?>()
                mFragmentStack = Stack<Fragment>()

                defaultGravity = Gravity.END

                // The observer forwards each action to handledAction; it is added to the reader's
                // action manager and then enabled there.
                mActionListener = IActionListener { action -> this@TemplatesMenuDrawer.handledAction(action) }
                ReaderManagerInstance.getInstance().actionManager.addObserver(mActionListener)
                ReaderManagerInstance.getInstance().actionManager.enableObserver(mActionListener)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * OPEN_CUSTOM_MENU with a CUSTOM_VIEW string among the six listed names pushes a child menu.
     * OPEN_CUSTOM_VIEW with BackNavigationController steps back. A non-String or empty CUSTOM_VIEW
     * does nothing. Every path, whether the action was acted on or not, returns false.
     */
    protected open fun handledAction(action: Action?): Boolean {
        try {
            when(action?.name) {
                Action.ActionName.OPEN_CUSTOM_MENU -> {
                    val params: HashMap<Action.ActionParam, Any?>? = action?.params
                    if ((params != null) && (params.containsKey(Action.ActionParam.CUSTOM_VIEW))) {
                        val customViewName: Any? =
                            params.get(Action.ActionParam.CUSTOM_VIEW)
                        if (customViewName is String && !TextUtils.isEmpty(customViewName)) {

                            when (customViewName) {
                                "textsize",
                                "submenu",
                                "appShortCode",
                                "developer",
                                "editionStorage",
                                "data" -> {
                                    showChildMenu(params)
                                }
                                else ->
                                    return false
                            }
                        }
                    }
                }
                Action.ActionName.OPEN_CUSTOM_VIEW -> {
                    val params: HashMap<Action.ActionParam, Any?>? = action?.params
                    if ((params != null) && (params.containsKey(Action.ActionParam.CUSTOM_VIEW))) {
                        val customViewName: Any? =
                                params.get(Action.ActionParam.CUSTOM_VIEW)
                        if (customViewName is String && !TextUtils.isEmpty(customViewName)) {
                            when (customViewName) {
                                "BackNavigationController" -> {
                                    showPrevious(params)
                                }
                                else ->
                                    return false
                            }
                        }
                    }
                }
                else -> {
                    return false
                }
            }
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return false
    }
    /**
     * Pushes a child menu only when MEDIA_OBJECT is a ToolbarItem with a non-null item list; in
     * any other case nothing changes.
     */
    protected open fun showChildMenu(params: HashMap<Action.ActionParam, Any?>) {
        try {
            //If ToolbarItem supplied
            if ((params.containsKey(Action.ActionParam.MEDIA_OBJECT))) {
                val menuContent: Any? =
                        params.get(Action.ActionParam.MEDIA_OBJECT)

                if (menuContent is ToolbarItem) {
                    val toolbarItem: ToolbarItem = menuContent

                    //If toolbar has some content
                    if (toolbarItem.items!=null) {
                        val settingsMenuFragment: SettingsMenuFragment? = SettingsMenuFragment()
                        settingsMenuFragment!!.mItems = toolbarItem.items

                        //If title supplied
                        if ((params.containsKey(Action.ActionParam.TITLE))) {
                            val title: Any? =
                                    params.get(Action.ActionParam.TITLE)
                            // A TITLE that is not a String is pushed as null, so it still takes a
                            // slot in the title stack.
                            mTitleStack?.push(title as? String)
                        }
                        // The stacks are updated before the state refresh and the fragment
                        // transaction. Passing params lets ChangeTitle toolbar items pick up this
                        // menu's TITLE. The fragment is then added to the child container and
                        // showNext flips to it, but only from the main page, so a second nested
                        // menu is added over the first without another flip.
                        mFragmentStack?.push(settingsMenuFragment)

                        //State update
                        updatePushedState(true, params)

                        //Add fragment
                        (activity as AppCompatActivity).supportFragmentManager
                                .beginTransaction()
                                .add(R.id.drawer_childContainer, settingsMenuFragment)
                                .commit()

                        showNext()
                    }
                }
            }
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * Recomputes the header item states and then the footer item states, rebuilding each bar from
     * config after its update so the changed items redraw. When pushed, items whose state is
     * ShowWhenPushed turn ACTIVE; when not pushed, those items drop back to DEFAULT.
     */
    open protected fun updatePushedState(hasPushed: Boolean, params: HashMap<Action.ActionParam, Any?>?) {
        try {

            var stateShowWhenPushed: String = ""
            if (hasPushed) {
                stateShowWhenPushed = "ShowWhenPushed"
            }

            updateState(mConfig.header, stateShowWhenPushed, mToolbarHeader, params)
            setupToolbarHeader()

            updateState(mConfig.footer, stateShowWhenPushed, mToolbarFooter, params)
            setupToolbarFooter()
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * Applies the state rule to the left, middle and right item lists in turn, and skips all three
     * when the bar config has no items. Each non-empty result goes to the matching update method
     * on the navigation bar. When the navigation bar is null, the config items still change.
     */
    open protected fun updateState(iConfigNavigationBar: IConfigNavigationBar?, stateShowWhenPushed: String, navigationBar: TemplateNavigationBar?, params: HashMap<Action.ActionParam, Any?>?) {
        try {
            val itemCount: Int = iConfigNavigationBar?.items?.itemCount ?: 0
            if (iConfigNavigationBar != null && iConfigNavigationBar.items != null && itemCount > 0) {
                var updated: SparseArray<PSConfigItemState.ITEM_STATE>? = updateState(iConfigNavigationBar.items!!.left, stateShowWhenPushed, params)
                if (updated != null && updated!!.size()>0) {
                    if (navigationBar != null) {
                        navigationBar.updateLeftStates(updated!!)
                    }
                }
                updated = updateState(iConfigNavigationBar.items!!.middle, stateShowWhenPushed, params)
                if (updated != null && updated!!.size()>0) {
                    if (navigationBar != null) {
                        navigationBar.updateMiddleStates(updated!!)
                    }
                }
                updated = updateState(iConfigNavigationBar.items!!.right, stateShowWhenPushed, params)
                if (updated != null && updated!!.size()>0) {
                    if (navigationBar != null) {
                        navigationBar.updateRightStates(updated!!)
                    }
                }
            }
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * Sets currentState on each item and returns a map from list position to that state, or null
     * when the list is null or a step throws. Example: for left items [A, B, C] where only B has
     * state ShowWhenPushed, pushing returns {0: DEFAULT, 1: ACTIVE, 2: DEFAULT}. Each item is cast
     * to ToolbarItem, so any other IConfigItem type ends the walk with a reported error.
     */
    open protected fun updateState(configItems: List<IConfigItem>?, stateShowWhenPushed: String, params: HashMap<Action.ActionParam, Any?>?): SparseArray<PSConfigItemState.ITEM_STATE>? {
        try {
            if (configItems != null) {
                val updated: SparseArray<PSConfigItemState.ITEM_STATE> = SparseArray<PSConfigItemState.ITEM_STATE>()
                for (iConfigItem: IConfigItem in configItems) {
                    val configItem: ToolbarItem = iConfigItem as ToolbarItem
                    configItem.currentState = (if (configItem.state == stateShowWhenPushed)
                        PSConfigItemState.ITEM_STATE.ACTIVE
                    else
                        PSConfigItemState.ITEM_STATE.DEFAULT)

                    // A ChangeTitle item takes the TITLE from params as the label of its current
                    // state. A non-String title sets that label to null, and a missing TITLE
                    // leaves the label unchanged.
                    if (configItem.action == "ChangeTitle") {
                        if (params != null) {
                            if (params.containsKey(Action.ActionParam.TITLE)) {
                                val title: Any? = params.get(Action.ActionParam.TITLE)
                                configItem.itemStates?.get(configItem.currentState)?.label = title as? String
                            }
                        }
                    }
                    updated.put(configItems.indexOf(iConfigItem), configItem.currentState)

                    // Nested item lists get the same state rule recursively. The map they return
                    // is not used; only the item objects change.
                    if (configItem.items != null && !configItem.items!!.isEmpty()) {
                        updateState(configItem.items, stateShowWhenPushed, params)
                    }

                }
                return updated
            }
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return null
    }
    /**
     * Acts only while the drawer is open. It sends SHOWN_VIEW with the selected tab's text as
     * CUSTOM_VIEW; with no tab strip or no tab text, the action goes out without that param.
     */
    protected open fun notifyDisplayChanged() {
        try {
            if (isDrawerOpen) {
                val action: Action = Action(Action.ActionName.SHOWN_VIEW, javaClass.simpleName)
                if (mTabStrip != null) {
                    val activeTab = mTabStrip?.getTabAt(mTabStrip!!.selectedTabPosition)
                    val tabText: CharSequence? = activeTab?.text
                    if (tabText != null) {
                        action.addParam(Action.ActionParam.CUSTOM_VIEW, tabText)
                    }
                }
                SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(action)
            }
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * Slides the child container in from the right while the main page leaves to the left.
     */
    open protected fun showNext() {
        try {
            //Only if main menu opened
            if (mDrawerFlipper != null && mDrawerFlipper!!.indexOfChild(mDrawerFlipper?.currentView) == 0) {
                mDrawerFlipper?.setInAnimation(context, com.pdftron.pdf.tools.R.anim.fab_slide_in_from_right)
                mDrawerFlipper?.setOutAnimation(context, com.pdftron.pdf.tools.R.anim.fab_slide_out_to_left)
                mDrawerFlipper?.showNext()
            }
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * True when the flipper shows any child past the main page; a missing flipper counts as the
     * main page.
     */
    open fun canGoBack(): Boolean {
        return (mDrawerFlipper?.displayedChild ?: 0) > 0
    }
    /**
     * When params are given without a TITLE, the current title is popped and the one below it is
     * put into params, so ChangeTitle items show the parent menu's title. Example: titles
     * [Settings, Text size] with no TITLE in params leave [Settings] and set TITLE to Settings.
     * With null params the title stack is left alone.
     */
    open protected fun showPrevious(params: HashMap<Action.ActionParam, Any?>? = null) {
        //Only if previous
        try {
            if (canGoBack()) {
                //If title not supplied - Set to title of previous
                if (params != null && !params.containsKey(Action.ActionParam.TITLE)) {
                    if (mTitleStack != null && !mTitleStack!!.isEmpty()) {
                        mTitleStack?.pop()
                    }
                    if (mTitleStack != null && !mTitleStack!!.isEmpty()) {
                        params.put(Action.ActionParam.TITLE, mTitleStack?.peek() as Any)
                    }
                }

                // The top fragment is removed through the activity's support fragment manager,
                // which requires the host to be an AppCompatActivity.
                val fragment: Fragment? = mFragmentStack?.pop()
                if (fragment != null) {
                    (activity as AppCompatActivity).supportFragmentManager.beginTransaction().remove(fragment).commit()
                }
                // After the pop, any fragment left means another child menu sits below, so the
                // flipper stays on the child page; otherwise the drawer returns to the main menu
                // page.
                if ((mFragmentStack?.size ?: 0) == 0) {
                    // Toolbar states are reset with the same params, so a title added above
                    // reaches ChangeTitle items before the flipper slides back in from the left.
                    updatePushedState(false, params)
                    mDrawerFlipper?.setInAnimation(context, com.pdftron.pdf.tools.R.anim.fab_slide_in_from_left)
                    mDrawerFlipper?.setOutAnimation(context, com.pdftron.pdf.tools.R.anim.fab_slide_out_to_right)
                    mDrawerFlipper?.showPrevious()

                }
            }
        } catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Binds the layout's views by id. setupMenuView calls this before the tab, pager and toolbar
     * steps, which read these fields.
     */
    protected open fun setupViews(context: Context?) {
        try {
            mToolbarHeader = findViewById(R.id.drawer_toolbar_header)
            mToolbarFooter = findViewById(R.id.drawer_toolbar_footer)
            mTabStrip = findViewById(R.id.drawer_itemGroups)
            mPager = findViewById(R.id.drawer_pager)
            mDrawerChildContainer = findViewById(R.id.drawer_childContainer)
            mDrawerFlipper = findViewById(R.id.drawer_viewFlipper)
        }catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * The layout must contain drawer_container, or the non-null assertion throws.
     */
    override fun getMenuView(context: Context?): PSMenuView {
        return findViewById(R.id.drawer_container)!!
    }
    /**
     * Runs only when mConfig is a Settings. The tabs and pager are built only when there is at
     * least one item group, while both toolbars are set up in either case.
     */
    override fun setupMenuView(context: Context?) {
        super.setupMenuView(context)
        try {
            val settings: Settings? = mConfig as? Settings
            if (settings != null) {
                setupViews(context)
                val groups: MutableList<ItemGroup>? = settings.itemGroups
                if (groups != null && !groups.isEmpty()) {
                    setupTabStrip(groups)
                    setupPager(groups)
                }
                setupToolbarHeader()
                setupToolbarFooter()
            }
        }catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }

    }
    /**
     * Left empty; each group's list view is set up from setupPager's recyclerCreated callback.
     */
    override fun setupListViews() {

    }
    /**
     * Builds the header from config when it has items. With zero items, the header is hidden in a
     * posted runnable, which runs after the current message on the view's thread queue. The
     * loading callbacks do nothing.
     */
    protected open fun setupToolbarHeader() {
        try {
            if (mToolbarHeader != null && (mConfig?.header!=null)) {
                if (mConfig.header.items.itemCount>0) {
                    mToolbarHeader?.setup(mConfig.header, object : LoadingCallback {
                        override fun loaded(updated: Boolean) {

                        }
                        override fun failed(ex: ContentException?) {

                        }
                    })
                } else {
                    mToolbarHeader?.post {
                        try {
                            mToolbarHeader?.hideToolbar(true)
                        } catch(t: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                        }
                    }
                }
            }
        }catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * Follows the same rule as the header, applied to the footer bar and mConfig.footer.
     */
    protected open fun setupToolbarFooter() {
        try {
            if (mToolbarFooter != null && (mConfig?.footer!=null)) {
                if (mConfig.footer.items.itemCount>0) {
                    mToolbarFooter?.setup(mConfig.footer, object : LoadingCallback {
                        override fun loaded(updated: Boolean) {

                        }
                        override fun failed(ex: ContentException?) {

                        }
                    })
                } else {
                    mToolbarFooter?.post {
                        try {
                            mToolbarFooter?.hideToolbar(true)
                        } catch(t: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                        }
                    }

                }
            }
        }catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * Makes the adapter and gives it the groups. It also gives it a listener that sets up each
     * group's list view inside the menu view as that group's recycler is created. The adapter is
     * then attached to the pager; if makeAdapter returned null, the pager gets a null adapter.
     */
    protected open fun setupPager(groups: MutableList<ItemGroup>?) {
        try {
            if (!(groups.isNullOrEmpty())) {

                //Setup adapter
                mAdapter = makeAdapter()

                mAdapter?.mItemGroups = groups
                mAdapter?.mMenuRecyclerListener = (object : SettingsPagerAdapter.MenuRecyclerListener {
                    override fun recyclerCreated(groupTitle: String?, contentView: View?) {
                        setupListView(mMenuView as ViewGroup?, groupTitle, contentView)
                    }
                })

                mPager?.adapter = mAdapter
            }
        }catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * Returns null unless the host activity is an AppCompatActivity, whose support fragment
     * manager then backs the adapter.
     */
    protected open fun makeAdapter(): SettingsPagerAdapter? {
        val appCompatActivity: AppCompatActivity? = activity as? AppCompatActivity
        if (appCompatActivity!=null && appCompatActivity.supportFragmentManager != null) {
            return SettingsPagerAdapter(appCompatActivity.supportFragmentManager)
        }
        return null
    }
    /**
     * Adds a listener that bolds the selected tab's text, sets unselected tab text back to normal
     * and reports the newly shown tab. It then colours the tabs from the app theme.
     */
    protected open fun setupTabStrip(groups: MutableList<ItemGroup>?) {
        try {
            val tabStrip = mTabStrip
            if (tabStrip != null) {

                val refreshUI= {
                    if (!(groups.isNullOrEmpty())) {
                        //Show tabs when there are groups
                        if (tabStrip.visibility!=View.VISIBLE) {
                            tabStrip.visibility=View.VISIBLE
                        }
                    } else {
                        //Hide tabs when there are no groups
                        if (tabStrip.visibility!=View.GONE) {
                            tabStrip.visibility=View.GONE
                        }
                    }
                }
            }
            //Listeners
            mTabStrip?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val textView: TextView? = findTextView(tab?.view)
                    if (textView != null) {
                        textView.setTypeface(null, Typeface.NORMAL)
                    }
                }
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val textView: TextView? = findTextView(tab?.view)
                    if (textView != null) {
                        textView.setTypeface(null, Typeface.BOLD)
                    }
                    notifyDisplayChanged()
                }
            })

            //Theme
            val brandColour: String? = SdkManagerInstance.getInstance()?.getConfigModel()?.app?.theme?.brandColor
            // The brand colour drives both the indicator colour and a tint on the custom indicator
            // drawable.
            val brandColourInt: Int = ColourUtils.convertRgbToColour(brandColour)
            mTabStrip?.setSelectedTabIndicatorColor(brandColourInt)

            val drawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.custom_tab_indicator)
            // mutate gives this drawable its own state, so the colour filter does not tint other
            // users of the same resource. SRC_ATOP keeps the drawable's shape and replaces its
            // colour.
            val wrapped: Drawable? = drawable?.mutate()
            wrapped?.setColorFilter(PorterDuffColorFilter(brandColourInt, PorterDuff.Mode.SRC_ATOP))
            mTabStrip?.setSelectedTabIndicator(wrapped)
            if (mTabStrip != null) {
                val secondaryColour: String? = SdkManagerInstance.getInstance()?.getConfigModel()?.app?.theme?.secondaryColor
                val secondaryColourInt: Int = ColourUtils.convertRgbToColour(secondaryColour)
                // Unselected tab text uses the theme's secondary colour, and selected tab text is
                // black.
                mTabStrip?.setTabTextColors(secondaryColourInt, Color.BLACK)
            }
        }catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }
    /**
     * Depth-first search that returns the view itself when it is a TextView, or else the first
     * TextView found in child order. Returns null when there is none or on error.
     */
    protected open fun findTextView(tab: View?): TextView? {
        try {
            if (tab is ViewGroup) {
                val group: ViewGroup? = tab
                for (i in 0..group!!.childCount-1) {
                    val view: View? = group.getChildAt(i)
                    if (view is TextView) {
                        return view
                    }
                    val possibleTextView: TextView? = findTextView(view)
                    if (possibleTextView!=null) {
                        return possibleTextView
                    }
                }

            } else if (tab is TextView) {
                return tab
            }
        }catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        return null
    }
    /**
     * Disables the observer registered in init before the base class tears down.
     */
    override fun onDestroy() {
        try {
            ReaderManagerInstance.getInstance().actionManager.disableObserver(mActionListener)
        }catch(t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
        super.onDestroy()
    }
}
