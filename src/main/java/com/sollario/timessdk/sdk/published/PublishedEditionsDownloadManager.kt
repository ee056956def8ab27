/*
 * Manages two kinds of download for published editions: fetching and parsing the list of editions,
 * and downloading single editions through a pluggable downloader class. The list request resolves
 * a service URL, fills in its account and application placeholders, picks a cache strategy from
 * the wifi-only flag, and reports the parsed model or a failure to one PublishedEditionsListener.
 * Single-edition downloads are keyed by edition GUID in two maps, one holding the caller listeners
 * and one holding the running downloader. Events from a downloader pass through the notify methods
 * to every listener under its GUID. Completion, failure or cancellation removes the GUID from both
 * maps, which lets the same edition be downloaded again.
 */
package com.sollario.timessdk.sdk.published

import android.text.TextUtils
import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.Feed
import com.sollario.timessdk.R
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.data.parser.published.PublishedEditionsParser
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.NetworkUtils

/**
 * A new instance of the downloader class is made by reflection for each edition GUID that is not
 * already downloading, so any class passed here needs a public no-argument constructor.
 */
open class PublishedEditionsDownloadManager(protected val mReaderManager: IReaderManager, protected val mPublishedEditionDownloader : Class<out IPublishedEditionDownloader>) : IPublishedEditionsDownloadManager {

    /**
     * Receives the result of the edition-list request only; single-edition events go to the
     * per-GUID listeners instead.
     */
    protected var mPublishedEditionsListener: PublishedEditionsListener? = null

    /**
     * Edition GUID to the listeners that want its events; an entry appears only when at least one
     * listener was added for that GUID.
     */
    protected var mDownloadMap = HashMap<String, ArrayList<IPublishedEditionListener>>()
    /**
     * Edition GUID to its running downloader; a GUID present here blocks a second downloader from
     * starting for the same edition.
     */
    protected var mDownloadersMap = HashMap<String,  IPublishedEditionDownloader>()

    /**
     * Read when a list request or an edition download starts, and copied into each downloader once
     * at creation, so changing it later does not reach downloads already running.
     */
    var mDownloadOnWifiOnly = false

    override fun isDownloadInProgress() : Boolean
    {
        // Only the listener map is checked, so a download started with a null listener and no
        // other listener does not count as in progress.
        return !mDownloadMap.isEmpty()
    }

    override fun cleanUp(){
        // Only the list listener is dropped; edition listeners and running downloaders are left in
        // place.
        mPublishedEditionsListener = null
    }

    override fun setPublishedEditionsListener(listener: PublishedEditionsListener) : Boolean {
        this.mPublishedEditionsListener = listener
        return true
    }

