/*
 * Turns reader actions into named analytics events and sends each event, with a parameter map, to
 * every tracking system that has been built. setup stores the keys and configs, takes builders
 * from makeTrackingBuilders, adds an action listener that routes into trackAction, and registers
 * lifecycle callbacks. Those callbacks record the current activity and rebuild the trackers each
 * time an activity starts. trackAction finds an edition and a page from the action params, the
 * current reader state or the content manager. It then calls trackWithContent, which picks an
 * event name, builds the parameters and hands both to doTrack. setup must run before
 * enableTracking or disableTracking, because the listener they pass is created there.
 */
package com.sollario.timessdk.sdk.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.sollario.configlib.model.HelperScreen
import com.sollario.configlib.model.ToolbarItem
import com.sollario.configlib.model.TrackingSystemConfig
import com.sollario.configlib.model.TrackingSystemConfigs
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.action.IActionListener
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.BaseReaderPage
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.PageGroup
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.reader_sdk.component.`object`.content.template.TemplateImage
import com.sollario.reader_sdk.component.`object`.content.template.TemplatePage
import com.sollario.reader_sdk.component.`object`.content.template.TemplateVideo
import com.sollario.reader_sdk.component.tracking.PSTrackingManager
import com.sollario.reader_sdk.util.PSUtils
import java.text.SimpleDateFormat
import java.util.Locale

open class SdkTrackingManager(protected val mReaderManager: IReaderManager?) : PSTrackingManager(mReaderManager), ISdkTrackingManager {

    /**
     * Builders keyed by lowercase tracking type, as returned by makeTrackingBuilders; null when
     * that method returns null, in which case no tracker is ever built.
     */
    protected var mBuilders: HashMap<String, ITrackingSystemBuilder>? = null
    /**
     * Keys handed unchanged to every builder through withKeys.
     */
    protected var mKeys: HashMap<String, String>? = null
    /**
     * The one listener instance shared by setup, enableTracking and disableTracking; it is null
     * until setup has run.
     */
    protected var mActionListener: IActionListener? = null
    protected var mTrackingConfig: TrackingSystemConfigs? = null
    /**
     * Set from the lifecycle callbacks on start and resume; it is the context given to builders
     * and to every trackEvent call.
     */
    protected var mCurrentActivity: Activity? = null
    /**
     * Trackers keyed by lowercase config type; null until buildTrackingSystems has run with an
     * activity, keys and a non-empty config list.
     */
    protected var mTrackers: HashMap<String, ITrackingSystem>? = null

