/*
 * Opens published editions in the template reader. A requested or current edition is matched
 * against the list held by the published-editions manager. It is then read from a downloaded copy,
 * or downloaded behind a full-screen loading fragment. handleAction, loadContent and
 * shouldLoadEdition all end in completeLoading, either directly or from the download callback in
 * downloadPublishedEdition. completeLoading loads mCurrentEdition with options built from the
 * one-shot mPostLoad* fields. onContentLoaded then sets the toolbars up again and removes the
 * loading screen. mLoadingScreenVisible is shared by the loading-screen, download and progress
 * code: a loading screen must be assigned to mLoadingScreen before showLoadingScreen can attach
 * it.
 */
package com.sollario.timessdk.ui.activity

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.listener.IBrowsable
import com.sollario.reader_sdk.component.listener.Listeners
import com.sollario.reader_sdk.component.listener.ReaderLoadListener
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.ReaderEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePullout
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.ui.fragment.published.PublishedEditionLoadingScreen
import com.sollario.timessdk.ui.fragment.reader.TemplateReader
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.EditionsBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.MyContentBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.PublishedEditionsBrowserFragment
import com.sollario.timessdk.ui.fragment.reader.contentbrowser.PublishedMyContentBrowserFragment
import com.sollario.timessdk.ui.widget.TemplateNavigationBar
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.NetworkUtils

/**
 * Reader activity whose editions come from the published-editions manager rather than straight
 * from the content manager; it is open, as are its helpers, so subclasses can override single
 * steps.
 */
open class PublishedEditionReaderActivity : TemplateReaderActivity() {

    /**
     * True from showLoadingScreen until removeLoadingScreen. Download callbacks read it to decide
     * whether to take the screen down, and updateToolbarProgress reads it to keep the footer
     * progress bar hidden while the screen is up.
     */
    protected open var mLoadingScreenVisible: Boolean = false
    /**
     * A new instance is created for each download in loadContent and shouldLoadEdition.
     * removeLoadingScreen detaches whichever instance is held but leaves the reference set.
     */
    protected open var mLoadingScreen: PublishedEditionLoadingScreen? = null