    override fun downloadPublishedEditions(url: String?, accountGuid: String?, applicationGuid:String?) : Boolean {
        try {
            var serviceUrl = url

            //Construct the URL
            if (serviceUrl == null || TextUtils.isEmpty(serviceUrl))
            {
                // A null or empty URL falls back to the URL string resource; if the application
                // context is null this stays null and the method returns false.
                serviceUrl = ReaderManagerInstance.getInstance().applicationContext?.getString(R.string.urls_sdk_listPublishedEditions)
            }
            if (serviceUrl != null) {

                if (accountGuid != null) {
                    // Each placeholder is replaced only when its GUID is given; with a null GUID
                    // the placeholder text stays in the URL.
                    serviceUrl = serviceUrl?.replace("{{{accountGuid}}}", accountGuid, false)
                }

                if (applicationGuid != null)
                {
                    serviceUrl = serviceUrl?.replace("{{{applicationGuid}}}", applicationGuid, false)
                }

                val options = ContentOptions()

                //Only use the cache when wifi-only is set and the connection is not wifi
                if (mDownloadOnWifiOnly && NetworkUtils.isConnected(mReaderManager.applicationContext) && !NetworkUtils.isConnectedWifi(mReaderManager.applicationContext)){
                    // For example, with wifi-only set and a mobile-data connection the feed comes
                    // from cache only; when offline or on wifi the flag makes no difference and
                    // the network is preferred.
                    options.cacheStrategy = "cache_only"
                }
                else
                {
                    options.cacheStrategy = "prefer_network"
                }

                //Download content
                val cm = ReaderManagerInstance.getInstance().contentManager
                // The request is asynchronous: a delivered feed goes to parseListPublishedEditions
                // and an error goes straight to the list listener.
                cm?.getFeed(serviceUrl, options, object : IContentManager.IContentListener<Feed> {
                    override fun failed(ex: ContentException?) {
                        mPublishedEditionsListener?.failed(ex)
                    }

                    override fun deliverContent(feed: Feed?) {
                        parseListPublishedEditions(feed)
                    }
                })

                // True means the request was handed to the content manager, not that the list has
                // arrived; if the content manager is null nothing is requested and true is still
                // returned.
                return true
            }
        }
        catch (ex:Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
            mPublishedEditionsListener?.failed(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }

        return false
    }

    override fun parseListPublishedEditions(feed: Feed?) : Boolean
    {
        try {
            val parserManager = ReaderManagerInstance.getInstance().parserManager

            // When the parser returns null the method returns false and the list listener gets
            // neither a result nor a failure.
            val pem: PublishedEditionsModel? = parserManager.parse(getPublishedEditionsListParser(), feed?.content, null)
            if (pem != null) {
                mPublishedEditionsListener?.publishedEditionsObtained(pem)
                return true
            }
        }
        catch (ex:Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
            mPublishedEditionsListener?.failed(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }
        return false
    }

    override fun getPublishedEditionsListParser() : PublishedEditionsParser
    {
        // A new parser is made on each call; subclasses can override this to supply another parser
        // for the same model type.
        return PublishedEditionsParser()
    }

    ////////////////////////////
    ///Download a single edition
    override fun downloadPublishedEdition(publishedEdition: PublishedEdition, listener: IPublishedEditionListener?) : Boolean
    {
        try {
            val editionGUID = publishedEdition.editionGUID
            if (editionGUID != null) {
                if (listener != null) {
                    // The listener is registered before the duplicate check, so a second call for
                    // an edition already downloading still adds its listener to the running
                    // download even though the call returns false.
                    addListener(editionGUID, listener)
                }

                if (!mDownloadersMap.containsKey(editionGUID)) {
                    // Reflection errors from newInstance are caught below, reported, and passed to
                    // the caller listener.
                    val downloader = mPublishedEditionDownloader.newInstance()
                    // The downloader is stored before the download begins, so callbacks that
                    // arrive during downloadEdition already find it in the map.
                    mDownloadersMap.put(editionGUID, downloader)

                    //Set Wifi only mode
                    downloader.setDownloadOnWifiOnly(mDownloadOnWifiOnly)

                    //Download Content
                    val ctx = mReaderManager.getApplicationContext()
                    val contentManager = ReaderManagerInstance.getInstance().contentManager
                    val parserManager = ReaderManagerInstance.getInstance().parserManager
                    val path = ReaderManagerInstance.getInstance().pathManager
                    val cacheManager = ReaderManagerInstance.getInstance().cacheManager
                    // The anonymous listener turns each downloader event into a GUID-keyed
                    // broadcast, so the downloader never needs to know how many callers are
                    // waiting.
                    downloader.downloadEdition(ctx, publishedEdition, contentManager, parserManager, path, cacheManager, object : IPublishedEditionListener {
                        override fun progressUpdate(editionGuid: String, current: Int, total: Int) {
                            // Progress uses the GUID the downloader reports, while the other
                            // events use the GUID captured from the edition.
                            notifyProgressUpdate(editionGuid, current, total)
                        }

                        override fun downloadedFileList(fileList: PublishedEditionContentModel) {
                            notifyDownloadedFileList(editionGUID, fileList)
                        }

                        override fun firstStageComplete(publishedEditionContentModel: PublishedEditionContentModel?) {
                            notifyFirstStageComplete(editionGUID, publishedEditionContentModel)
                        }

                        override fun secondStageComplete() {
                            notifySecondStageComplete(editionGUID)
                        }

                        // Failure goes to the listener passed to this call and also to every
                        // listener registered under the GUID. The entries in both maps are then
                        // removed so the edition can be downloaded again.
                        override fun failed(ex: ContentException?) {
                            listener?.failed(ex)
                            notifyFailed(editionGUID, ex)
                            mDownloadMap.remove(editionGUID)
                            mDownloadersMap.remove(editionGUID)
                        }
                    })
                    // A GUID that is already downloading, or a null GUID, falls through to false.
                    return true
                }
            }
        }
        catch (ex: Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
            listener?.failed(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }
        return false
    }


//Event notifiers
//    ***************************************************************************************************************************************
    override fun notifyFailed(editionGuid: String, ex: ContentException?) : Boolean
    {
        try {
            // Listeners are told but not removed here; the failed callback inside
            // downloadPublishedEdition removes both map entries afterwards.
            if (mDownloadMap.containsKey(editionGuid))
            {
                val list = mDownloadMap.get(editionGuid)
                list?.let {
                    for (listener in it) {
                        listener.failed(ex)
                    }
                }
                return true
            }
        }
        catch (ex:Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }
        return false
    }

    override fun notifyFirstStageComplete(editionGuid: String, publishedEditionContentModel: PublishedEditionContentModel?) : Boolean
    {
        try {
            // Returns false when no listener is registered for the GUID, for example after
            // cancelDownload.
            if (mDownloadMap.containsKey(editionGuid))
            {
                val list = mDownloadMap.get(editionGuid)
                list?.let {
                    for (listener in it) {
                        listener.firstStageComplete(publishedEditionContentModel)
                    }
                }
                return true
            }
        }
        catch (ex:Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }
        return false
    }

    override fun notifySecondStageComplete(editionGuid: String) : Boolean
    {
        try {
            // Either map is enough, so a download started without any listener still broadcasts
            // the finished action and frees its downloader entry.
            if (mDownloadMap.containsKey(editionGuid) || mDownloadersMap.containsKey(editionGuid))
            {
                val list = mDownloadMap.get(editionGuid)
                list?.let {
                    for (listener in it) {
                        listener.secondStageComplete()
                    }
                    // The list is emptied once every listener has been called, so a listener still
                    // holding a reference to it sees no stale entries.
                    it.clear()
                }
                // Besides direct listeners, completion is broadcast as an action carrying the
                // edition GUID through the SDK action manager, reaching components that never
                // registered for this edition.
                val action = Action(Action.ActionName.DOWNLOAD_EDITION_FINISHED, this.javaClass.simpleName)
                action.addParam(Action.ActionParam.EDITION_GUID, editionGuid)
                SdkManagerInstance.getInstance()?.getReaderManager()?.actionManager?.notify(action)
                // Removing both entries lets a later downloadPublishedEdition call create a fresh
                // downloader for the same edition.
                mDownloadMap.remove(editionGuid)
                mDownloadersMap.remove(editionGuid)
                return true
            }
        }
        catch (ex:Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }
        return false
    }

    override fun notifyProgressUpdate(editionGuid: String, current: Int, total: Int) : Boolean
    {
        try {
            if (mDownloadMap.containsKey(editionGuid))
            {
                val list = mDownloadMap.get(editionGuid)
                list?.let {
                    for (listener in it) {
                        listener.progressUpdate(editionGuid, current, total)
                    }
                    // True only when a listener list exists for the GUID; progress is dropped when
                    // nobody is listening.
                    return true
                }
            }
        }
        catch (ex:Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }
        return false
    }

    override fun notifyDownloadedFileList(editionGuid: String, fileList: PublishedEditionContentModel) : Boolean
    {
        try {
            if (mDownloadMap.containsKey(editionGuid))
            {
                val list = mDownloadMap.get(editionGuid)
                list?.let {
                    for (listener in it) {
                        listener.downloadedFileList(fileList)
                    }
                    return true
                }
            }
        }
        catch (ex:Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }
        return false
    }

    override fun addListener(editionGuid: String, listener: IPublishedEditionListener) : Boolean
    {
        try {
            // The first listener for a GUID creates its list, which is written to the map only
            // after the duplicate check passes.
            var list = mDownloadMap.get(editionGuid)
            if (list == null) {
                list = ArrayList<IPublishedEditionListener>()
            }

            // Adding the same listener twice returns false and leaves the list unchanged.
            if (!list.contains(listener)) {
                list?.add(listener)
                // The list is trimmed after every add, since it usually holds only a few
                // listeners.
                list?.trimToSize()
                mDownloadMap.put(editionGuid, list!!)
                return true
            }
        }
        catch (ex:Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }
        return false
    }

    override fun removeListener(editionGuid: String, listener: IPublishedEditionListener) : Boolean
    {
        try {
            if (mDownloadMap.containsKey(editionGuid))
            {
                val list = mDownloadMap.get(editionGuid)
                // True whenever the GUID has an entry, even if the listener was not in it; an
                // emptied list stays in the map, so isDownloadInProgress keeps returning true
                // until the edition completes, fails or is cancelled.
                list?.remove(listener)
                return true
            }
        }
        catch (ex:Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }
        return false
    }

    override fun cancelDownload(edition:PublishedEdition) : Boolean
    {
        try {
            val editionGUID = edition.editionGUID

            if (editionGUID != null) {
                // Listeners are removed before the downloader is cancelled, so events raised while
                // cancelling find no one to notify.
                if (mDownloadMap.containsKey(editionGUID)) {
                    val list = mDownloadMap.get(editionGUID)
                    list?.clear()
                    mDownloadMap.remove(editionGUID)
                }

                if (mDownloadersMap.containsKey(editionGUID)) {
                    val download =  mDownloadersMap.get(editionGUID)
                    download?.cancelDownload()
                    mDownloadersMap.remove(editionGUID)
                }
                // Returns true for any non-null GUID, whether or not anything was downloading.
                return true
            }
        }
        catch (ex:Throwable)
        {
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,ex))
        }
        return false
    }

    override fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean)
    {
        // Affects only list requests and edition downloads started after this call.
        mDownloadOnWifiOnly = downloadOnWifiOnly
    }
}