    //region Formatters
    private val mPublishDatetimeParser = SimpleDateFormat("y-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
    /**
     * The parser above reads an article's publishDatetime, and this pattern writes it back out for
     * the two publish-date params.
     */
    private val mPublishDatetimeFormatter = SimpleDateFormat("y/MM/dd HH:mm EEEE", Locale.getDefault())
    private val mMediaTimeFormatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    //endregion

    override fun getCurrentActivity(): Activity? {
        // Null until the first activity start or resume after setup has registered the callbacks.
        return mCurrentActivity;
    }

    /**
     * Setup requires a map of tracking keys and the tracking system configs.
     * Keys and configs are mapped by String for their respective trackers.
     * @param keys
     * @param trackingSystemConfigs
     * @return true when setup succeeded.
     */
    override fun setup(keys: HashMap<String, String>?, trackingSystemConfigs: TrackingSystemConfigs?): Boolean {
        try {
            mKeys = keys
            mTrackingConfig = trackingSystemConfigs;
            // makeTrackingBuilders must be called before the first buildTrackingSystems, because
            // the builders are looked up by type in mBuilders.
            mBuilders = makeTrackingBuilders()
            // The listener is kept in a field so enableTracking and disableTracking can pass the
            // same instance back to the action manager.
            // Tracking only watches: a tracked action still goes on to the other observers.
            mActionListener = IActionListener { action ->
                trackAction(action)
                // Returning false is what lets other observers still see the action.
                false
            }
            // Each setup call adds a new listener instance, and mActionListener keeps only the
            // latest one. enableTracking and disableTracking act on that instance alone.
            mReaderManager?.actionManager?.addObserver(mActionListener)
            // On a first setup mCurrentActivity is still null, so this call builds nothing. The
            // trackers first appear on the next onActivityStarted.
            if (mTrackers == null) {
                buildTrackingSystems()
            }
            //Re-build the required tracking systems upon start
            mApplication.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
                override fun onActivityDestroyed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
                override fun onActivityStarted(activity: Activity) {
                    // The activity is assigned before the rebuild, because buildTrackingSystems
                    // reads mCurrentActivity and skips all work while it is null.
                    mCurrentActivity = activity
                    buildTrackingSystems()
                }

                override fun onActivityStopped(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {
                    // Resuming only refreshes the activity reference; it does not rebuild the
                    // trackers.
                    mCurrentActivity = activity
                }
            })
            return true
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, th))
            return false
        }
    }

    /**
     * Rebuilds the tracker map from mTrackingConfig with the current activity. When the activity,
     * keys or config is missing, or the config is empty, it does nothing and mTrackers keeps its
     * previous value.
     */
    private fun buildTrackingSystems() {
        try {
            val currentActivity = mCurrentActivity
            val keys = mKeys
            val trackingConfig = mTrackingConfig
            if (currentActivity != null && keys != null && trackingConfig != null && trackingConfig.isNotEmpty()) {
                // A fresh map is filled on every call. The lookup below finds an entry only when
                // an earlier config in this same pass had the same type. In that case the first
                // config's system is kept and only its activity is updated.
                mTrackers = HashMap()
                for (config in trackingConfig) {
                    // Configs with no type are skipped. The type is lowercased before the builder
                    // lookup, so a config type of "Firebase" only matches a builder stored under
                    // "firebase".
                    val type = config.type?.lowercase() ?: continue
                    val existingSystem = mTrackers?.get(type)
                    val trackingSystem = if (existingSystem != null) {
                        //Update Activity to prevent context from being recycled.
                        existingSystem.updateActivity(currentActivity)
                        existingSystem
                    } else {
                        // The chain yields null when no builder is registered for the type or the
                        // builder returns null. Such types get no tracker.
                        mBuilders?.get(type)?.withContext(currentActivity)?.withKeys(keys)?.withConfig(config)?.buildTrackingSystem()
                    }

                    //If a tracker was successfully made then
                    if (trackingSystem != null) {
                        mTrackers?.put(type, trackingSystem)
                    }
                }
            }
        } catch (ex: Exception) {
            // Reporting a failure here leaves whatever was already put into the new mTrackers map.
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
        }
    }

    /**
     * Resolves the edition first and then the page, calling trackWithContent at each stage and
     * returning true on the first success. Because trackWithContent needs both an edition and a
     * page, an early call with no page yet returns false and control falls through to page
     * resolution. Example: EDITION_GUID matches mCurrentEdition and PAGE holds a TemplatePage. The
     * first branch fills EDITION and tracks, and the method returns true.
     */
    override fun trackAction(action: Action): Boolean {
        try {
            // Actions without params are never tracked.
            val params = action.params ?: return false
            //Obtain either edition guid, or edition model.
            var editionGuid = params[Action.ActionParam.EDITION_GUID] as? String
            var pageGuid = params[Action.ActionParam.PAGE_GUID] as? String
            var edition = params[Action.ActionParam.EDITION] as? TemplateEdition
            var page: TemplatePage?
            val tmpPage = params[Action.ActionParam.PAGE]
            //Extract Page Object
            if (tmpPage is TemplatePage) {
                page = tmpPage
            } else if (tmpPage is PageGroup) {
                // A PageGroup is unwrapped to its page; anything that is not a TemplatePage leaves
                // page null.
                page = tmpPage.page as? TemplatePage
            } else {
                page = null
            }
            //Request Edition from cache before trying Database.
            var trackedComplete = false
            var editionPrepared = false
            var pagePrepared = false
            if (!editionGuid.isNullOrEmpty() && edition == null && mCurrentEdition != null && mCurrentEdition.id == editionGuid) {
                edition = mCurrentEdition as? TemplateEdition
                // Writing the resolved edition back into params matters because
                // convertActionToEventParams reads EDITION from params, not from this local.
                params[Action.ActionParam.EDITION] = edition
                editionPrepared = true
                //Break out quickly on success.
                trackedComplete = trackWithContent(action, edition, page)
                if (trackedComplete) return true
            }
            if (!editionPrepared && edition != null) {
                //Signal we have a edition object to be tracked with
                editionPrepared = true

                trackedComplete = trackWithContent(action, edition, page)
                if (trackedComplete) return true
            }
            // This branch uses mCurrentEdition whenever no edition was found above, whether or not
            // EDITION_GUID names a different edition.
            if (!editionPrepared && mCurrentEdition != null) {
                edition = mCurrentEdition as? TemplateEdition
                params[Action.ActionParam.EDITION] = edition
                editionPrepared = true

                trackedComplete = trackWithContent(action, edition, page)
                if (trackedComplete) return true
            }

            // Grab model from database
            if (!editionPrepared && !editionGuid.isNullOrEmpty()) {
                // Reached only when no edition was found locally. The listener stores the fetched
                // edition in params and tracks. trackAction does not look at trackedComplete after
                // this call and goes on to page resolution.
                mReaderManager?.contentManager?.getEdition(editionGuid, "template", object : IContentManager.IContentListener<PageCollection?> {
                    override fun deliverContent(content: PageCollection?) {
                        edition = content as? TemplateEdition
                        params[Action.ActionParam.EDITION] = edition
                        editionPrepared = true

                        trackedComplete = trackWithContent(action, edition, page)
                    }

                    override fun failed(ex: ContentException?) {
                        ReaderManager.reportError(ex)
                    }
                })
            }
            // The page steps mirror the edition steps: a PAGE_GUID matching mCurrentPage, then the
            // PAGE param, then mCurrentPage, then a database fetch. Each step writes PAGE back
            // into params when it substitutes a page.
            if (!pagePrepared && !pageGuid.isNullOrEmpty() && page == null) {
                if (mCurrentPage != null && mCurrentPage.id == pageGuid) {
                    page = mCurrentPage as? TemplatePage
                    params[Action.ActionParam.PAGE] = page
                    pagePrepared = true

                    //Break out quickly on success.
                    trackedComplete = trackWithContent(action, edition, page)
                    if (trackedComplete) return true
                } else if (mCurrentEdition != null) {
                    if (mCurrentEdition.pageGroups.getPageById(pageGuid) != null) {
                        page = mCurrentPage as? TemplatePage
                        params[Action.ActionParam.PAGE] = page
                        pagePrepared = true

                        //Break out quickly on success.
                        trackedComplete = trackWithContent(action, edition, page)
                        if (trackedComplete) return true
                    }
                }
            }

            //Otherwise process base template normally.
            if (!pagePrepared && page != null) {
                pagePrepared = true

                trackedComplete = trackWithContent(action, edition, page)
                if (trackedComplete) return true
            }
            // The current page is used as a fallback even when the action named no page at all.
            if (!pagePrepared && mCurrentPage != null) {
                page = mCurrentPage as? TemplatePage
                params[Action.ActionParam.PAGE] = page
                pagePrepared = true
                trackedComplete = trackWithContent(action, edition, page)
                if (trackedComplete) return true
            }

            //Last case where no data is available, fetch from the database.
            if (!pagePrepared && !pageGuid.isNullOrEmpty()) {
                // This is the last fallback. The fetched page is stored in params and tracked
                // inside the listener, using the edition resolved so far.
                mReaderManager?.contentManager?.getPageFromDb(editionGuid, pageGuid, object : IContentManager.IContentListener<BaseReaderPage?> {
                    override fun deliverContent(content: BaseReaderPage?) {
                        page = content as? TemplatePage
                        params[Action.ActionParam.PAGE] = page
                        pagePrepared = true
                        trackedComplete = trackWithContent(action, edition, page)
                    }

                    override fun failed(ex: ContentException?) {
                        ReaderManager.reportError(ex)
                    }
                })
            }
            // False means no synchronous branch tracked the action. It is also returned when
            // tracking is left to a content-manager callback.
            return false
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, th))
            return false
        }
    }

    /**
     * Sends the action only when both an edition and a page are known. The edition and page serve
     * only as a gate; the parameters are built from action.params. Returns the shouldTrackEvent
     * answer, so true means the event was handed to doTrack.
     */
    internal fun trackWithContent(action: Action, edition: TemplateEdition?, page: TemplatePage?): Boolean {
        if (edition != null && page != null) {
            try {
                val event = convertActionToEventName(action)
                if (event != null) {
                    // No params are passed, so the decision depends on the event name alone.
                    val shouldTrack = shouldTrackEvent(event, null)
                    if (shouldTrack) {
                        doTrack(event, convertActionToEventParams(action, event))
                    }
                    return shouldTrack
                }
            } catch (ex: Exception) {
                ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, ex))
            }
        }
        return false
    }

    /***
     * Converts an Action to a tracking event name.
     * @return the event name, or null if none applies.
     */
    protected open fun convertActionToEventName(action: Action): String? {
        // Each when branch may leave event null. Any null result falls back to the action name's
        // trackingKey, so null is returned only when that is null too or an exception occurs.
        var event: String? = null
        try {
            when (action.name) {

                //Navigate views
                Action.ActionName.OPEN_CUSTOM_VIEW -> {

                    // Grab the View Constant to decern what view is opening.
                    val viewConstant = action.params[Action.ActionParam.CUSTOM_VIEW]

                    //Home menu
                    if (viewConstant == "BackNavigationController") {
                        //Handle closing from menu.
                        if (action.origin == Action.ActionTarget.READER_ACTIVITY_DRAWER.name) {
                            event = "menu.close"
                        }

                        //Handle closing from Edition/ Ribbon
                        else {
                            event = "edition.ribbonMenu.close"
                        }
                    } else if (viewConstant == "Settings") event = "screen.Settings.AppSettings"
                    else if (viewConstant == "PageBrowser" //Clicked Edition Ribbon (bottom page navigation)
                                || viewConstant == "Editions" || viewConstant == "MyContent"
                    ) event = "edition.tappedNavBarOption"
                    else if (viewConstant == "Home") event = "article.tappedLogo"
                    else if (viewConstant == "DismissSettings") event = "menu.close"
                    else if (viewConstant == "clickedImage") event = "article.clickMedia"
                    else if (viewConstant == "webview") event = "menu.launchWebsite"
                    else if (viewConstant == "SelectEdition") event = "edition.ribbonMenu.selectEdition"
                }

                //Menu opened
                Action.ActionName.OPEN_CUSTOM_MENU -> {

                    //Menu item selected
                    event = if (action.params[Action.ActionParam.CUSTOM_VIEW] == "textsize") "menu.changeTextSize" else "screen.Settings.AppSettingsSubPages"
                }

                //Screen Viewed
                Action.ActionName.PAGE_VIEWED -> {
                    // The CONTENT type is checked first: image, video or helper screen. Only when
                    // it gives no event does the page level decide.
                    val content = action.params[Action.ActionParam.CONTENT]
                    event = if (content == null) {
                        null
                    } else if (content is TemplateImage) {
                        "screen.Image.ImageView"
                    } else if (content is TemplateVideo) {
                        "screen.Video.VideoView"
                    } else if (content is HelperScreen) {
                        "screen.Helper"
                    } else null
                    if (TextUtils.isEmpty(event)) {
                        val page = action.params[Action.ActionParam.PAGE]
                        if (page is PageGroup || page is BaseReaderPage) {
                            var basePage: Any? = null
                            basePage = if (page is PageGroup) {
                                page.page
                            } else {
                                page as BaseReaderPage?
                            }
                            if (basePage is TemplatePage) {
                                if ("article" == basePage.level) {
                                    event = "screen.article"
                                } else if ("section" == basePage.level) {
                                    // A section page with pageNum 1 is reported as "screen.Home"
                                    // and any other section page as "screen.BestOf". Article-level
                                    // pages give "screen.article", and other levels leave event
                                    // null for the fallback.
                                    if (basePage.pageNum == 1) {
                                        event = "screen.Home"
                                    } else {
                                        event = "screen.BestOf"
                                    }
                                }
                            }
                        }
                    }
                }
                Action.ActionName.CUSTOM_ACTION -> {
                    // A CUSTOM_ACTION names its own event. A missing or non-String name falls back
                    // to the action's trackingKey.
                    event = action.params[Action.ActionParam.CUSTOM_ACTION_NAME] as? String
                }

                //Reader Session Events
                Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED -> {
                    val visibility = action.params[Action.ActionParam.VISIBILITY]
                    // Only View.VISIBLE means open; any other non-null value, such as View.GONE,
                    // is reported as a close.
                    event = if (visibility == null) {
                        null
                    } else if (visibility == View.VISIBLE) {
                        "reader.Navigation.PageBrowser.open"
                    } else {
                        "reader.Navigation.PageBrowser.close"
                    }
                }
                Action.ActionName.UPDATE_SETTING -> {
                    // Only setting updates that carry FONT_SIZE get an event here; others use the
                    // fallback.
                    event = if (action.params.containsKey(Action.ActionParam.FONT_SIZE)) {
                        "menu.openTextSize"
                    } else null
                }
                // Origins other than the media view and page browser are all reported as a web
                // browser close.
                Action.ActionName.CLOSE_VIEW -> if (action.origin == Action.ActionTarget.MEDIA_VIEW.name) {
                    event = "gallery.close"
                } else if (action.origin == Action.ActionTarget.PAGE_BROWSER.name) {
                    event = "edition.ribbonMenu.close"
                } else {
                    event = "webBrowser.close"
                }
                Action.ActionName.ARTICLE_SELECTED -> {
                    // A missing PAGE_INDEX or VALUE counts as 0. Example: PAGE_INDEX 3 with VALUE
                    // 2 gives "edition.sectionFrontLaunchAritcleFromWidget", while both missing
                    // gives "edition.frontPageLaunchMainAritcleFromWidget".
                    val position = action.params[Action.ActionParam.PAGE_INDEX] ?: 0
                    val type = action.params[Action.ActionParam.VALUE] ?: 0
                    if (position == 0) { //front page
                        event = if (type == 0) {
                            "edition.frontPageLaunchMainAritcleFromWidget"
                        } else {
                            "edition.frontPageLaunchAritcleFromWidget"
                        }
                    } else { //section page
                        event = if (type == 0) {
                            "edition.sectionFrontLaunchMainAritcleFromWidget"
                        } else {
                            "edition.sectionFrontLaunchAritcleFromWidget"
                        }
                    }
                }
                else -> {}
            }
            if (event == null) {
                // This is the fallback for actions not mapped above and for branches that left
                // event null.
                event = action.name?.trackingKey
            }
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, th))
            return null
        }
        return event
    }

    /**
     * Converts an Action to a hashmap of parameters when tracking.
     * @param action
     * @param eventName
     * @return the parameters, or null on failure.
     */
    protected open fun convertActionToEventParams(action: Action, eventName: String): HashMap<String, Any>? {
        // Builds the map in three passes: copied action params, event-specific extras, then page
        // and edition attributes. Returns null if anything throws, and doTrack passes that null on
        // to the trackers.
        var params: HashMap<String, Any>? = null
        try {
            params = HashMap<String, Any>()
            //Copy raw data
            for (entry in action.params.entries) {
                // Null values are dropped, and params whose key has no trackingKey are skipped.
                if (entry.value != null) {
                    var key: String? = null;
                    // Attempt to map to a tracking category and then category extra
                    if (action.name === Action.ActionName.OPEN_CUSTOM_MENU && Action.ActionParam.CUSTOM_VIEW === entry.key) {
                        // For a custom menu, the CUSTOM_VIEW value is stored under %ITEM% instead
                        // of under its own tracking key.
                        key = "%ITEM%"
                    }

                    //Fetch mapped tracking key
                    if (key == null) key = entry.key.trackingKey
                    if (key != null) params[key] = entry.value
                }
            }
            if (eventName == "menu.launchWebsite") {
                val menuItem = action.params[Action.ActionParam.MEDIA_OBJECT] as? ToolbarItem
                // A missing or non-ToolbarItem MEDIA_OBJECT yields an empty %OPTION%, so the key
                // is always present for this event.
                params["%OPTION%"] = menuItem?.text ?: ""
            } else if (eventName == "screen.Video.VideoView") {
                val video = action.params[Action.ActionParam.CONTENT] as? TemplateVideo
                if (video != null) params["%MEDIA_NAME%"] = video.videoCaption ?: ""
            } else if (eventName == "screen.Image.ImageView") {
                val image = action.params[Action.ActionParam.CONTENT] as? TemplateImage
                if (image != null) params["%MEDIA_NAME%"] = image.imageCaption ?: ""
            } else if (eventName == "video.pause" || eventName == "video.play") {
                val video = action.params[Action.ActionParam.CONTENT] as? TemplateVideo
                if (video != null) {
                    params["%VIDEO_ID%"] = video.videoId ?: ""
                    params["%MEDIA_CAPTION%"] = video.videoCaption ?: ""

                    //Duration
                    val d = action.params[Action.ActionParam.DURATION]
                    // An Int duration in milliseconds is formatted by PSUtils.millisToHMS. A
                    // non-Int value, or a null result, is stored as the number 0 rather than a
                    // string.
                    params["%MEDIA_DURATION%"] = (if (d is Int) PSUtils.millisToHMS(d) else 0) ?: 0

                    //Current position
                    val p = action.params[Action.ActionParam.MEDIA_PROGRESS]
                    params["%MEDIA_POSITION%"] = (if (p is Int) PSUtils.millisToHMS(p) else 0) ?: 0
                }
            } else if (eventName == "article.clickMedia") {
                val media = action.params[Action.ActionParam.MEDIA_OBJECT]
                // Caption and id values are stored as the media object returns them, without the
                // empty-string defaults used above.
                if (media is TemplateImage) params["%MEDIA_NAME%"] = media.imageCaption else if (media is TemplateVideo) {
                    params["%MEDIA_ID%"] = media.videoId
                    params["%MEDIA_NAME%"] = media.videoCaption
                }
            } else if (eventName == "menu.openTextSize") {
                val fontSize = action.params[Action.ActionParam.FONT_SIZE] as? String
                params["%TEXT_SIZE%"] = if (fontSize == null) "" else fontSize
            } else if (eventName == "edition.tappedNavBarOption") {
                val page = action.params[Action.ActionParam.CUSTOM_VIEW] as? String
                params["%OPTION_SELECTED%"] = if (page == null) "" else page
            } else if (eventName == "edition.frontPageLaunchMainAritcleFromWidget"
                    || eventName == "edition.sectionFrontLaunchMainAritcleFromWidget"
                    || eventName == "edition.frontPageLaunchAritcleFromWidget"
                    || eventName == "edition.sectionFrontLaunchAritcleFromWidget"
            ) {
                val position = action.params[Action.ActionParam.VALUE] as? Int
                // This reads VALUE, the article type used to choose the event name, and stores it
                // as the widget position; PAGE_INDEX is not used here.
                if (position != null) params["%WIDGET_POSITION%"] = position
            }

            //Grab page and extract values we need.
            val page = action.params[Action.ActionParam.PAGE]
            if (page != null) {
                var basePage: Any? = null
                basePage = if (page is PageGroup) {
                    page.page
                } else if (page is BaseReaderPage) {
                    page
                } else {
                    null
                }

                // We have the object either Range or regular page, conver to base class
                if (basePage is TemplatePage) {
                    // Start extract from the page./
                    if (basePage.fullArticles != null) {

                        // Retrieve article and do logic for grabbing required analytics metadata information.
                        if (basePage.fullArticles != null && basePage.fullArticles.size > 0) {

                            // Assign the attributes
                            val article = basePage.fullArticles[0]

                            // Article attributes
                            val pageName: Any? = params.get("%PAGE_NAME%")
                            // A %PAGE_NAME% already copied from the action params is kept; the
                            // headline is used only when that value is missing or empty.
                            if (TextUtils.isEmpty(pageName as? String)) params.put("%PAGE_NAME%", article.headline)
                            params.put("%HEADLINE%", article.headline)
                            params.put("%WIDGET_HEADLINE%", article.headline)
                            params.put("%ARTICLE_ID%", article.articleGuid)
                            params.put("%ARTICLEID%", article.articleGuid)
                            params.put("%ARTICLE_NAME%", article.shortHeadline)
                            params.put("%AUTHOR%", article.author)
                            params.put("%ARTICLE_AUTHOR%", article.author)
                            params.put("%ARTICLE_TEMPLATE%", article.articleTemplate)

                            //Publish Date
                            try {

                                //Extract Date information from post.
                                var pubString = ""
                                var pubDate: Any? = null
                                // An empty publishDatetime gives empty strings for both date
                                // params. A parse failure lands in the catch below, which logs a
                                // warning, and then neither date param is set.
                                if (!TextUtils.isEmpty(article.publishDatetime)) {
                                    pubDate = mPublishDatetimeParser.parse(article.publishDatetime)
                                }
                                if (pubDate != null) pubString = mPublishDatetimeFormatter.format(pubDate)

                                //Set data and formater
                                params.put("%ARTICLEPUBTIME%", pubString)
                                params.put("%PUBLISHED_DATE%", pubString)
                            } catch (th: Throwable) {
                                Log.w(this.javaClass.simpleName, "Error - Unable to parse " + article.publishDatetime)
                            }
                        }

                        //Add page attributes
                        params["%SECTION%"] = basePage.section
                        params["%PAGE_SECTION%"] = basePage.section
                        params["%SECTION_NAME%"] = basePage.section
                        params["%PAGE_TYPE%"] = basePage.level
                        var pageNumber = params["%PAGE_NUMBER%"] as? Int
                        // A copied page number is kept when it is a non-negative Int. A missing,
                        // negative or non-Int value is replaced by pageNum. Example: a copied
                        // value of 4 stays 4, while -1 becomes basePage.pageNum.
                        if ((pageNumber ?: -1) < 0) params.put("%PAGE_NUMBER%", basePage.pageNum)
                    }
                }
            }
            val edition = action.params[Action.ActionParam.EDITION]
            if (edition is TemplateEdition) {
                // The edition date is used when present, otherwise its name. The same value goes
                // under three keys.
                val editionDate = if (edition.date == null) edition.name else edition.date
                params["%EDITION%"] = editionDate
                params["%EDDATE%"] = editionDate
                params["%EDITION_NAME%"] = editionDate
                var totalpages = params["%TOTAL_PAGES%"] as? Int
                // The same rule as the page number: a copied non-negative Int count is kept,
                // otherwise pageCount is used.
                if ((totalpages ?: -1) < 0) {
                    params["%TOTAL_PAGES%"] = edition.pageCount
                }
            }
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, th))
            return null
        }
        return params
    }

    /***
     * Returns the default event properties of the tracking config.
     * @param trackingSystemConfig
     * @return
     *         Return null to ignore.
     */
    override fun createDefaultParams(trackingSystemConfig: TrackingSystemConfig): HashMap<String, String>? {
        // Returns the config's defaultEventProperties map itself when it has entries, and null
        // when it is null or empty.
        try {
            //Utilise the tracking config for the default event properties.
            if (trackingSystemConfig.defaultEventProperties != null && trackingSystemConfig.defaultEventProperties.isNotEmpty()) {
                return trackingSystemConfig.defaultEventProperties
            }
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, th))
        }
        return null
    }

    /***
     * Enables tracking observer
     * @return true on success.
     */
    override fun enableTracking(): Boolean {
        try {
            // Before setup, mActionListener is null and the call receives null.
            mReaderManager?.actionManager?.enableObserver(mActionListener)
            return true
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, th))
            return false
        }
    }

    /***
     * Disables tracking observer
     * @return true on success.
     */
    override fun disableTracking(): Boolean {
        try {
            // This only affects the listener from the latest setup call.
            mReaderManager?.actionManager?.disableObserver(mActionListener)
            return true
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, th))
            return false
        }
    }

    /**
     * Checks to see if this event should be tracked..
     * @param eventName
     * @param params if required.
     * @return
     */
    override fun shouldTrackEvent(eventName: String, params: HashMap<String, Any?>?): Boolean {
        // Returns true in every case that does not throw. The checks inside decide nothing, so
        // every named event reaching trackWithContent is sent.
        try {
            if (mTrackers != null && mTrackers!!.isNotEmpty()) {
                if (!TextUtils.isEmpty(eventName)) {
                    // No routing rules are applied yet
                }
            }
            return true
        } catch (th: Throwable) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, th))
            return false
        }
    }

    /**
     * Fire Tracking Event
     * @param eventName : Name of tracking event.
     * @param eventParams : Params to be used with the event.
     */
    private fun doTrack(eventName: String, eventParams: HashMap<String, Any>?) {
        // The single try wraps the whole loop, so an exception from one tracker ends it and the
        // trackers after it do not receive that event.
        try {
            //Do track for each service
            if (mTrackers != null) {
                //Iterate through each tracker and fire it.
                val trackers = mTrackers!!.values
                for (iTrackingSystem in trackers) {
                    // The activity passed is mCurrentActivity, which may be null before any start
                    // or resume callback.
                    iTrackingSystem.trackEvent(mCurrentActivity, eventName, eventParams)
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    /**
     * Updates tracking systems with an activity.
     * @param activity
     */
    override fun onNewIntent(activity: Activity) {
        // Forwards the activity to each tracker but does not change mCurrentActivity.
        try {
            //Update each tracking system with the latest activity.
            if (mTrackers != null) {
                for ((key, value) in mTrackers!!) {
                    value.onNewIntent(activity)
                }
            }
        } catch (e: Exception) {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
        }
    }

    /**
     * Provides the builders for each supported tracking system, keyed by type.
     * @return null here; subclasses supply the builders.
     */
    override fun makeTrackingBuilders(): HashMap<String, ITrackingSystemBuilder>? {
        // With no builders, buildTrackingSystems finds no match for any config type, so nothing is
        // tracked unless a subclass overrides this.
        return null
    }
}