    /**
     * Intercepts OPEN_CUSTOM_VIEW actions whose CUSTOM_VIEW parameter is "SelectEdition" and
     * starts loadEdition with the edition and pullout carried in the parameters.
     */
    override fun handleAction(action: Action?): Boolean {
        when {
            action?.name == Action.ActionName.OPEN_CUSTOM_VIEW -> {
                action?.params?.let { params ->
                    if (params.containsKey(Action.ActionParam.CUSTOM_VIEW)) {
                        params.get(Action.ActionParam.CUSTOM_VIEW)?.let { customView ->
                            if (customView !is String || TextUtils.isEmpty(customView)) {
                                return@let
                            }
                            when (customView) {
                                "SelectEdition" -> {
                                    // The safe casts yield null instead of throwing when a
                                    // parameter holds some other type, so loadEdition may receive
                                    // null for either argument.
                                    val publishedEdition: PublishedEdition? = (params.get(Action.ActionParam.CUSTOM_ACTION_NAME) as? PublishedEdition)
                                    var pullout: TemplatePullout? = (params.get(Action.ActionParam.PULLOUT) as? TemplatePullout)
                                    loadEdition(publishedEdition, pullout)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every action, matched here or not, is passed on, and the result is whatever super
        // returns.
        return super.handleAction(action)
    }

    /**
     * Resolves which edition to show once published editions are held. When the manager has no
     * list, nothing happens and the request fields are kept for a later call.
     */
    override fun loadContent() {
        try {
            val sdkInstance = SdkManagerInstance.getInstance()
            val publishedEditions: PublishedEditionsModel? = sdkInstance?.getPublishedEditionsManager()?.getPublishedEditions()

            if (publishedEditions != null) {
                // A requested page number wins over a requested article: with mRequestedPnum 3 and
                // an article GUID both set, only mPostLoadPageNum becomes 3.
                if (mRequestedPnum > -1) {
                    mPostLoadPageNum = mRequestedPnum
                } else if (mRequestedArticleGuid != null && mRequestedArticleGuid!!.isNotEmpty()) {
                    mPostLoadArticleId = mRequestedArticleGuid!!
                }

                //Check if requested published edition found
                var foundRequestedEdition: PublishedEdition? = null
                // An explicitly requested edition GUID is tried first; when it is found,
                // shouldLoadEdition takes over and the fallback below is skipped.
                if (!TextUtils.isEmpty(mRequestedEditionGuid)) {
                    foundRequestedEdition = findPublishedEdition(mRequestedEditionGuid!!, publishedEditions)
                    foundRequestedEdition?.let {
                        //Edition specified
                        shouldLoadEdition(it, null, mPostLoadPageNum)
                    }
                }

                // Fallback when no edition was requested or the requested GUID is in no group: the
                // edition currently set is looked up again.
                if (foundRequestedEdition == null) {
                    //Check same edition requested if available
                    val foundPublishedEdition = findPublishedEdition(mCurrentEdition.editionGuid, publishedEditions)
                    foundPublishedEdition?.let { publishedEdition ->

                        //Same publication type
                        if (mReaderFragment != null && mReaderFragment.getPageCollection().id == mCurrentEdition.id) {
                            shouldLoadEdition(publishedEdition, null, mPostLoadPageNum)
                        } else {
                            //Different publication, so get the Template Edition first
                            val options = ContentOptions()
                            options.pageType = "template"
                            options.uniqueId = publishedEdition.publicationGUID
                            // The persistent directory is keyed by publication, edition and
                            // published GUIDs, so each published copy of an edition has its own
                            // place on disk.
                            options.requestedPath = ReaderManagerInstance.getInstance().pathManager.getPersistentDirFor(publishedEdition.publicationGUID, publishedEdition.editionGUID, publishedEdition.publishedGUID)

                            SdkManagerInstance.getInstance()?.getReaderManager()?.contentManager?.getEdition(publishedEdition.editionGUID, options, object : IContentManager.IContentListener<PageCollection> {

                                // A downloaded page collection is opened from disk. Anything else
                                // needs a connection and, depending on the setting, Wi-Fi, the
                                // same checks that shouldLoadEdition makes.
                                override fun deliverContent(pageCollection: PageCollection?) {
                                    try {
                                        //Edition is downloaded
                                        if (pageCollection != null && pageCollection.isDownloaded) {
                                            SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.loadDownloadedPublishedEdition(publishedEdition, { edition: TemplateEdition? ->
                                                // A load that failed leaves the edition being read.
                                                edition ?: return@loadDownloadedPublishedEdition
                                                mCurrentEdition = edition
                                                completeLoading()
                                            })
                                        } else {
                                            //Check if we have connection
                                            val isConnected = NetworkUtils.isConnected(SdkManagerInstance.getInstance()?.getReaderManager()?.getApplicationContext())
                                            if (isConnected) {
                                                //Check if we have wifi only setting to match app
                                                val isWifi = if (SdkManagerInstance.getInstance()?.shouldDownloadOnWifiOnly() != false) NetworkUtils.isConnectedWifi(SdkManagerInstance.getInstance()?.getReaderManager()?.getApplicationContext()) else true
                                                if (isWifi) {
                                                    //Hide reader for load
                                                    toggleReaderVisibility(View.GONE)
                                                    //Show loading screen
                                                    mLoadingScreen = PublishedEditionLoadingScreen()
                                                    mLoadingScreen?.mPublishedEdition = publishedEdition
                                                    // The flag passed to both bar calls is true when
                                                    // there are no config settings or when the navbar
                                                    // overlays the content.
                                                    hideNavBar(configSettings == null || configSettings.navbarOverlayMode)
                                                    hideFooterNavBar(configSettings == null || configSettings.navbarOverlayMode)
                                                    showLoadingScreen()
                                                    //Download the chosen edition now
                                                    downloadPublishedEdition(publishedEdition)
                                                } else {
                                                    showErrorMessage(getString(R.string.error_opening_titleWifiOnly), getString(R.string.error_opening_wifiOnly))
                                                }
                                            } else {
                                                showErrorMessage(getString(R.string.error_opening_titleOffline), getString(R.string.error_opening_offline))
                                            }
                                        }
                                    } catch (t: Throwable) {
                                        // Exceptions are reported here instead of escaping into
                                        // the content manager's callback.
                                        ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                                    }
                                }

                                // A failed template lookup is only printed; the reader keeps
                                // whatever it currently shows.
                                override fun failed(ex: ContentException?) {
                                    ex?.printStackTrace()
                                }

                            })
                        }
                    }
                }
                // The request is consumed before the asynchronous callbacks run. Its page or
                // article target already lives in the mPostLoad* fields that completeLoading
                // reads.
                mRequestedEditionGuid = null
                mRequestedPnum = -1
                mRequestedArticleGuid = null
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Scans the groups in order and returns the first edition whose editionGUID matches, so a GUID
     * that appears twice resolves to its earliest occurrence. Groups with a null list and null
     * entries are skipped; null comes back when nothing matches.
     */
    protected open fun findPublishedEdition(targetGuid: String, editions: PublishedEditionsModel): PublishedEdition? {
        var foundEdition: PublishedEdition? = null
        for (pubList in editions) {
            foundEdition = pubList.editions?.firstOrNull {
                it?.editionGUID == targetGuid
            }

            if (foundEdition != null) {
                break
            }
        }
        return foundEdition
    }

    /**
     * Starts the manager's download for the edition. The listener drives progress and the loading
     * screen, and the trailing lambda receives the finished edition and loads it.
     */
    protected open fun downloadPublishedEdition(selectedEdition: PublishedEdition) {
        try {
            SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.downloadPublishedEdition(selectedEdition,
                    object : IPublishedEditionListener {
                        // Stage callbacks only log; the reader changes when the completion lambda
                        // fires.
                        override fun firstStageComplete(publishedEditionContentModel: PublishedEditionContentModel?) {
                            Log.w("Jordan", "Got published edition content stage 1")
                        }

                        override fun downloadedFileList(fileList: PublishedEditionContentModel) {
                            Log.w("Jordan", "Downloaded file list")
                        }

                        // Progress is forwarded for any edition; updateToolbarProgress itself
                        // drops reports that are not for the current edition.
                        override fun progressUpdate(editionGuid: String, current: Int, total: Int) {
                            updateToolbarProgress(editionGuid, current, total)
                        }

                        // Wrapped in runOnUiThread so the fragment transaction runs on the main
                        // thread whichever thread reports the failure. When no loading screen is
                        // shown, nothing happens beyond the stack trace.
                        override fun failed(ex: ContentException?) {
                            ex?.printStackTrace()
                            // A download that fails behind the loading screen goes back to the
                            // edition being read, where the edition can be chosen again.
                            runOnUiThread { if (mLoadingScreenVisible) { removeLoadingScreen(); completeLoading() } }
                        }

                        // The loading screen is removed only if it is still up, since
                        // onContentLoaded may already have removed it. The footer progress bar is
                        // hidden either way.
                        override fun secondStageComplete() {
                            Log.w("Jordan", "Got published edition content stage 2")
                            if (mLoadingScreenVisible) {
                                //Remove loading screen
                                removeLoadingScreen()
                            }

                            hideToolbarProgress()
                        }

                    },
                    { edition: TemplateEdition? ->
                        try {
                            // The result must be a ReaderEdition. A null or another type throws at
                            // this cast, is reported, and completeLoading is not reached.
                            mCurrentEdition = (edition as ReaderEdition)
                            completeLoading()
                        } catch (t: Throwable) {
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
                        }
                    })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Loads mCurrentEdition into the reader. With an existing reader fragment, it builds a new
     * ContentOptions from mInitialContentOptions and applies one post-load target. Without a
     * fragment, mInitialContentOptions is passed unchanged and the mPostLoad* fields are left set.
     */
    protected open fun completeLoading() {
        try {
            var contentOptions = mInitialContentOptions
            if (mReaderFragment != null) {
                mReaderFragment?.resetFirstLoad()
                contentOptions = ContentOptions(mInitialContentOptions)
                // Only one target is applied, in this precedence: section, then page number, then
                // article. With a section id and mPostLoadPageNum 4 both set, only the section is
                // used and page 4 is dropped. The section goes onto the TemplateReader fragment
                // rather than into the options.
                if (!mPostLoadPageSectionId.isNullOrEmpty()) {
                    (mReaderFragment as TemplateReader).mPostLoadPageSectionId = mPostLoadPageSectionId
                } else if (mPostLoadPageNum > -1) {
                    contentOptions?.pageNum = mPostLoadPageNum
                } else if (!mPostLoadArticleId.isNullOrEmpty()) {
                    contentOptions?.pageId = mPostLoadArticleId
                }
                // Cleared so a later completeLoading call does not jump to the same target again.
                mPostLoadPageSectionId = null
                mPostLoadPageNum = -1
                mPostLoadArticleId = null
            }

            // The reader container is made visible before the load, undoing the GONE set while
            // downloading. A failed load only leaves mContentLoadCallback uncalled.
            toggleReaderVisibility(View.VISIBLE)
            loadContent(mCurrentEdition, contentOptions, object : ReaderLoadListener {
                override fun loaded() {
                    mContentLoadCallback.loaded(true)
                }

                override fun failed(ex: ContentException?) {
                    //Nothing to do on failure
                }
            })
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * The usual end of a load: once super has handled the content, toolbars are rebuilt and any
     * loading screen is removed on the main thread.
     */
    override fun onContentLoaded() {
        super.onContentLoaded()
        try {
            runOnUiThread {
                setupToolbar()
                removeLoadingScreen()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Hides the footer's progress bar through post, so the change runs on the view's thread. It
     * does nothing unless the footer is a TemplateNavigationBar.
     */
    protected open fun hideToolbarProgress() {
        try {
            //Hide progress bar
            val progressBarFooter: ProgressBar? = (mFooterNavBar as? TemplateNavigationBar)?.getProgressBar()
            progressBarFooter?.let {
                it.post {
                    if (it.visibility != View.GONE) {
                        it.visibility = View.GONE
                    }
                }

            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Shows download progress in the footer bar for the edition currently set; reports carrying
     * any other edition GUID are ignored.
     */
    protected open fun updateToolbarProgress(editionGuid: String, current: Int, total: Int) {
        try {
            if (mCurrentEdition?.editionGuid.equals(editionGuid)) {

                //Update progress bar
                val progressBarFooter: ProgressBar? = (mFooterNavBar as? TemplateNavigationBar)?.getProgressBar()
                val footerBar: TemplateNavigationBar? = (mFooterNavBar as? TemplateNavigationBar)
                progressBarFooter?.let {
                    it.post {
                        // max is set before progress because ProgressBar clamps progress to max.
                        // With an old max of 10, total 50 and current 30, setting progress first
                        // would store 10.
                        it.max = total
                        it.progress = current
                        // The bar is revealed only while no loading screen is shown and the
                        // footer's items are visible; otherwise only its values are updated.
                        if (!mLoadingScreenVisible
                                && footerBar!!.getItemsContainer().getVisibility() == View.VISIBLE) {
                            if (progressBarFooter.visibility != View.VISIBLE) {
                                progressBarFooter.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Marks the loading screen as visible, even when none is held. It then puts the held screen
     * into the inlay target, replacing whatever is there, and announces it to the action manager
     * as a SHOWN_VIEW action named after the screen's class.
     */
    protected open fun showLoadingScreen() {
        try {
            mLoadingScreenVisible = true
            mLoadingScreen?.let {
                //Show loading screen in the inlay target
                supportFragmentManager.beginTransaction()
                        .replace(R.id.reader_fragment_inlayTarget, it)
                        .commit()
                val action = Action(Action.ActionName.SHOWN_VIEW, javaClass.simpleName)
                with(action) {
                    addParam(Action.ActionParam.CUSTOM_VIEW, it.javaClass.simpleName)
                }
                SdkManagerInstance.getInstance()?.getReaderManager()?.getActionManager()?.notify(action)
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Clears the visible flag and detaches the held screen. It can be called again after the
     * screen is gone, as happens when both secondStageComplete and onContentLoaded run.
     */
    protected open fun removeLoadingScreen() {
        try {
            mLoadingScreenVisible = false
            mLoadingScreen?.let {
                //Remove loading screen
                supportFragmentManager.beginTransaction()
                        .remove(it)
                        .commit()
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

    /**
     * Each read builds a new browser fragment, so callers get a fresh instance every time.
     */
    override val myContentBrowserFragment: MyContentBrowserFragment
        get() = PublishedMyContentBrowserFragment()

    override val editionBrowserFragment: EditionsBrowserFragment
        get() = PublishedEditionsBrowserFragment()

    /**
     * Hands the browser a flat list of published editions. Online, it fetches the latest list
     * using the account and application GUIDs from resources, and falls back to the held list when
     * the fetch returns nothing. Offline, it uses the held list directly. A fetch failure is
     * reported and delivers null; an exception before that point is reported and the listener is
     * never called.
     */
    protected override fun getEditionsForBrowser(listener: Listeners.SimpleResult<List<IBrowsable>>) {
        try {
            //Check for network connection first
            if (NetworkUtils.isConnected(this)) {
                //Fetch latest
                val accountGuid: String = getString(R.string.accountGuid)
                val applicationGuid: String = getString(R.string.applicationGuid)
                SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.downloadPublishedEditions(accountGuid = accountGuid,
                        applicationGuid = applicationGuid, listener = object : PublishedEditionsListener {
                    override fun publishedEditionsObtained(publishedEditionsModel: PublishedEditionsModel?) {
                        if (publishedEditionsModel == null)
                            listener.result(sdkManager?.getPublishedEditionsManager()?.getPublishedEditions()?.getFlattenedList())
                        else
                            listener.result(publishedEditionsModel.getFlattenedList())
                    }

                    override fun failed(ex: ContentException?) {
                        ReaderManager.reportError(ex)
                        listener.result(null)
                    }

                })
            } else {
                //Offline, so give the published editions already held
                listener.result(sdkManager?.getPublishedEditionsManager()?.getPublishedEditions()?.getFlattenedList())
            }
        } catch (ex: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, ex))
        }
    }

    /**
     * Only PublishedEdition items are handled; any other browsable, including null, is ignored
     * without calling super. Toolbars are reset first, and each branch that keeps the current
     * edition sets them up again.
     */
    protected override fun shouldLoadEdition(edition: IBrowsable?,
                                             pullout: TemplatePullout?,
                                             pnum: Int,
                                             forceLoad: Boolean) {
        try {
            if (edition is PublishedEdition) {
                pullout?.let {
                    // The pullout's section becomes the post-load target, which completeLoading
                    // later gives priority over page number and article.
                    mPostLoadPageSectionId = it.sectionid
                }
                mUiHandler.post {
                    resetToolbars()
                }
                // Reselecting the edition being read, without forceLoad, only navigates within it
                // and needs no download.
                if (mCurrentEdition != null && edition.id == mCurrentEdition.id && !forceLoad) {
                    super.shouldLoadEdition(edition, pullout, pnum, forceLoad)
                    // The edition being read stays: its bars, reset above, are set up again.
                    mUiHandler.post { setupToolbar() }
                } else {
                    //Must download the new Template Edition
                    SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.getDownloadsManager()?.cancelDownload(edition)

                    var downloadedVersion: TemplateEdition? = SdkManagerInstance.getInstance()?.getPublishedEditionsManager()?.isEditionDownloaded(edition.editionGUID.orEmpty())

                    //Check if edition downloaded and downloaded version exists
                    if (downloadedVersion != null && !forceLoad) {
                        mCurrentEdition = downloadedVersion
                        completeLoading()
                    } else {
                        //Check if we have connection
                        val isConnected = NetworkUtils.isConnected(SdkManagerInstance.getInstance()?.getReaderManager()?.getApplicationContext())
                        if (isConnected) {
                            //Check if we have wifi only setting to match app
                            val isWifi = if (SdkManagerInstance.getInstance()?.shouldDownloadOnWifiOnly() != false) NetworkUtils.isConnectedWifi(SdkManagerInstance.getInstance()?.getReaderManager()?.getApplicationContext()) else true
                            if (isWifi) {
                                //Remove current fragment if shown
                                (mReaderFragment as? Fragment)?.let {
                                    //Remove reader fragment
                                    supportFragmentManager.beginTransaction()
                                            .remove(it)
                                            .commit()
                                }
                                // With the reader fragment gone, completeLoading uses
                                // mInitialContentOptions as is once the download finishes.
                                mReaderFragment = null

                                hideNavBar(configSettings == null || configSettings.navbarOverlayMode)
                                hideFooterNavBar(configSettings == null || configSettings.navbarOverlayMode)

                                //Hide reader for load
                                toggleReaderVisibility(View.GONE)

                                //Show loading screen
                                mLoadingScreen = PublishedEditionLoadingScreen()
                                mLoadingScreen?.mPublishedEdition = edition
                                // The loading screen gets both the edition and the pullout being
                                // opened.
                                mLoadingScreen?.mPullout = pullout
                                showLoadingScreen()

                                //Download the chosen edition now
                                downloadPublishedEdition(edition)
                            } else {
                                showErrorMessage(getString(R.string.error_opening_titleWifiOnly), getString(R.string.error_opening_wifiOnly))
                                // The edition being read stays: its bars, reset above, are set up again.
                                mUiHandler.post { setupToolbar() }
                            }
                        } else {
                            // Offline: the current edition stays loaded, so its reset bars are set
                            // up again, as in the Wi-Fi-only case.
                            showErrorMessage(getString(R.string.error_opening_titleOffline), getString(R.string.error_opening_offline))
                            mUiHandler.post { setupToolbar() }
                        }
                    }
                }
            }
        } catch (ex: Throwable) {
            // Errors here are tagged with ReaderContainerActivity.TAG rather than this class's
            // simple name.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, ReaderContainerActivity.TAG, ex))
        }
    }

    /**
     * Shows or hides the container that holds the reader fragment. The current visibility is
     * compared right away, but the change is posted to the view and applied later.
     */
    protected open fun toggleReaderVisibility(visibility: Int) {
        try {
            val fragmentContainer: View = findViewById<View>(getReaderFragmentTarget())!!
            if (fragmentContainer.visibility != visibility) {
                fragmentContainer.post{
                    fragmentContainer.visibility = visibility
                }
            }
        } catch (t: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, javaClass.simpleName, t))
        }
    }

}
