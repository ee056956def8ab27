/*
 * Hosts the template edition reader on top of the base reader container activity and manages
 * everything around it: header and footer toolbars chosen per page template, a bookmark reader,
 * popover fragments, content and edition browsers, and a settings drawer. Actions reach
 * handleAction, which dispatches them to show* methods. Those methods build fragments and commit
 * them into the popover, inlay or page browser container with back stack entries. onBackPressed
 * unwinds them using the isBookmarksVisible, isArticleMediaVisible, isPageBrowserVisible and
 * mDisableTouchToDismissBlock flags. An IContentDelegate built in setupComponents is shared with
 * the readers, popovers and navigation bars so they can ask for the current section, toolbar
 * heights and gallery icons. Edition changes flow through loadEdition or forceUpdateEdition into
 * shouldLoadEdition, and most steps catch Throwable and report it through
 * ReaderManager.reportError instead of throwing.
 */
package com.sollario.timessdk.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation
import com.sollario.configlib.model.ConfigModel
import com.sollario.configlib.model.Keyline
import com.sollario.configlib.model.Padding
import com.sollario.configlib.model.Toolbar
import com.sollario.configlib.model.ToolbarConfig
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.reader.PSReaderContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.Action.ActionName
import com.sollario.reader_sdk.component.action.Action.ActionParam
import com.sollario.reader_sdk.component.bookmarks.IBookmarkManager
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.PSContentManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.config.IConfigMenu
import com.sollario.reader_sdk.component.`object`.config.IConfigNavigationBar
import com.sollario.reader_sdk.component.`object`.config.PSConfigAction
import com.sollario.reader_sdk.component.`object`.config.PSConfigItemState
import com.sollario.reader_sdk.component.`object`.content.BaseContent
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.IContent
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.reader_sdk.component.`object`.content.template.TemplateSection
import com.sollario.reader_sdk.component.preferences.ReaderPreferences
import com.sollario.reader_sdk.component.security.ISecurityCheckListener
import com.sollario.reader_sdk.fragment.BaseFragment
import com.sollario.reader_sdk.fragment.WebViewFragment
import com.sollario.reader_sdk.fragment.reader.IReader
import com.sollario.reader_sdk.fragment.simple.PdfFragment
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.sdk.SdkManager
import com.sollario.timessdk.sdk.manager.ConsentManager
import com.sollario.timessdk.sdk.manager.ISdkTrackingManager
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.fragment.reader.bookmark.BookmarkReader
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.MyContentBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentAccessExpired
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentArticleMedia
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentEditionUpdated
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentErrorMessage
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentHelperScreens
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentOldArticle
import com.sollario.timessdk.ui.fragment.reader.popover.FragmentWorking
import com.sollario.timessdk.ui.fragment.reader.popover.IDismissListener
import com.sollario.timessdk.ui.fragment.reader.popover.IEditionUpdatedListener
import com.sollario.timessdk.ui.fragment.reader.popover.IOldContentListener
import com.sollario.timessdk.ui.widget.TemplateNavigationBar
import com.sollario.timessdk.util.IContentDelegate
import com.sollario.timessdk.util.ListEditionsListener
import com.sollario.utilities.ColourUtils
import com.sollario.utilities.Listeners
import com.sollario.utilities.NetworkUtils
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt
import kotlin.reflect.KClass

/**
 * Open, with nearly every member protected open, so subclasses can replace single steps such as
 * toolbar lookup or fragment choice while inheriting the action dispatch and back-press handling.
 */
open class TemplateReaderActivity : PSReaderContainerActivity() {
    /**
     * Set when showStandaloneFragment builds the access-expired popover, and removed by
     * dismissAccessExpired; the field still refers to the old instance after removal.
     */
    protected open var mAccessExpiredFragment: FragmentAccessExpired? = null
    /**
     * Holds whichever popover dismissWorking should remove: the working dialog, or the error
     * message fragment, which showStandaloneFragment also stores here so that its dismiss callback
     * can reuse dismissWorking.
     */
    protected open var mWorkingFragment: FragmentWorking? = null
    /**
     * Old-article popover. When it is non-null and tap dismissal is disabled, onBackPressed
     * removes it, force-updates its edition and nulls this field instead of popping the back
     * stack.
     */
    protected open var mOldArticleContent: FragmentOldArticle? = null
    /**
     * Pending jump targets for the next reader. setReader copies these three into a TemplateReader
     * and resets them, and shouldLoadEdition reads the section and article ids when it picks what
     * to open. A page number of -1 means no page was requested.
     */
    protected open var mPostLoadPageSectionId: String? = null
    protected open var mPostLoadPageNum = -1
    protected open var mPostLoadArticleId: String? = null
    /**
     * True from showBookmarks until a back press leaves bookmark mode. While it is set, the
     * current page, current section, toolbar configs, sharing and bookmark removal all come from
     * the bookmark reader rather than the main reader.
     */
    protected open var isBookmarksVisible = false
    /**
     * Set when the article media popover opens, so that in bookmark mode the next back press only
     * closes the media and stays in bookmarks.
     */
    protected open var isArticleMediaVisible = false
    protected open var mBookmarkReader: BookmarkReader? = null
    protected open var mPopoverContainer: View? = null
    protected open var mReaderTouchBlocker: View? = null
    protected open var mReaderContainer: View? = null
    /**
     * Gallery icon bitmaps and their Base64 JPEG encodings, filled lazily by the delegate's icon
     * getters and reused while the Base64 string is non-empty.
     */
    protected open var mVideoGalleryIcon: Bitmap? = null
    protected open var mImageGalleryIcon: Bitmap? = null
    protected open var mVideoGalleryIconBase64: String? = null
    protected open var mImageGalleryIconBase64: String? = null
    /**
     * Taken from SdkManagerInstance in setupComponents. mSdkConfig is the config model read at
     * that moment, while the header and footer lookups fetch sdkManager's config model again on
     * each call.
     */
    protected open var sdkManager: SdkManager? = null
    protected open var mSdkConfig: ConfigModel? = null
    /**
     * Last ToolbarConfig passed to the five-argument header or footer setup overrides;
     * resetToolbars clears both.
     */
    protected open var mPreviousHeaderConfig: ToolbarConfig? = null
    protected open var mPreviousFooterConfig: ToolbarConfig? = null
    /**
     * Created in setupComponents and handed on by setReader, setupHeader, setupFooter,
     * showBookmarks and the old-article popover. Each hand-off reads the field when it runs, so a
     * call made before setupComponents passes null.
     */
    protected open var mContentDelegate: IContentDelegate? = null
    /**
     * Callback built in setupComponents; on success it refreshes the access-check and
     * delete-account item states.
     */
    protected open var securityListener: ISecurityCheckListener? = null

    /**
     * Chooses the overlay layout when there is no config or navbar overlay mode is on. If reading
     * the config throws, the error is reported and the non-overlay layout is returned.
     */
    override fun getLayout(): Int {
        try {
            if (configSettings == null || configSettings.navbarOverlayMode) {
                return R.layout.activity_templatereader_overlay
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
        return R.layout.activity_templatereader
    }

    override fun <T : PageCollection> setReader(readerFragment: IReader<T>?) {
        super.setReader(readerFragment)
        try {
            // Switches native sharing off every time a reader is set, before the TemplateReader
            // check, so it applies to any reader type.
            ReaderManagerInstance.getInstance().configManager.disableNativeShare(true)
            // Only a TemplateReader receives the delegate and the pending targets. They are
            // cleared right after the hand-off so a later reader does not jump to the same place
            // again; other reader types leave them pending.
            if (mReaderFragment is TemplateReader) {
                (mReaderFragment as TemplateReader).setDelegate(mContentDelegate)
                (mReaderFragment as TemplateReader).mPostLoadPageSectionId =
                    mPostLoadPageSectionId
                // Receives -1 when no page number was requested.
                mReaderFragment!!.setPostLoadPageJumpNum(mPostLoadPageNum)
                (mReaderFragment as TemplateReader).mPostLoadArticleId =
                    mPostLoadArticleId
                mPostLoadPageSectionId = null
                mPostLoadPageNum = -1
                mPostLoadArticleId = null
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun setupViews() {
        super.setupViews()
        try {
            // findViewById gives null for an id the chosen layout lacks, and later code reaches
            // these fields through null checks or safe calls.
            mReaderContainer = findViewById(R.id.reader_container)
            mPopoverContainer = findViewById(R.id.popoverContainer)
            mReaderTouchBlocker = findViewById(R.id.reader_touchBlocker)
            // A tap on the blocker acts as a back press. The exception is while a blocking popover
            // (working, error, access expired, edition updated, old content) has set
            // mDisableTouchToDismissBlock; such a popover has to be closed through its own
            // controls.
            if (mReaderTouchBlocker != null) {
                mReaderTouchBlocker!!.setOnClickListener { v: View? ->
                    if (!mDisableTouchToDismissBlock) {
                        onBackPressed()
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    javaClass.simpleName,
                    e
                )
            )
        }
    }

    override fun setupComponents() {
        super.setupComponents()
        try {
            sdkManager = SdkManagerInstance.getInstance()
            mSdkConfig = sdkManager?.getConfigModel()
            // Delegate shared by the readers, popovers and navigation bars. Each getter catches
            // its own errors, so a failure yields a fallback value (null, 0 or the nav bar height)
            // instead of an exception in the caller.
            mContentDelegate = object : IContentDelegate {
                override fun getEdition(): PageCollection? {
                    return if (mReaderFragment != null) mReaderFragment!!.pageCollection else null
                }

                // Returns null whenever no section matches, because topSection is never assigned.
                override fun getCurrentSection(): TemplateSection? {
                    val topSection: TemplateSection? = null
                    try {
                        // Reader mode returns the edition's own section whose name equals the
                        // current page's section; a page that is not a TemplatePage gives null.
                        if (!isBookmarksVisible) {
                            val page = if (mReaderFragment != null) mReaderFragment.getCurrentPage() else null
                            if (page is TemplatePage) {
                                val topPage = page
                                val edition = mReaderFragment!!.pageCollection as TemplateEdition
                                val sections: List<TemplateSection> = edition.getTemplateSections()
                                for (section in sections) {
                                    if (section.name == topPage.section) {
                                        return section
                                    }
                                }
                            }
                        } else if (mBookmarkReader != null) {
                            val page: TemplatePage? = mBookmarkReader!!.currentPage
                            if (page != null) {
                                // If the reader's collection is not a TemplateEdition, this cast
                                // throws and the catch below turns it into a null result.
                                val edition = mReaderFragment!!.pageCollection as TemplateEdition
                                val sections: List<TemplateSection> = edition.getTemplateSections()
                                for (section in sections) {
                                    if (section.name == page.section) {
                                        //Create new section for bookmarks
                                        val sectionReturn = TemplateSection()
                                        sectionReturn.name = getString(R.string.browser_mycontent_sectionTitle).replace("{{{sectionName}}}", section.name, false)
                                        if (!TextUtils.isEmpty(page.sectionColour)) sectionReturn.colour = "rgb(" + page.sectionColour + ")" else sectionReturn.colour = "rgb(0, 0, 0)"
                                        return sectionReturn
                                    }
                                }
                            }
                        }
                    } catch (te: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, te))
                    }
                    return topSection
                }

                // Header height in pixels for a page. A template-specific header config height
                // wins: it is converted from dp with the screen scale and truncated, so 41 dp at
                // scale 1.5 gives 61 px. Otherwise the result is the live header bar height when
                // it is visible, else 0.
                override fun getTopPadding(page: TemplatePage?): Int? {
                    try {
                        //Check if this template has a specific config size (for adverts or headerless pages)
                        val templateName: String? = page?.originalTemplateName
                        if (!TextUtils.isEmpty(templateName)) {
                            val config: ToolbarConfig? = getHeaderForTemplateName(templateName)
                            // A configured height of 0 returns 0 directly and marks a headerless
                            // page. A missing height falls through to measuring the nav bar.
                            if (config != null && config.height != null) {
                                val dpHeight: Int = config.height!!.toInt()
                                if (dpHeight == 0) {
                                    return 0
                                }
                                // The scale falls back to 1.0 when there is no SDK instance, which
                                // treats dp as pixels.
                                val scale: Float = SdkManagerInstance.getInstance()?.getScreenDensityScale() ?: 1.0f
                                return (dpHeight * scale).toInt()
                            }
                        }
                    } catch (te: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
                    }
                    // This fallback is also reached after an exception in the template lookup.
                    return if (mHeaderNavBar != null && mHeaderNavBar.visibility == View.VISIBLE) mHeaderNavBar.height else 0
                }

                // Same steps as getTopPadding for the footer. Here getFooterForTemplateName
                // receives the whole page so it can check for the puzzles section, and it also
                // maps unknown template names to the page footer.
                override fun getBottomPadding(page: TemplatePage?): Int? {
                    try {
                        //Check if this template has a specific config size (for adverts or headerless pages)
                        if (!TextUtils.isEmpty(page?.originalTemplateName)) {
                            val config: ToolbarConfig? = getFooterForTemplateName(page)
                            if (config != null && config.height != null) {
                                val dpHeight: Int = config.height!!.toInt()
                                if (dpHeight == 0) {
                                    return 0
                                }
                                val scale: Float = SdkManagerInstance.getInstance()?.getScreenDensityScale() ?: 1.0f
                                return (dpHeight * scale).toInt()
                            }
                        }
                    } catch (te: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
                    }
                    return if (mFooterNavBar != null && mFooterNavBar!!.visibility == View.VISIBLE) mFooterNavBar!!.height else 0
                }

                // Returns the image gallery icon as Base64 JPEG text. A non-empty cached string is
                // returned as is. Otherwise the drawable is decoded once, compressed at quality
                // 100 and encoded with Base64.DEFAULT, which inserts line breaks. If the bitmap is
                // null the stream stays empty, and that empty result is recomputed on the next
                // call.
                override fun getImageGalleryIcon(): String? {
                    try {
                        if (!TextUtils.isEmpty(mImageGalleryIconBase64)) {
                            return mImageGalleryIconBase64
                        }
                        // The bitmap is decoded through an instrumented BitmapFactory wrapper and
                        // kept, so later calls only repeat the compression.
                        if (mImageGalleryIcon == null) {
                            mImageGalleryIcon = BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.image_gallery_transparent)
                        }
                        val stream = ByteArrayOutputStream()
                        if (mImageGalleryIcon != null) {
                            mImageGalleryIcon!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        }
                        val byte_arr = stream.toByteArray()
                        mImageGalleryIconBase64 = Base64.encodeToString(byte_arr, Base64.DEFAULT)
                        return mImageGalleryIconBase64
                    } catch (te: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, te))
                    }
                    return null
                }

                // Same steps as getImageGalleryIcon, using the video drawable and its own cache
                // fields.
                override fun getVideoGalleryIcon(): String? {
                    try {
                        if (!TextUtils.isEmpty(mVideoGalleryIconBase64)) {
                            return mVideoGalleryIconBase64
                        }
                        if (mVideoGalleryIcon == null) {
                            mVideoGalleryIcon = BitmapFactoryInstrumentation.decodeResource(resources, R.drawable.video_transparent)
                        }
                        val stream = ByteArrayOutputStream()
                        if (mVideoGalleryIcon != null) {
                            mVideoGalleryIcon!!.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        }
                        val byte_arr = stream.toByteArray()
                        mVideoGalleryIconBase64 = Base64.encodeToString(byte_arr, Base64.DEFAULT)
                        return mVideoGalleryIconBase64
                    } catch (te: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, te))
                    }
                    return null
                }

                // The non-null assertion cannot fail here, because every return path of
                // getTopPadding yields a number; the same holds for getBottomPadding below.
                override fun getHeaderToolbarHeight(page: TemplatePage?): Int {
                    return getTopPadding(page)!!
                }

                override fun getFooterToolbarHeight(page: TemplatePage?): Int {
                    return getBottomPadding(page)!!
                }
            }
            securityListener = object : ISecurityCheckListener {
                // Closes the drawer and pops a visible page browser before publishing the new item
                // states.
                override fun success() {
                    try {
                        if (mMenuDrawer.isDrawerOpen) {
                            mMenuDrawer.closeDrawer()
                        }
                        if (isPageBrowserVisible) {
                            onBackPressed()
                        }
                        // Both actions get the same state: ACTIVE when logged in, DEFAULT
                        // otherwise. onStateChanged pairs the two lists by index, so each action
                        // and its state must be added in matching order.
                        val isLoggedInAction = PSConfigAction()
                        isLoggedInAction.name = Action.ActionName.ACCESS_CHECK_USER.getConfigName()
                        val accessAction = Action(isLoggedInAction)
                        val state: PSConfigItemState.ITEM_STATE
                        if (ReaderManagerInstance.getInstance().securityManager.isLoggedIn()) {
                            state = PSConfigItemState.ITEM_STATE.ACTIVE
                        } else {
                            state = PSConfigItemState.ITEM_STATE.DEFAULT
                        }
                        val deleteAccountAction = PSConfigAction()
                        deleteAccountAction.name = Action.ActionName.DELETE_ACCOUNT.getConfigName()
                        val deleteAccountSdkAction = Action(deleteAccountAction)
                        val actions = ArrayList<Action>()
                        val states = ArrayList<PSConfigItemState.ITEM_STATE>()
                        actions.add(accessAction)
                        states.add(state)
                        actions.add(deleteAccountSdkAction)
                        states.add(state)
                        onStateChanged(actions, states)
                    } catch (te: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
                    }
                }

                override fun failed(e: ContentException?) {
                    // Forwards the security failure unchanged to the error reporter.
                    ReaderManager.reportError(e)
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Prefers the SDK's transformation of the settings config. When sdkManager is null or the
     * transformation returns null, the base class menu is used.
     */
    override fun getConfigMenu(): IConfigMenu? {
        var menu: IConfigMenu? = null
        if (sdkManager != null) {
            menu = sdkManager!!.transformSettingsMenu(mSdkConfig?.settings)
        }
        return menu ?: super.getConfigMenu()
    }

    override fun setupMenu() {
        super.setupMenu()
        try {
            // The drawer is locked closed, so swipes cannot open it. showSettings still opens it
            // programmatically, which DrawerLayout allows in this lock mode.
            mMenuDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            mMenuDrawer.addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    try {
                        // Moves the reader opposite the drawer by the drawer's visible width. For
                        // example, a 300 px drawer at slideOffset 0.5 shifts the reader to -150.
                        mReaderContainer?.translationX = drawerView.width * slideOffset * -1
                    } catch (te: Throwable) {
                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, te))
                    }
                }

                override fun onDrawerOpened(drawerView: View) {}
                override fun onDrawerClosed(drawerView: View) {}
                override fun onDrawerStateChanged(newState: Int) {}
            })
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Ignores its arguments and rebuilds the header from getConfigHeaderNavBar through the
     * five-argument overload, with hideWhileUpdating, loadNavBar and ignoreEmptyItems true and
     * usesTabs false.
     */
    override fun setupHeaderNavBar(config: IConfigNavigationBar?, hideWhileUpdating: Boolean, loadNavBar: Boolean) {
        setupHeaderNavBar(getConfigHeaderNavBar(), true, false, true, true)
    }

    /**
     * Returns the header config for the current page's template. As a side effect it resizes the
     * header to the config height (dp times scale, rounded, so 41 dp at 1.5 gives 62 px) and shows
     * it, or hides it when there is no config or the height is 0 or less.
     */
    override fun getConfigHeaderNavBar(): IConfigNavigationBar? {
        try {
            //Header config depends on section applied to the current page
            val page = if (mReaderFragment != null) mReaderFragment.getCurrentPage() else null
            val templatePage = page as? TemplatePage
            val config: ToolbarConfig? = getHeaderForTemplateName(templatePage?.originalTemplateName)
            if (config != null && config.height != null && config.height!! > 0) {
                val dpHeight: Int = config.height!!.toInt()
                val scale: Float = SdkManagerInstance.getInstance()?.getScreenDensityScale() ?: 1.0f
                mHeaderNavBar?.updateHeight((dpHeight * scale).roundToInt())
                // Show and hide are posted to the bar's queue, so they run after this method has
                // returned its config.
                mHeaderNavBar?.post(Runnable { showNavBar() })
            } else {
                mHeaderNavBar?.post(Runnable { hideNavBar(true) })
            }
            return config
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        // Reached only after an exception; the base class config is then used.
        return super.getConfigHeaderNavBar()
    }

    /**
     * Maps originalTemplateName to a header config. Any other name, including null, gives no
     * header in reader mode, while bookmark mode always uses bookmarkArticle whatever the
     * template. Every call also runs updateStates, so even the padding getters reset
     * mBackBtnInToolbar.
     */
    protected open fun getHeaderForTemplateName(templateName: String?): ToolbarConfig? {
        var headerConfig: ToolbarConfig? = null
        val headerToolbar: Toolbar? = sdkManager?.getConfigModel()?.header
        if (!isBookmarksVisible) {
            headerConfig = when (templateName) {
                "templateArticle", "page_pdf", "templateMultiArticles" -> headerToolbar?.article
                "advert", "pdf", "jpeg" -> headerToolbar?.advert
                "templateSection" -> headerToolbar?.page
                "replica_pdf_page" -> headerToolbar?.pdf
                else -> null
            }
        } else {
            headerConfig = headerToolbar?.bookmarkArticle
        }
        updateStates(headerConfig)
        return headerConfig
    }

    /**
     * Sets enabled on items marked "ShowWhenSectionArticleSelected" in the left, middle and right
     * groups, true only when the reader recorded a section index (articleClickedFromSectionIndex
     * is not -1), and mirrors that value into mBackBtnInToolbar. This only happens when the
     * showBackButtonFromSectionsOnly resource is true and the reader is a TemplateReader;
     * otherwise the flag becomes false.
     */
    protected open fun updateStates(result: ToolbarConfig?) {
        try {
            var showBackBtn = false
            if (result != null && resources.getBoolean(R.bool.showBackButtonFromSectionsOnly) && mReaderFragment is TemplateReader) {
                val indexResult: Int = (mReaderFragment as TemplateReader).articleClickedFromSectionIndex
                val leftItems = result.leftItems
                if (leftItems != null) {
                    for (item in leftItems) {
                        if (item != null && "ShowWhenSectionArticleSelected" == item.state) {
                            val states: HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState?>? = item.itemStates
                            if (states != null) {
                                for (s in states.values.filterNotNull()) {
                                    // Every state of every matching item gets the same value, so
                                    // showBackBtn ends true only if at least one matching item has
                                    // a non-null state and the index is not -1.
                                    s.enabled = indexResult != -1
                                    showBackBtn = s.enabled
                                }
                            }
                        }
                    }
                }
                val middleItems = result.middleItems
                if (middleItems != null) for (item in middleItems) {
                    if (item != null && "ShowWhenSectionArticleSelected" == item.state) {
                        val states: HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState?>? = item.itemStates
                        if (states != null) {
                            for (s in states.values.filterNotNull()) {
                                s.enabled = indexResult != -1
                                showBackBtn = s.enabled
                            }
                        }
                    }
                }
                val rightItems = result.rightItems
                if (rightItems != null) {
                    for (item in rightItems) {
                        if (item != null && "ShowWhenSectionArticleSelected" == item.state) {
                            val states: HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState?>? = item.itemStates
                            if (states != null) {
                                for (s in states.values.filterNotNull()) {
                                    s.enabled = indexResult != -1
                                    showBackBtn = s.enabled
                                }
                            }
                        }
                    }
                }
            }
            // A null config, or one with no marked items, also leaves the flag false.
            mBackBtnInToolbar = showBackBtn
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Footer counterpart of getConfigHeaderNavBar. It resizes and shows the footer for a positive
     * configured height, hides it otherwise, and falls back to the base config only on an
     * exception.
     */
    override fun getConfigFooterNavBar(): IConfigNavigationBar? {
        try {
            //Footer config depends on section applied to the current page
            val page = if (mReaderFragment != null) mReaderFragment.getCurrentPage() else null
            val templatePage = page as? TemplatePage
            val config: ToolbarConfig? = getFooterForTemplateName(templatePage)
            if (config != null && config.height != null && config.height!! > 0) {
                val dpHeight: Int = config.height!!.toInt()
                val scale: Float = SdkManagerInstance.getInstance()?.getScreenDensityScale() ?: 1.0f
                mFooterNavBar?.updateHeight((dpHeight * scale).roundToInt())
                mFooterNavBar?.post(Runnable { showFooterNavBar() })
            } else {
                mFooterNavBar?.post(Runnable { hideFooterNavBar(true) })
            }
            return config
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
        return super.getConfigFooterNavBar()
    }

    /**
     * Maps the page template to a footer config. Article-type templates in a section named puzzles
     * (case-insensitive) use puzzleArticle, or article when that is absent. Unknown or null names
     * get the page footer rather than none, and bookmark mode always uses bookmarkArticle.
     */
    protected open fun getFooterForTemplateName(templatePage: TemplatePage?): ToolbarConfig? {
        var footerConfig: ToolbarConfig? = null
        val footerToolbar: Toolbar? = sdkManager?.getConfigModel()?.footer
        if (!isBookmarksVisible) {
            when (templatePage?.originalTemplateName) {
                "templateArticle", "page_pdf", "templateMultiArticles" -> footerConfig = if (templatePage!!.section.equals("puzzles", ignoreCase = true)) {
                    footerToolbar?.puzzleArticle ?: footerToolbar?.article
                } else {
                    footerToolbar?.article
                }
                "advert", "pdf", "jpeg" -> footerConfig = footerToolbar?.advert
                "templateSection" -> footerConfig = footerToolbar?.page
                "replica_pdf_page" -> footerConfig = footerToolbar?.pdf
                else -> footerConfig = footerToolbar?.page
            }
        } else {
            footerConfig = footerToolbar?.bookmarkArticle
        }
        updateStates(footerConfig)
        return footerConfig
    }

    /**
     * Hands the delegate to a TemplateNavigationBar header, then applies the configured padding
     * and bottom keyline.
     */
    override fun setupHeader() {
        super.setupHeader()
        try {
            if (mHeaderNavBar is TemplateNavigationBar) {
                (mHeaderNavBar as TemplateNavigationBar).delegate = mContentDelegate
            }
            val config: Padding? = mSdkConfig?.header?.padding
            if (config != null && mHeaderNavBar?.getItemsContainer() != null) {
                val layout: RelativeLayout = mHeaderNavBar.getItemsContainer()
                // Each side keeps its existing padding when its config value is null, and values
                // are applied as raw pixels without the density scale. For example, left 16 with
                // the other sides null changes only the left padding.
                layout.setPadding(config.left?.toInt() ?: layout.getPaddingLeft(), config.top?.toInt() ?: layout.getPaddingTop(),
                        config.right?.toInt() ?: layout.getPaddingRight(), config.bottom?.toInt() ?: layout.getPaddingBottom())
            }
            val line: Keyline? = mSdkConfig?.header?.keylineBottom
            if (line != null) {
                // The keyline colour is applied whenever a keyline config exists, even if it has
                // no height.
                mHeaderNavBar?.getKeyline()?.setBackgroundColor(ColourUtils.convertRgbToColour(line.backgroundColor))
                val lineContainer: ViewGroup.LayoutParams? = mHeaderNavBar?.getKeyline()?.layoutParams
                // The keyline height is converted from dp with the scale and rounded, so 1 dp at
                // 2.75 gives 3 px. The line is made visible with a posted change, and only when it
                // is not already visible.
                if (line.height != null) {
                    val scale: Float = SdkManagerInstance.getInstance()?.getScreenDensityScale() ?: 1.0f
                    lineContainer?.height = (line.height?.times(scale))?.roundToInt() ?: 0
                    val isVisibleLine = mHeaderNavBar?.getKeyline() != null && mHeaderNavBar.getKeyline().visibility == View.VISIBLE
                    if (!isVisibleLine && mHeaderNavBar?.getKeyline() != null) mHeaderNavBar.getKeyline()
                            .post(Runnable { mHeaderNavBar?.getKeyline()?.visibility = View.VISIBLE })
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Footer counterpart of setupHeader. It also passes the left and right item paddings to a
     * TemplateNavigationBar; the footer has no keyline step.
     */
    override fun setupFooter() {
        super.setupFooter()
        try {
            if (mFooterNavBar is TemplateNavigationBar) {
                (mFooterNavBar as TemplateNavigationBar).delegate = mContentDelegate
                (mFooterNavBar as TemplateNavigationBar).setLeftItemPadding(mSdkConfig?.footer?.leftItemPadding)
                (mFooterNavBar as TemplateNavigationBar).setRightItemPadding(mSdkConfig?.footer?.rightItemPadding)
            }
            val config: Padding? = mSdkConfig?.footer?.padding
            if (config != null && mFooterNavBar?.getItemsContainer() != null) {
                val layout: RelativeLayout = mFooterNavBar.getItemsContainer()
                layout.setPadding(config.left?.toInt() ?: layout.getPaddingLeft(), config.top?.toInt() ?: layout.getPaddingTop(),
                        config.right?.toInt() ?: layout.getPaddingRight(), config.bottom?.toInt() ?: layout.getPaddingBottom())
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Empties both bars and forgets the last configs; shouldLoadEdition calls this before every
     * full reload.
     */
    protected open fun resetToolbars() {
        try {
            if (mHeaderNavBar != null) {
                mHeaderNavBar.removeAllItems()
            }
            mPreviousHeaderConfig = null
            if (mFooterNavBar != null) {
                mFooterNavBar!!.removeAllItems()
            }
            mPreviousFooterConfig = null
        } catch (e: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Handles actions for views this activity owns, then always passes the same action to
     * super.handleAction and returns its result, so base handling also runs for actions handled
     * here. An exception in this dispatch is reported and does not skip the super call.
     */
    override fun handleAction(action: Action?): Boolean {
        try {
            //Client side handling of actions for custom views (like webview or oldContent) to open
            val params: HashMap<ActionParam, Any?>? = action?.getParams()
            when (action?.getName()) {
                ActionName.OPEN_BOOKMARK -> {
                    // The page guid must be a non-empty String. The first OPEN_BOOKMARK enters
                    // bookmark mode at that page; later ones navigate within the open bookmark
                    // reader.
                    val pageGuid = if (params != null && params[ActionParam.PAGE_GUID] is String) params[ActionParam.PAGE_GUID] as String? else null
                    if (!TextUtils.isEmpty(pageGuid)) {
                        if (!isBookmarksVisible) {
                            showBookmarks(pageGuid!!)
                        } else {
                            mBookmarkReader?.goToPage(pageGuid!!)
                        }
                    }
                }
                // Acts only in bookmark mode. getCurrentPage then returns the bookmark reader's
                // page, and the toggle is applied against the main reader's page collection.
                ActionName.REMOVE_BOOKMARK //Remove from view
                -> if (isBookmarksVisible) {
                    val bookmarkManager: IBookmarkManager? = SdkManagerInstance.getInstance()?.getReaderManager()?.bookmarkManager
                    bookmarkManager?.toggleBookmark(getCurrentPage() as IContent?, mReaderFragment.pageCollection, true, null)
                }
                // CUSTOM_VIEW must be a non-empty String; names not listed below do nothing here.
                ActionName.OPEN_CUSTOM_VIEW -> if (params != null && params.containsKey(ActionParam.CUSTOM_VIEW) && params[ActionParam.CUSTOM_VIEW] is String && !TextUtils.isEmpty(params[ActionParam.CUSTOM_VIEW] as String?)) {
                    val customView: String = params[ActionParam.CUSTOM_VIEW] as String
                    when (customView) {
                        "MyContent" -> showMyContentBrowser(customView)
                        "Editions" -> showEditionsBrowser(customView)
                        "Settings" -> showSettings(customView)
                        "helper" -> showHelperScreensFragment(customView)
                        "editionUpdate", "oldContent" -> showStandaloneFragment(params)
                        "clickedImage" -> if (params[ActionParam.PAGE] != null) showStandaloneFragment(params)
                        "webview", "custom" -> if (NetworkUtils.isConnected(this)) {
                            var displayName: String? = null
                            if (params[ActionParam.URI] is String) {
                                displayName = if (params[ActionParam.VALUE] is String) {
                                    params[ActionParam.VALUE] as String?
                                } else {
                                    null
                                }
                                openUrl(displayName, params[ActionParam.URI] as String)
                            }
                        } else {
                            showErrorMessage(getString(R.string.error_openingLink_titleOffline), getString(R.string.error_openingLink_offline))
                        }
                        "DismissBookmarks", "DismissSettings" -> onBackPressed()
                    }
                }
                // accessExpired is the only view name this branch closes.
                ActionName.CLOSE_VIEW -> if (params != null && params.containsKey(ActionParam.CUSTOM_VIEW) && params[ActionParam.CUSTOM_VIEW] is String && !TextUtils.isEmpty(params[ActionParam.CUSTOM_VIEW] as String?)) {
                    val customView = params[ActionParam.CUSTOM_VIEW] as String?
                    when (customView) {
                        "accessExpired" -> dismissAccessExpired()
                    }
                }
                // A FLAG of true shows the blocker and false hides it; a non-Boolean flag is
                // ignored.
                ActionName.BLOCK_READER_TOUCH -> if (params != null && params.containsKey(ActionParam.FLAG) && params[ActionParam.FLAG] is Boolean) {
                    val show = params[ActionParam.FLAG] as Boolean
                    toggleTouchBlocker(if (!show) View.GONE else View.VISIBLE)
                }
                ActionName.UPDATE_SETTING -> if (params != null && params.containsKey(ActionParam.FLAG)) {
                    // Only a "debug" flag triggers the menu rebuild.
                    if (params[ActionParam.FLAG] == "debug") {
                        setupMenu() //Call this to rebuild the settings for debug
                    }
                }
                ActionName.CUSTOM_ACTION -> if (params != null && params.containsKey(ActionParam.CUSTOM_ACTION_NAME)) {
                    when (params[ActionParam.CUSTOM_ACTION_NAME]) {
                        "deleteAllData" -> {
                            // The confirmation cannot be dismissed by back or an outside tap. OK
                            // shows the working popover and starts deleteEverything with a
                            // RestartCompleteListener; cancel just closes the dialog.
                            val builder = AlertDialog.Builder(this)
                            builder.setTitle(R.string.dataManagement_deleteAll_title)
                            builder.setMessage(R.string.dataManagement_deleteAll_desc)
                            builder.setCancelable(false)
                            builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                                try {
                                    showWorking(getString(R.string.dataManagement_deleting))
                                    SdkManagerInstance.getInstance()?.deleteEverything(this, RestartCompleteListener(this))
                                } catch (te: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,
                                            javaClass.simpleName, te))
                                }
                            }
                            builder.setNegativeButton(android.R.string.cancel, null)
                            builder.create().show()
                        }
                        "bookmarksDismissed" -> {
                            // Re-enables the reader's action observer that showBookmarks disabled.
                            SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.enableObserver(mReaderFragment as? TemplateReader)
                        }
                    }
                }
                // Both login outcomes close the working popover.
                ActionName.LOGIN_SUCCESS, ActionName.LOGIN_FAILED -> dismissWorking()
                ActionName.ACCESS_CHECK_USER_FAILED -> {
                    // The working popover is closed before the access-expired popover, which is
                    // shown with its default texts.
                    dismissWorking()
                    //Show fragment if logging in fails here
                    showAccessExpired()
                }
                // Sharing goes to whichever reader is visible: the main TemplateReader, or the
                // bookmark reader while bookmarks are shown.
                ActionName.SHARE_PAGE -> if (!isBookmarksVisible) {
                    val templateReader = mReaderFragment as? TemplateReader
                    templateReader?.sharePageAction(action!!)
                } else {
                    mBookmarkReader?.sharePageAction(action!!)
                }
                else -> {
                }
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
        return super.handleAction(action)
    }

    /**
     * Opens a uri in a fragment holder, unless the item name matches, case-insensitively, an entry
     * of itemsRequiringLogin while the user is logged out; in that case an error popover with
     * {ITEM} replaced by the name is shown. A null name never matches, so such links always open.
     */
    protected open fun openUrl(itemName: String?, uri: String?) {
        try {
            val requiresLogin: Boolean = getResources().getStringArray(R.array.itemsRequiringLogin).any { s: String -> s.equals(itemName, ignoreCase = true) }
            val isLoggedIn: Boolean = SdkManagerInstance.getInstance()?.getReaderManager()?.securityManager?.isLoggedIn == true
            if (requiresLogin && !isLoggedIn) {
                val errorTitle = getString(R.string.error_actionRequires_titleLogin)
                var errorMessage = getString(R.string.error_actionRequires_login)
                errorMessage = errorMessage.replace("{ITEM}", itemName ?: "this option", ignoreCase = false)
                showErrorMessage(errorTitle, errorMessage)
            } else {
                val contentArgs = Bundle()
                contentArgs.putString("url", uri)
                contentArgs.putBoolean("add_back_btn", true)
                // The suffix check is case-sensitive. A uri ending in ".pdf" opens in PdfFragment;
                // anything else, including ".PDF", opens in WebViewFragment with cookies enabled.
                val fragClazz: KClass<*> = if (uri != null && uri.endsWith(".pdf")) {
                    PdfFragment::class
                } else {
                    contentArgs.putBoolean("arg_enableCookies", true)
                    WebViewFragment::class
                }
                val clazz: String? = fragClazz.qualifiedName
                if (clazz != null) { //If type is valid, load it in.
                    loadFragmentHolder(this, clazz, "", contentArgs)
                    // Records the uri and fragment class in the Crashlytics log.
                    FirebaseCrashlytics.getInstance().log(javaClass.simpleName + ".openUrl: " + uri + ", in " + clazz)
                }
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Returns the bookmark reader's page while bookmarks are shown and that page exists; otherwise
     * the base class's current page.
     */
    override fun getCurrentPage(): BaseContent? {
        if (isBookmarksVisible) {
            val page: TemplatePage? = mBookmarkReader?.currentPage
            if (page != null) {
                return page
            }
        }
        return super.getCurrentPage()
    }

    /**
     * Parameter keys are the ActionParam constant names. The publication id is included only when
     * non-null, and an exception, such as from a missing current edition, yields null.
     */
    protected open fun getPaymentParams(): HashMap<String, String>? {
        try {
            val params = HashMap<String, String>()
            params[ActionParam.EDITION_GUID.name] = mCurrentEdition.getEditionGuid()
            val publicationId: String? = mCurrentEdition.getPublicationId()
            if (publicationId != null) {
                params[ActionParam.PUBLICATION_GUID.name] = publicationId
            }
            return params
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
        return null
    }

    /**
     * Instead of showing the popover directly, this broadcasts an OPEN_CUSTOM_VIEW "oldContent"
     * action, the shape handleAction routes to showStandaloneFragment. It carries the current page
     * id, edition guid and isUpdate flag, with null ids when the reader, page or collection is
     * missing.
     */
    protected open fun showCurrentPageAsStandalone(isUpdate: Boolean) {
        try {
            val action = Action()
            action.setName(ActionName.OPEN_CUSTOM_VIEW)
            action.addParam(ActionParam.CUSTOM_VIEW, "oldContent")
            action.addParam(ActionParam.PAGE_GUID, if (mReaderFragment != null && mReaderFragment.getCurrentPage() != null) mReaderFragment.getCurrentPage()!!.getId() else null)
            action.addParam(ActionParam.EDITION_GUID,
                    if (mReaderFragment != null && mReaderFragment.pageCollection != null) mReaderFragment.pageCollection!!
                            .getEditionGuid() else null)
            action.addParam(ActionParam.FLAG, isUpdate)
            SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(action)
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    override fun savePSConfig(): Boolean {
        // Returns false unconditionally for this activity.
        return false
    }

    /**
     * Acts only when published editions are in use, and loads the first entry of the flattened
     * list. An empty list makes get(0) throw, which is reported; a null list leads to
     * loadEdition(null), which does nothing.
     */
    protected open fun downloadEdition() {
        try {
            if (SdkManagerInstance.getInstance()?.isUsingPublishedEditions() == true) {
                val editions: PublishedEditionsModel? = SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.getPublishedEditions()
                val latestEdition: PublishedEdition? = editions?.getFlattenedList()?.get(0)
                loadEdition(latestEdition, null)
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    protected open fun showSettings(customViewName: String) {
        try {
            // The view is announced before the drawer opens.
            notifyViewShown(customViewName)
            mMenuDrawer.openDrawer()
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Ignores an empty id. Any open page browser is popped first, while isBookmarksVisible is
     * still false, so that back press is not mistaken for leaving bookmark mode.
     */
    protected open fun showBookmarks(id: String) {
        try {
            if (!TextUtils.isEmpty(id)) {
                if (isPageBrowserVisible) onBackPressed()
                isBookmarksVisible = true
                // The reader's action observer stays disabled until a "bookmarksDismissed" custom
                // action re-enables it.
                SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.disableObserver(mReaderFragment as? TemplateReader)
                notifyViewShown(ActionName.OPEN_BOOKMARK.name)
                mBookmarkReader = BookmarkReader()
                if (mBookmarkReader != null) {
                    mBookmarkReader!!.mDelegate = mContentDelegate
                    val args = Bundle()
                    args.putString("currentpageid", id)
                    mBookmarkReader!!.arguments = args
                    // A new BookmarkReader replaces the inlay target each time; its
                    // "BookmarkReader" back stack entry lets back return to the reader.
                    supportFragmentManager
                            .beginTransaction()
                            .replace(R.id.reader_fragment_inlayTarget, mBookmarkReader!!)
                            .addToBackStack("BookmarkReader")
                            .commit()
                }
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * title is passed as VALUE and description as POPUPS. The popover copies both only when VALUE
     * is present, so a description without a title is dropped.
     */
    protected open fun showAccessExpired(title: String? = null, description: String? = null) {
        try { // Access has expired - show appropriate content
            val data = HashMap<ActionParam, Any?>()
            data[ActionParam.CUSTOM_VIEW] = "accessExpired"
            if (title != null) {
                data[ActionParam.VALUE] = title
            }
            if (description != null) {
                data[ActionParam.POPUPS] = description
            }
            showStandaloneFragment(data)
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Hides the blocker, allows tap dismissal again and removes the popover;
     * mAccessExpiredFragment itself is not cleared.
     */
    protected open fun dismissAccessExpired() {
        try {
            toggleTouchBlocker(View.GONE)
            mDisableTouchToDismissBlock = false
            if (mAccessExpiredFragment != null) supportFragmentManager.beginTransaction().remove((mAccessExpiredFragment as Fragment?)!!).commit()
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * A null message falls back to the please-wait string.
     */
    protected open fun showWorking(message: String? = null) {
        try {
            val msg = message ?: getString(R.string.working_pleaseWait)
            val data = HashMap<ActionParam, Any?>()
            data[ActionParam.CUSTOM_VIEW] = "workingDialog"
            data[ActionParam.VALUE] = msg
            showStandaloneFragment(data)
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * A null title or message falls back to the please-wait string, and the raw message, possibly
     * null, is written to the Crashlytics log.
     */
    protected open fun showErrorMessage(title: String? = null, message: String? = null) {
        try {
            val msg = message ?: getString(R.string.working_pleaseWait)
            val data = HashMap<ActionParam, Any?>()
            data[ActionParam.CUSTOM_VIEW] = "errorMessage"
            data[ActionParam.VALUE] = title ?: getString(R.string.working_pleaseWait)
            data[ActionParam.EXCEPTION] = msg
            showStandaloneFragment(data)
            FirebaseCrashlytics.getInstance().log(javaClass.simpleName + ".showErrorMessage: " + message)
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Removes whatever mWorkingFragment refers to, either the working dialog or the error message
     * popover, after hiding the blocker and allowing tap dismissal again.
     */
    open fun dismissWorking() {
        try {
            toggleTouchBlocker(View.GONE)
            mDisableTouchToDismissBlock = false
            if (mWorkingFragment != null) supportFragmentManager.beginTransaction().remove((mWorkingFragment as Fragment?)!!).commit()
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * While true, blocker taps are ignored and a back press removes the old-article popover or
     * finishes the activity instead of popping the back stack.
     */
    protected open var mDisableTouchToDismissBlock = false
    /**
     * Closes the drawer, resolves the edition and page ids from the params, picks a popover by
     * CUSTOM_VIEW and commits it into the popover container with a back stack entry named after
     * its class. A missing or non-String CUSTOM_VIEW makes the cast throw; that is reported and
     * nothing is shown.
     */
    protected open fun showStandaloneFragment(params: HashMap<ActionParam, Any?>) {
        try {
            if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen) {
                mMenuDrawer.closeDrawer()
            }
            var edition: TemplateEdition? = null
            var page: TemplatePage? = null
            var editionId: String? = null
            var pageId: String?
            editionId = if (params.get(ActionParam.EDITION_GUID) is String) params.get(ActionParam.EDITION_GUID) as String? else null
            if (TextUtils.isEmpty(editionId)) {
                edition = params.get(ActionParam.EDITION) as? TemplateEdition
                editionId = if (edition != null) edition.getId() else null
            }
            pageId = if (params.get(ActionParam.PAGE_GUID) is String) params.get(ActionParam.PAGE_GUID) as String? else null
            // The page id comes from a String PAGE_GUID, or else from PAGE, which may be a
            // PageGroup (its page is used) or a TemplatePage; any other type throws.
            if (TextUtils.isEmpty(pageId)) {
                page = if (params.get(ActionParam.PAGE) is PageGroup) {
                    val pageGroup: PageGroup = params.get(ActionParam.PAGE) as PageGroup
                    pageGroup.getPage() as TemplatePage
                } else {
                    params.get(ActionParam.PAGE) as TemplatePage?
                }
                pageId = if (page != null) page.getId() else null
            }
            var fragment: BaseFragment? = null
            val contentArgs = Bundle()
            when (params.get(ActionParam.CUSTOM_VIEW) as String) {
                "accessExpired" -> {
                    // The access-expired popover blocks the reader and disables tap dismissal. Its
                    // text arguments are set only when VALUE is present.
                    toggleTouchBlocker(View.VISIBLE)
                    mDisableTouchToDismissBlock = true
                    mAccessExpiredFragment = FragmentAccessExpired()
                    fragment = mAccessExpiredFragment
                    if (params.containsKey(ActionParam.VALUE)) {
                        contentArgs.putString("arg_content", params.get(ActionParam.VALUE) as? String)
                        contentArgs.putString("arg_popup", params.get(ActionParam.POPUPS) as? String)
                    }
                }
                "workingDialog" -> {
                    // The working dialog blocks and disables tap dismissal the same way, so it can
                    // only be closed through dismissWorking.
                    toggleTouchBlocker(View.VISIBLE)
                    mDisableTouchToDismissBlock = true
                    mWorkingFragment = FragmentWorking()
                    fragment = mWorkingFragment
                    if (params.containsKey(ActionParam.VALUE)) {
                        contentArgs.putString("arg_content", params.get(ActionParam.VALUE) as? String)
                    }
                }
                "editionUpdate" -> {
                    // closeDialog clears the flag before calling onBackPressed, so the back press
                    // pops this popover instead of taking the blocked path that finishes the
                    // activity.
                    toggleTouchBlocker(View.VISIBLE)
                    mDisableTouchToDismissBlock = true
                    fragment = FragmentEditionUpdated()
                    (fragment as FragmentEditionUpdated?)!!.mListener = object : IEditionUpdatedListener {
                        override fun closeDialog() {
                            mDisableTouchToDismissBlock = false
                            onBackPressed()
                        }

                        override fun downloadNewEdition() {
                            downloadEdition()
                        }

                        override fun forceUpdateContent(editionGuid: String?) {
                            forceUpdateEdition(editionGuid)
                        }

                        override fun openCurrentPageAsStandalone(isUpdate: Boolean) {
                            showCurrentPageAsStandalone(isUpdate)
                        }
                    }
                    if (!TextUtils.isEmpty(editionId)) {
                        contentArgs.putString("arg_edition_id", editionId)
                    }
                    (fragment as FragmentEditionUpdated?)!!.isUpdate = if (params.containsKey(ActionParam.FLAG)) params.get(ActionParam.FLAG) as Boolean else false
                }
                "oldContent" -> {
                    // The old-article popover disables tap dismissal but does not show the blocker
                    // itself, and it reads FLAG as the update marker, defaulting to false.
                    val isUpdate: Boolean = params.get(ActionParam.FLAG) as? Boolean ?: false
                    mDisableTouchToDismissBlock = true
                    mOldArticleContent = FragmentOldArticle()
                    mOldArticleContent!!.mDelegate = mContentDelegate
                    fragment = mOldArticleContent
                    mOldArticleContent!!.mListener = object : IOldContentListener {
                        override fun closeDialog(editionGuid: String?) {
                            try {
                                // Order matters: the unblock action is broadcast and the flag
                                // cleared before the back press, so the popover is popped
                                // normally. The edition is then force-updated with the guid only
                                // for an update; null makes forceUpdateEdition pick the first
                                // published edition.
                                val clearTouchBlock = Action(ActionName.BLOCK_READER_TOUCH, TAG)
                                clearTouchBlock.addParam(ActionParam.FLAG, false)
                                mDisableTouchToDismissBlock = false
                                SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(clearTouchBlock)
                                onBackPressed()
                                forceUpdateEdition(if (isUpdate) editionGuid else null)
                            } catch (te: Throwable) {
                                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(editionId)) {
                        contentArgs.putString("arg_edition_id", editionId)
                    }
                    if (!TextUtils.isEmpty(pageId)) {
                        contentArgs.putString("arg_pageId", pageId)
                    }
                    notifyViewShown(params.get(ActionParam.CUSTOM_VIEW) as String)
                }
                "webview" -> {
                    // URI must be a String here, or the cast throws and is reported.
                    fragment = WebViewFragment()
                    contentArgs.putString("url", params.get(ActionParam.URI) as String)
                    notifyViewShown(params.get(ActionParam.CUSTOM_VIEW) as String)
                }
                "errorMessage" -> {
                    toggleTouchBlocker(View.VISIBLE)
                    mDisableTouchToDismissBlock = true
                    fragment = FragmentErrorMessage()
                    (fragment as FragmentErrorMessage?)!!.mListener = object : IDismissListener {
                        override fun dismiss() {
                            dismissWorking()
                        }
                    }
                    // Stored as the working fragment, so its dismiss callback, dismissWorking,
                    // removes this error popover.
                    mWorkingFragment = fragment as FragmentErrorMessage?
                    if (params.containsKey(ActionParam.VALUE)) {
                        contentArgs.putString("arg_content", params.get(ActionParam.VALUE) as? String)
                    }
                    if (params.containsKey(ActionParam.EXCEPTION)) {
                        contentArgs.putString("arg_error", params.get(ActionParam.EXCEPTION) as? String)
                    }
                }
                else -> {
                    // The flag tells onBackPressed, in bookmark mode, to close only the media and
                    // stay in bookmarks.
                    isArticleMediaVisible = true
                    fragment = FragmentArticleMedia()
                    // The fallback branch uses the resolved page id and requires PAGE_INDEX as an
                    // Int; otherwise the cast throws.
                    contentArgs.putString("currentpageid", pageId)
                    contentArgs.putInt("currentpageindex", params.get(ActionParam.PAGE_INDEX) as Int)
                }
            }
            if (fragment != null) {
                // Arguments are attached before the commit, so each branch's Bundle is what the
                // popover reads.
                fragment.setArguments(contentArgs)
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.popoverContainer, fragment)
                        .addToBackStack(fragment.javaClass.simpleName)
                        .commit()
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Deletes the chosen published edition and reloads it. An empty guid picks the first published
     * edition; otherwise the first whose editionGUID matches. No match reports INVALID_EDITION.
     * Nothing happens when published editions are not in use or the content manager is not a
     * PSContentManager.
     */
    protected open fun forceUpdateEdition(editionGuid: String?) {
        try {
            val sdkManager: SdkManager? = SdkManagerInstance.getInstance()
            if (sdkManager != null && sdkManager.isUsingPublishedEditions()) {
                val editions: List<PublishedEdition>? = sdkManager.getPublishedEditionsManager()?.getPublishedEditions()?.getFlattenedList()
                val fetchEdition: PublishedEdition? = if (TextUtils.isEmpty(editionGuid)) {
                    editions?.firstOrNull()
                } else {
                    var foundEdition: PublishedEdition? = null
                    if (editions != null) {
                        for (edition in editions) {
                            if (edition.editionGUID == editionGuid) {
                                foundEdition = edition
                                break
                            }
                        }
                    }
                    foundEdition
                }
                if (fetchEdition != null) {
                    val contentManager: IContentManager? = sdkManager.getReaderManager()?.contentManager
                    if (contentManager is PSContentManager) {
                        // The reader's contents are reset before the deletion, and the working
                        // popover covers the screen until the callback arrives.
                        mReaderFragment.resetContents()

                        // Show UI loading screen
                        showWorking()
                        val options = ContentOptions()
                        options.pageType = "template"
                        options.downloaded = true
                        // Deletion is by the edition's id, while matching above used editionGUID.
                        // Options mark the request as template pages that were downloaded.
                        contentManager.deleteEditionsByGuid(listOf(fetchEdition.id), object : IContentManager.IContentListListener<List<PageCollection>> {
                            override fun failed(ex: ContentException?) {
                                if (ex != null) {
                                    ex.printStackTrace()
                                }
                                // A failure prints the trace and closes the working popover
                                // without reloading.
                                dismissWorking()
                            }

                            override fun deliverContent(content: List<PageCollection>?) {
                                try { // Edition is deleted, reload the edition
                                    dismissWorking()
                                    // Page 0 and forceLoad true make shouldLoadEdition reload even
                                    // though the edition id is unchanged. options.pageNum becomes
                                    // 0 unless a pending section id takes precedence.
                                    shouldLoadEdition(fetchEdition, null, 0, true)
                                } catch (te: Throwable) {
                                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
                                }
                            }
                        }, options)
                    }
                } else {
                    ReaderManager.reportError(ContentException(ContentException.Reason.INVALID_EDITION, javaClass.simpleName))
                }
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Closes the drawer, announces the view and shows the helper screens in the popover container
     * under the "FragmentHelperScreens" back stack entry.
     */
    protected open fun showHelperScreensFragment(customViewName: String) {
        try {
            if (mMenuDrawer != null && mMenuDrawer.isDrawerOpen) {
                mMenuDrawer.closeDrawer()
            }
            notifyViewShown(customViewName)
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.popoverContainer, FragmentHelperScreens())
                    .addToBackStack("FragmentHelperScreens")
                    .commit()
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Configures a fresh content browser for the current edition, with dividers, top title, skip
     * buttons, margins, item decoration and headline resize turned off and the bookmark browser
     * style applied, then shows it through toggleCustomView.
     */
    protected open fun showMyContentBrowser(customViewName: String) {
        try {
            val fragment = myContentBrowserFragment
            fragment.setPageCollection(mCurrentEdition)
            fragment.setShowDividers(false)
            fragment.setShowTopTitle(false)
            fragment.setEnableSkipBtns(false)
            fragment.setApplyTopMargin(false)
            fragment.setApplyItemDecoration(false)
            fragment.setApplyHeadlineResize(false)
            fragment.setStyle(SdkManagerInstance.getInstance()?.getConfigModel()?.styling?.reader?.bookmarkBrowser)
            notifyViewShown(customViewName)
            toggleCustomView(fragment)
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Each read builds a new instance, so callers keep the result in a local as
     * showMyContentBrowser does.
     */
    protected open val myContentBrowserFragment: MyContentBrowserFragment
        protected get() = MyContentBrowserFragment()

    /**
     * Fetches editions asynchronously; the callback configures a fresh editions browser, marks the
     * edition holding the current page as selected and shows the browser.
     */
    protected open fun showEditionsBrowser(customViewName: String) {
        try {
            getEditionsForBrowser { result ->
                val contentArgs = Bundle()
                contentArgs.putBoolean("arg_manual_load", true)
                val fragment = editionBrowserFragment
                fragment.setShowDividers(false)
                fragment.setShowTopTitle(false)
                fragment.setShowTabStrip(false)
                fragment.setEnableSkipBtns(false)
                fragment.setApplyTopMargin(false)
                fragment.setApplyItemDecoration(false)
                fragment.setPageCollection(mCurrentEdition)
                fragment.setStyle(SdkManagerInstance.getInstance()?.getConfigModel()?.styling?.reader?.editionBrowser)
                fragment.setApplyHeadlineResize(false)
                fragment.setPages(result)

                //Get section to match up to content click
                val page: TemplatePage? = mReaderFragment?.getCurrentPage() as? TemplatePage
                // selectedIndex is the position of the edition whose id equals the current page's
                // editionGuid. If that edition is absent, -1 is passed as arg_pagenum,
                // selectedEdition is null and no parent page is set.
                val selectedIndex = fragment.getPages()
                        .indexOfFirst { browsable -> browsable.id == page?.editionGuid }
                val selectedEdition = fragment.getPages().getOrNull(selectedIndex) as? PublishedEdition
                contentArgs.putInt("arg_pagenum", selectedIndex)
                // The parent page is the first pullout of the selected edition whose name equals
                // the current page's section.
                val section = selectedEdition?.pullouts?.firstOrNull { s -> s?.name == page?.section }
                if (section != null) {
                    contentArgs.putString("arg_parent_page", section.name)
                }
                fragment.setArguments(contentArgs)
                fragment.setClickHandler(EditionClickHandler(this))
                // The view announcement and fragment transactions are posted to the UI thread,
                // because they run from the editions callback.
                runOnUiThread {
                    notifyViewShown(customViewName)
                    toggleCustomView(fragment)
                }
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Each read builds a new editions browser.
     */
    protected open val editionBrowserFragment: EditionsBrowserFragment
        protected get() = EditionsBrowserFragment()

    /**
     * A null edition does nothing. Otherwise the header is hidden and any page browser is popped,
     * and the actual load runs 333 ms later on the header bar's handler.
     */
    open fun loadEdition(edition: IBrowsable?, pullout: TemplatePullout?, forceLoad: Boolean = false) {
        if (edition != null) {
            try {
                loadToolbars()
                if (isPageBrowserVisible) onBackPressed()
                mHeaderNavBar.postDelayed({ shouldLoadEdition(edition, pullout, forceLoad = forceLoad) }, 333)
            } catch (te: Throwable) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
            }
        }
    }

    /**
     * Broadcasts a SHOWN_VIEW action with the delegate's current edition id, which may be null,
     * and the given view name.
     */
    protected open fun notifyViewShown(customViewName: String) {
        try {
            val action = Action(ActionName.SHOWN_VIEW, TAG)
            action.addParam(ActionParam.EDITION_GUID, mContentDelegate?.getEdition()?.id)
            action.addParam(ActionParam.CUSTOM_VIEW, customViewName)
            SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(action)
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Reloads content when there is no current edition, the requested id differs, or forceLoad is
     * set; otherwise it navigates inside the current edition. For example, current edition A and
     * request B give a full reload, while request A without forceLoad only navigates.
     */
    protected open fun shouldLoadEdition(edition: IBrowsable?, pullout: TemplatePullout? = null, pnum: Int = -1, forceLoad: Boolean = false) {
        try {
            val curr = mReaderFragment as TemplateReader?
            val currEdition = curr!!.pageCollection
            // A null edition also passes this check, because null differs from the current id; the
            // ReaderEdition cast below then throws, and the error is reported.
            if (currEdition == null || edition?.id != currEdition.id || forceLoad) {
                resetToolbars()
                // Options start as a copy of the initial content options, so the per-call page
                // number or id does not leak into later loads.
                val options = ContentOptions(mInitialContentOptions)

                //Check section from content click
                if (pullout != null) {
                    //Set section and let reader find the sections page
                    curr.mPostLoadPageSectionId = pullout.sectionid
                } else if (!TextUtils.isEmpty(mPostLoadPageSectionId)) {
                    curr.mPostLoadPageSectionId = mPostLoadPageSectionId
                } else if (pnum > -1) {
                    options.pageNum = pnum
                } else if (!mPostLoadArticleId.isNullOrEmpty()) {
                    options.pageId = mPostLoadArticleId
                }

                //Start loading and let reader fragment know what section, if specified, should be shown after loading
                loadContent(edition as ReaderEdition, options, mLoadListener)
            } else if (pullout != null) { //Set section and let reader find the sections page
                // In place, a pullout is matched to the edition's section by sectionGuid, and
                // nothing happens when no section matches.
                val sections: List<TemplateSection?>? = currEdition.templateSections
                val sectionReturn = sections?.firstOrNull { sct -> sct?.sectionGuid == pullout.sectionid }
                if (sectionReturn != null) {
                    jumpToSection(sectionReturn)
                }
            } else if (edition != null) {
                // Without a pullout, the target is pnum if it is 0 or more, then the pending
                // article's page if it is found, otherwise page 1. An article id that is not found
                // leaves the reader where it is.
                if (pnum > -1) {
                    mReaderFragment!!.goToPage(pnum)
                } else if (!mPostLoadArticleId.isNullOrEmpty()) { //Goto article if specified
                    val page: BaseReaderPage? = mReaderFragment.pageGroups.getPageById(mPostLoadArticleId)
                    if (page != null) {
                        mReaderFragment!!.goToPage(page.pageNum)
                    }
                } else mReaderFragment.goToPage(1)
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, te))
        }
    }

    /**
     * After the base load, the helper screens are shown once. It is the presence of the
     * "shownTutorial" key that counts, not its value, so any stored value suppresses them.
     */
    override fun loadContent(edition: ReaderEdition?, options: ContentOptions?, loadListener: ReaderLoadListener?) {
        super.loadContent(edition, options, loadListener)
        try { //Show the helper screens the first time content is loaded
            val prefs = ReaderPreferences.getUserPrefs()
            if (!prefs.contains("shownTutorial")) {
                showHelperScreensFragment("helper")
                prefs.edit().putBoolean("shownTutorial", true).apply()
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, TAG, te))
        }
    }

    /**
     * Goes to the first page group containing a pullout page whose section name matches, and stays
     * put when none matches. Every page is cast to TemplatePage, so a non-template page throws and
     * is reported.
     */
    protected open fun jumpToSection(section: TemplateSection?) {
        try {
            val editionData = (mReaderFragment as TemplateReader).pageCollection as TemplateEdition
            var sectionIndex = -1
            val pageGroups = editionData.pageGroups
            if (pageGroups != null) for ((index, group) in pageGroups.withIndex()) {
                if (group?.pages?.any { p ->
                            val pg: TemplatePage = p as TemplatePage
                            pg.section == section?.name && pg.isPullout
                        } == true) {
                    sectionIndex = index
                    break
                }
            }
            if (sectionIndex != -1) {
                (mReaderFragment as TemplateReader).goToIndex(sectionIndex)
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Online, downloads the publication's edition list and wraps the listener for the result.
     * Offline, it calls getEditions for the same publication instead.
     */
    protected open fun getEditionsForBrowser(listener: com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<List<IBrowsable>>) {
        try { //Load the editions of the current publication for the browser
            val pubId: String? = mCurrentEdition.getPublicationId()
            if (NetworkUtils.isConnected(this)) {
                sdkManager?.downloadListEditions(publicationGuid = pubId, editionsListener = EditionsForBrowserListener(listener))
            } else {
                sdkManager?.getEditions(mCurrentEdition.getPublicationId())
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, e))
        }
    }

    /**
     * Shows a browser fragment in the page browser container and marks isPageBrowserVisible, which
     * onBackPressed and showBookmarks read.
     */
    protected open fun toggleCustomView(pageBrowser: Fragment) {
        try {
            val pageBrowserContainer = R.id.pageBrowser_container
            isPageBrowserVisible = true
            val manager = supportFragmentManager
            val currentFragment = manager.findFragmentById(pageBrowserContainer)
            val removeTransaction = manager.beginTransaction()
            // An existing browser is removed and its back stack entry popped immediately, so at
            // most one browser entry stays stacked when the new one is added.
            if (currentFragment != null) { //Remove previous fragment
                removeTransaction.remove(currentFragment).commit()
                manager.popBackStackImmediate()
            }
            val transaction = manager.beginTransaction()
            // The same fade animations are used for entering, exiting and the back stack pop.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(pageBrowserContainer, pageBrowser)
                    .addToBackStack(null).commit()
            // Broadcasts BLOCK_READER_TOUCH true with the current edition id, which handleAction
            // turns into showing the touch blocker.
            val blockReaderTouch = Action(ActionName.BLOCK_READER_TOUCH, TAG)
            blockReaderTouch.addParam(ActionParam.FLAG, true)
            blockReaderTouch.addParam(ActionParam.EDITION_GUID, mContentDelegate?.getEdition()?.id)
            SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(blockReaderTouch)
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Records the last ToolbarConfig before delegating; other IConfigNavigationBar types leave
     * mPreviousHeaderConfig unchanged.
     */
    override fun setupHeaderNavBar(config: IConfigNavigationBar?, hideWhileUpdating: Boolean, usesTabs: Boolean, loadNavBar: Boolean, ignoreEmptyItems: Boolean) {
        if (config is ToolbarConfig) {
            mPreviousHeaderConfig = config
        }
        super.setupHeaderNavBar(config, hideWhileUpdating, usesTabs, loadNavBar, ignoreEmptyItems)
    }

    /**
     * Same recording for the footer's last ToolbarConfig.
     */
    override fun setupFooterNavBar(config: IConfigNavigationBar?, hideWhileUpdating: Boolean, usesTabs: Boolean, loadNavBar: Boolean, ignoreEmptyItems: Boolean) {
        if (config is ToolbarConfig) {
            mPreviousFooterConfig = config
        }
        super.setupFooterNavBar(config, hideWhileUpdating, usesTabs, loadNavBar, ignoreEmptyItems)
    }

    protected open fun loadToolbars() { //Hide the header while the edition loads
        try {
            // Hides the header with animation; getConfigHeaderNavBar shows it again when a page
            // with a header config is displayed.
            hideNavBar(true)
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    // A link opened while the reader runs comes as a new intent: the trackers (Branch) read it from here.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (SdkManagerInstance.getInstance()?.getReaderManager()?.trackingManager as? ISdkTrackingManager)?.onNewIntent(this)
    }

    /**
     * Dispatches the back press according to the popover state. When tap dismissal is allowed, it
     * hides the blocker, closes the privacy manager if shown, adjusts the bookmark and media
     * flags, refreshes controls when needed and lets the base class pop. When dismissal is
     * blocked, it removes a pending old-article popover, or finishes the activity if there is
     * none.
     */
    override fun onBackPressed() {
        try {
            if (!mDisableTouchToDismissBlock) {
                try {
                    toggleTouchBlocker(View.GONE)
                    var refresh = true
                    val consentManager: ConsentManager? = SdkManagerInstance.getInstance()?.consentManager
                    // A visible privacy manager consumes the back press entirely; nothing is
                    // popped and no controls are refreshed.
                    if (consentManager != null && consentManager.isPrivacyManagerVisible) {
                        consentManager.dismiss()
                        return
                    }
                    // In bookmark mode, the first back press with article media open only closes
                    // the media and keeps bookmarks. A back press without media leaves bookmark
                    // mode and refreshes the controls for the main reader's page.
                    if (isBookmarksVisible) {
                        if (!isArticleMediaVisible) {
                            isBookmarksVisible = false
                        } else {
                            refresh = false
                            isArticleMediaVisible = false
                        }
                    } else if (isPageBrowserVisible) {
                        // Closing a page browser skips the refresh. isPageBrowserVisible is not
                        // reset here.
                        refresh = false
                    }
                    if (refresh) {
                        refreshControls(mReaderFragment?.getCurrentPage() as? TemplatePage, null, null)
                    }
                } catch (te: Throwable) {
                    ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
                }
                // Runs even when the refresh above threw, because that error is caught separately.
                super.onBackPressed()
            } else if (mOldArticleContent != null) {
                if (mOldArticleContent != null) {
                    supportFragmentManager.beginTransaction().remove(mOldArticleContent as Fragment).commit()
                    // The old-article popover is removed directly, without a back stack pop, and
                    // its edition is force-updated.
                    forceUpdateEdition(mOldArticleContent!!.getEditionGuid())
                }
                mOldArticleContent = null
            } else {
                // A blocked back press with no old-article popover closes the activity, for
                // example while the working or access-expired popover is shown.
                finish()
            }
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }

    /**
     * Posts a visibility change only when it differs from the current one. With no blocker view
     * the safe call does nothing.
     */
    protected open fun toggleTouchBlocker(viewState: Int) {
        try {
            if (mReaderTouchBlocker == null || mReaderTouchBlocker!!.visibility != viewState) mReaderTouchBlocker?.post(Runnable { mReaderTouchBlocker?.visibility = viewState })
        } catch (te: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, te))
        }
    }
}
