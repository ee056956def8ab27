/*
 * Keeps the reader's picture of published editions in step with a remote list and the local
 * content store, and drives the download of single editions. downloadPublishedEditions asks the
 * injected download manager for the list and stores it with a timestamp. getDownloadedEditions
 * then matches each listed edition against the local database to build the map that
 * isEditionDownloaded reads. A single edition downloads in two stages reported by the download
 * manager: the first parses and stores the edition through createPublishedEdition, and once both
 * stages have ended markPublishedEditionAsComplete flags the stored copy as downloaded.
 * refreshEditionList replays the saved url and guids no more than once per interval and announces
 * changes through the action manager, while most methods and callbacks catch any Throwable, report
 * it through ReaderManager.reportError and, where a listener exists, pass a failure on.
 */
package com.sollario.timessdk.sdk.published

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.sollario.reader_sdk.IReaderManager
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.component.action.Action
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager.IContentListListener
import com.sollario.reader_sdk.component.content.IContentManager.IContentListener
import com.sollario.reader_sdk.component.content.PSContentManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.PageCollection
import com.sollario.reader_sdk.component.`object`.content.template.TemplateEdition
import com.sollario.timessdk.SdkManagerInstance
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionsModel
import com.sollario.timessdk.data.parser.published.PublishedEditionParser
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsContentListener
import com.sollario.timessdk.util.PublishedEditionsListener
import com.sollario.utilities.Listeners

import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

import org.apache.commons.lang3.time.DateUtils

/**
 * Implements IPublishedEditionsManager over two injected collaborators. The IReaderManager
 * supplies content, paths, parsing and config, and the IPublishedEditionsDownloadManager fetches
 * lists and edition files. Several steps reach the content manager through SdkManagerInstance
 * instead of mReaderManager, so those steps are skipped quietly whenever that singleton or any
 * link in the chain is null. Callbacks write the fields below with no locking, so each field holds
 * whatever the last callback wrote.
 */
open class PublishedEditionsManager(
    @field:ProtectedMember protected val mReaderManager: IReaderManager,
    @field:ProtectedMember protected val mPublishedEditionsDownloadManager: IPublishedEditionsDownloadManager
) : IPublishedEditionsManager {

    /**
     * Latest list from the download manager. It is null before the first successful download and
     * after deleteEverything. It is replaced before getDownloadedEditions runs, so listeners
     * handed a model find the same one here.
     */
    @ProtectedMember
    protected var mPublishedEditions: PublishedEditionsModel? = null

    /**
     * Content models keyed by the edition's getId(). They are filled when a first stage completes
     * or a downloaded edition is loaded, and a later model for the same id overwrites the earlier
     * one.
     */
    @ProtectedMember
    protected val mPublishedEditionContentModels: MutableMap<String, PublishedEditionContentModel> =
        mutableMapOf()

    /**
     * Wall-clock time in milliseconds of the last successful list download, compared in
     * refreshEditionList against the interval of 5 * 60 * 1000 = 300000 ms. Starting at 0 means
     * the first refresh always passes the time check, since the current time is far beyond 300000.
     */
    @ProtectedMember
    protected var mTimeStampSinceLastRefresh: Long = 0

    // If you want to refresh editions sooner - lower or speed up this value
    @ProtectedMember
    protected var mMaximumTimeAllowedBetweenRefresh = 5 * 60 * 1000L // 5minutes

    /**
     * Set while a list download is pending so that refreshEditionList won't start another. It is
     * cleared on success, on failure and on any exception thrown in the download path.
     */
    @ProtectedMember
    protected var mRefreshInProgress = false

    /**
     * Editions known to be on the device, keyed by edition GUID. It stays null until
     * getDownloadedEditions delivers, so earlier puts through ?. are dropped and
     * isEditionDownloaded returns null. Each list download replaces it with a fresh map.
     */
    @ProtectedMember
    protected var mDownloadedEditions: HashMap<String, PageCollection>? = null

    /**
     * Passed to the PublishedEditionLoader built in loadDownloadedPublishedEdition.
     * setDownloadOnWifiOnly also forwards it to the download manager.
     */
    @ProtectedMember
    protected var mDownloadOnWifiOnly = false

    /**
     * These three hold the arguments of the most recent downloadPublishedEditions call, nulls
     * included, and refreshEditionList reuses them. deleteEverything leaves them as they are.
     */
    @ProtectedMember
    protected var mUrl: String? = null

    @ProtectedMember
    protected var mAccountGuid: String? = null

    @ProtectedMember
    protected var mApplicationGuid: String? = null

    /** IPublishedEditionsManager Methods */
    override fun deleteEverything(
        context: AppCompatActivity,
        listener: Listeners.CompleteFailedListener?
    ) {
        // Resets only in-memory state: the list, the cached content models, the refresh timestamp
        // and the downloaded map. Nothing here touches the database or the download manager, and
        // the saved url and guids survive, so a later refresh still has something to replay.
        // Because the timestamp returns to 0, the next refresh is no longer throttled.
        try {
            mRefreshInProgress = false
            mPublishedEditions = null
            mPublishedEditionContentModels.clear()
            mTimeStampSinceLastRefresh = 0
            mDownloadedEditions = null

            listener?.complete()
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
            listener?.failed()
        }
    }

    override fun downloadPublishedEditions(
        url: String?,
        accountGuid: String?,
        applicationGuid: String?,
        listener: PublishedEditionsListener?
    ): Boolean {
        // Returns true once the request has been handed to the download manager; the list itself
        // arrives later through listener. It returns false only if setting up or starting the
        // request throws, and in that case listener gets failed with the wrapped exception.
        try {
            // Raised before the listener is registered, so a refresh arriving in the meantime is
            // refused.
            mRefreshInProgress = true

            // Save values for refreshes
            mUrl = url
            mAccountGuid = accountGuid
            mApplicationGuid = applicationGuid

            mPublishedEditionsDownloadManager.setPublishedEditionsListener(object :
                PublishedEditionsListener {
                override fun publishedEditionsObtained(publishedEditionsModel: PublishedEditionsModel?) {
                    try {
                        // The flag drops and the timestamp is taken before getDownloadedEditions
                        // runs, so the throttle counts from when the list arrived, not from when
                        // local matching finished. The caller's listener is not called here;
                        // getDownloadedEditions calls it once matching is done.
                        mRefreshInProgress = false
                        mPublishedEditions = publishedEditionsModel
                        mTimeStampSinceLastRefresh = System.currentTimeMillis()

                        getDownloadedEditions(listener)
                        mPublishedEditionsDownloadManager.cleanUp()
                    } catch (e: Throwable) {
                        ReaderManager.reportError(
                            ContentException(
                                ContentException.Reason.EXCEPTION,
                                this.javaClass.simpleName,
                                e
                            )
                        )
                    }
                }

                // Failure goes straight to the caller's listener and leaves the stored list and
                // timestamp untouched, so the previous list and throttle window stay in effect.
                override fun failed(ex: ContentException?) {
                    mRefreshInProgress = false
                    listener?.failed(ex)
                    mPublishedEditionsDownloadManager.cleanUp()
                }
            })

            mPublishedEditionsDownloadManager.downloadPublishedEditions(
                url,
                accountGuid,
                applicationGuid
            )
            return true
        } catch (e: Throwable) {
            // Cleared here too; otherwise a start that threw would leave the flag set and block
            // every later refresh.
            mRefreshInProgress = false
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
            listener?.failed(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }

        return false;
    }

    @ProtectedMember
    protected fun getDownloadedEditions(listener: PublishedEditionsListener?) {
        // Builds mDownloadedEditions by comparing the stored list with the editions already in the
        // local database, then hands mPublishedEditions to listener. Editions missing locally are
        // inserted as not-downloaded placeholders. Editions present locally count as downloaded
        // only when their modification times agree to the minute. If no content manager is
        // available, the let is skipped and listener is never called.
        try {
            val options = ContentOptions()
            options.pageType = "template"

            mReaderManager.getContentManager()?.let { contentManager ->
                contentManager.getEditionListFromDb(
                    null,
                    true,
                    object : IContentListListener<List<PageCollection>> {
                        override fun failed(ex: ContentException?) {
                            listener?.failed(ex)
                        }

                        override fun deliverContent(content: List<PageCollection>?) {
                            try {
                                // A new map is made each time, so entries added earlier by
                                // markPublishedEditionAsComplete or loadDownloadedPublishedEdition
                                // are dropped unless the local copy matches again below.
                                mDownloadedEditions = hashMapOf()

                                mPublishedEditions?.getFlattenedList()?.forEach { publishedEdition ->
                                    val localEdition =
                                        content?.firstOrNull { it.getId() == publishedEdition.editionGUID }
                                    // Matching compares each local getId() with editionGUID by a
                                    // linear scan of the delivered list for every published
                                    // edition. A null content list makes every edition look
                                    // missing, so each one gets a placeholder.
                                    if (localEdition == null) {
                                        // Edition not present, add to DB as not downloaded
                                        val edition = TemplateEdition().apply {
                                            id = publishedEdition.editionGUID
                                            url = publishedEdition.editionLink
                                            key = url
                                            pageType = "template"
                                        }

                                        SdkManagerInstance.getInstance()?.getReaderManager()
                                            ?.getContentManager()
                                            ?.insertEdition(edition, null)
                                    } else {
                                        // Edition has been found - check dates are the same for now
                                        val publishedEditionRoundedMinute =
                                            DateUtils.round(
                                                Date(publishedEdition.getLastModified()),
                                                Calendar.MINUTE
                                            )
                                        val localEditionRoundedMinute =
                                            DateUtils.round(
                                                Date(
                                                    localEdition.lastModified
                                                ), Calendar.MINUTE
                                            )

                                        // Both times were rounded to the nearest minute, which
                                        // ignores small differences but not all of them. For
                                        // example, 10:15:10 and 10:15:25 both round to 10:15 and
                                        // match, while 10:15:29 and 10:15:31 round to 10:15 and
                                        // 10:16 and do not. Local editions that don't match stay
                                        // out of the map, so isEditionDownloaded reports them as
                                        // not downloaded.
                                        if (publishedEditionRoundedMinute == localEditionRoundedMinute) {
                                            // Things are equal, set as downloaded and save it
                                            mDownloadedEditions?.put(
                                                localEdition.getId(),
                                                localEdition
                                            )
                                        }
                                    }

                                }
                            } catch (e: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this.javaClass.simpleName,
                                        e
                                    )
                                )
                            } finally {
                                // In finally so the listener receives the stored list even when
                                // matching fails part way and the map is incomplete. A failed
                                // database read goes to failed instead.
                                listener?.publishedEditionsObtained(mPublishedEditions)
                            }
                        }

                    }, options
                )
            }
        } catch (e: Throwable) {
            // Reached when building the options or issuing the query throws. The error is both
            // reported and passed to listener.
            mRefreshInProgress = false
            val exception = ContentException(
                ContentException.Reason.EXCEPTION,
                this.javaClass.simpleName,
                e
            )
            ReaderManager.reportError(exception)
            listener?.failed(exception)
        }
    }

    override fun downloadPublishedEdition(
        publishedEdition: PublishedEdition,
        publishedEditionListener: IPublishedEditionListener?,
        completion: ((TemplateEdition?) -> Unit)?
    ): Boolean {
        // Wraps the caller's listener so that the two stages can be counted before the edition is
        // marked complete. Returns true when the edition has an editionGUID and the request was
        // handed to the download manager. With a null GUID nothing is requested, no callback fires
        // from here, and false is returned.
        try {
            val listener : IPublishedEditionListener = object : IPublishedEditionListener {
                // The edition is marked complete once the second stage has ended and the first
                // stage's edition is stored, whichever comes last, so neither write undoes the other.
                val stagesToStore = AtomicInteger(2)

                // Progress and file-list events pass straight through; only the stage callbacks
                // are intercepted.
                override fun downloadedFileList(fileList: PublishedEditionContentModel) {
                    publishedEditionListener?.downloadedFileList(fileList)
                }

                override fun progressUpdate(editionGuid: String, current: Int, total: Int) {
                    publishedEditionListener?.progressUpdate(editionGuid, current, total)
                }

                override fun firstStageComplete(publishedEditionContentModel: PublishedEditionContentModel?) {
                    publishedEditionContentModel?.let {
                        try {
                            publishedEdition.getId()?.let { id ->
                                mPublishedEditionContentModels[id] = it
                            }
                            // createPublishedEdition calls back with the parsed edition whether
                            // storage succeeds or fails, and with null when the byte download
                            // fails, so the counter moves in each of those cases. Trace: the
                            // counter starts at 2. If secondStageComplete arrives first, it drops
                            // to 1 and nothing happens, then this callback drops it to 0 and marks
                            // the edition. In the other order, the second stage reaches 0 instead.
                            createPublishedEdition(
                                publishedEdition,
                                publishedEditionContentModel
                            ) { templateEdition ->
                                publishedEditionListener?.firstStageComplete(it)
                                completion?.invoke(templateEdition)
                                // The caller hears of the first stage and receives completion
                                // before the edition can be marked complete.
                                if (stagesToStore.decrementAndGet() == 0) markPublishedEditionAsComplete(publishedEdition, publishedEditionListener)
                            }
                        } catch (e: Throwable) {
                            ReaderManager.reportError(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    this.javaClass.simpleName,
                                    e
                                )
                            )
                            publishedEditionListener?.failed(
                                ContentException(
                                    ContentException.Reason.EXCEPTION,
                                    this.javaClass.simpleName,
                                    e
                                )
                            )
                        }
                    }
                }

                override fun secondStageComplete() {
                    // Counts the second stage toward the same counter. The caller hears of the
                    // second stage only later, from markPublishedEditionAsComplete, through the
                    // caller's own listener rather than this wrapper, so that report does not
                    // decrement the counter a second time.
                    if (stagesToStore.decrementAndGet() == 0) markPublishedEditionAsComplete(publishedEdition, publishedEditionListener)
                }

                override fun failed(ex: ContentException?) {
                    publishedEditionListener?.failed(ex)
                }
            }

            publishedEdition.editionGUID?.let {
                mPublishedEditionsDownloadManager.downloadPublishedEdition(
                    publishedEdition,
                    listener
                )
                return true
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )

            // A throw during setup is reported, the wrapped exception goes to the caller's
            // listener, and false is returned.
            publishedEditionListener?.let { listener ->
                listener.failed(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        this.javaClass.simpleName,
                        e
                    )
                )
            }
        }

        return false
    }

    /**
     * Fetches the stored edition, sets its downloaded flag, records it in mDownloadedEditions
     * under its edition GUID and writes it back. A successful write is what reports
     * secondStageComplete to the caller. The lookup uses the publication GUID as uniqueId and the
     * persistent directory built from the publication, edition and published GUIDs. A null
     * publishedEdition or a null delivered edition does nothing, and a throw while building the
     * request still reports secondStageComplete after reporting the error.
     */
    @ProtectedMember
    protected fun markPublishedEditionAsComplete(
        publishedEdition: PublishedEdition?,
        publishedEditionListener: IPublishedEditionListener?
    ) {
        if (publishedEdition != null) {
            try {
                val options = ContentOptions()
                options.pageType = "template"
                options.uniqueId = publishedEdition.publicationGUID
                options.requestedPath = mReaderManager.getPathManager()
                    .getPersistentDirFor(
                        publishedEdition.publicationGUID,
                        publishedEdition.editionGUID,
                        publishedEdition.publishedGUID
                    )

                SdkManagerInstance.getInstance()?.getReaderManager()?.getContentManager()?.getEdition(
                    publishedEdition.editionGUID,
                    options,
                    object : IContentListener<PageCollection> {
                        override fun deliverContent(content: PageCollection?) {
                            content?.let {
                                try {
                                    // Setting the flag on the fetched object and reinserting it is
                                    // what persists the downloaded state. The map entry is added
                                    // before the write finishes, so isEditionDownloaded can return
                                    // it even if the write then fails.
                                    content.setIsDownloaded(true)

                                    mDownloadedEditions?.put(content.getEditionGuid(), content)

                                    SdkManagerInstance.getInstance()?.getReaderManager()
                                        ?.getContentManager()?.insertEdition(content,
                                            object : IContentListener<PageCollection> {
                                                override fun deliverContent(content: PageCollection?) {
                                                    publishedEditionListener?.secondStageComplete()
                                                }

                                                override fun failed(ex: ContentException?) {
                                                    publishedEditionListener?.failed(ex)
                                                }
                                            })
                                } catch (e: Throwable) {
                                    ReaderManager.reportError(
                                        ContentException(
                                            ContentException.Reason.EXCEPTION,
                                            this.javaClass.simpleName,
                                            e
                                        )
                                    )
                                }

                            }
                        }

                        override fun failed(ex: ContentException?) {
                            publishedEditionListener?.failed(ex)
                        }
                    }
                )
            } catch (e: Throwable) {
                ReaderManager.reportError(
                    ContentException(
                        ContentException.Reason.EXCEPTION,
                        this.javaClass.simpleName,
                        e
                    )
                )
                publishedEditionListener?.secondStageComplete()
            }
        }
    }

    /**
     * Resolves the edition link, downloads its bytes, parses them into a TemplateEdition with the
     * configured edition rules and stores the result if needed. Returns true whenever a link was
     * resolved, even when no content manager is available. The parsed edition arrives only through
     * completion.
     */
    override fun createPublishedEdition(
        publishedEdition: PublishedEdition?,
        publishedEditionContentModel: PublishedEditionContentModel?,
        completion: ((TemplateEdition?) -> Unit)?
    ): Boolean {
        try {
            // An explicit editionLink wins. Otherwise the content-model entry whose hash equals
            // "edition.json" supplies the url, and if neither exists the method returns false
            // without calling completion.
            var editionLink = publishedEdition?.editionLink
            if (editionLink == null) {
                editionLink = publishedEdition?.contentModel
                    ?.firstOrNull { it.hash == "edition.json" }?.url
            }

            editionLink?.let { link ->
                mReaderManager.getContentManager()?.let { contentManager ->
                    contentManager.getBytesFromUrl(link, object : IContentListener<ByteContent> {
                        override fun deliverContent(content: ByteContent?) {
                            content?.let {
                                try {
                                    // Decoded with the platform default charset. If the text is
                                    // empty, nothing further happens, and completion is not called
                                    // from this path.
                                    val data = String(content.getContent() as ByteArray)
                                    if (!TextUtils.isEmpty(data)) {

                                        // The parser gets the content model and an extras bundle.
                                        // The bundle carries the fetched url, the publication GUID
                                        // and the persistent directory built from the publication,
                                        // edition and published GUIDs, the same three used later
                                        // by markPublishedEditionAsComplete.
                                        val parser = PublishedEditionParser(
                                            mReaderManager.getConfigManager()
                                                .getConfig().editionRules
                                        )

                                        parser.setContentModel(publishedEditionContentModel)

                                        val extras = Bundle()
                                        extras.putString("url", content.getUrl())
                                        extras.putString(
                                            "pub_guid",
                                            publishedEdition?.publicationGUID
                                        )
                                        extras.putString(
                                            "content_dir",
                                            mReaderManager.getPathManager().getPersistentDirFor(
                                                publishedEdition?.publicationGUID,
                                                publishedEdition?.editionGUID,
                                                publishedEdition?.publishedGUID
                                            )
                                        )
                                        parser.setExtras(extras)

                                        // Registered as the parser manager's template edition
                                        // parser before parsing with it.
                                        mReaderManager.getParserManager()
                                            .setTemplateEditionParser(parser)
                                        val templateEdition =
                                            mReaderManager.getParserManager()
                                                .parse(parser, data, null)
                                        if (templateEdition != null) {
                                            // Storing needs calls specific to PSContentManager, so
                                            // the content manager is cast. A different
                                            // implementation throws ClassCastException here, which
                                            // the catch below reports.
                                            val psContentManager = mReaderManager.getContentManager() as PSContentManager
                                            // Completion receives the parsed edition whether
                                            // storing succeeds or fails, and a failure is only
                                            // logged.
                                            val contentListener = object: IContentListener<PageCollection> {
                                                override fun deliverContent(content: PageCollection?) {
                                                    completion?.invoke(templateEdition)
                                                }

                                                override fun failed(ex: ContentException?) {
                                                    Log.w(javaClass.simpleName, "failed: ", ex)
                                                    completion?.invoke(templateEdition)
                                                }
                                            }
                                            // The same listener is registered under the edition id
                                            // and passed to insertEditionIfNeeded, along with the
                                            // parsed pages and page type "template".
                                            psContentManager.addToContentListeners(
                                                templateEdition.getId(),
                                                contentListener
                                            )
                                            psContentManager.insertEditionIfNeeded(
                                                templateEdition,
                                                templateEdition.pages,
                                                "template",
                                                contentListener
                                            )

                                        }
                                    }
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                    ReaderManager.reportError(
                                        ContentException(
                                            ContentException.Reason.EXCEPTION,
                                            this.javaClass.simpleName,
                                            e
                                        )
                                    )
                                }
                            }
                        }

                        override fun failed(ex: ContentException?) {
                            // A failed byte download is reported, and completion gets null. In
                            // downloadPublishedEdition this still decrements the stage counter.
                            ReaderManager.reportError(ex)
                            completion?.invoke(null)
                        }
                    })
                }
                return true
            }

            return false
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }

        return false
    }

    /**
     * Loads the edition's content file through a new PublishedEditionLoader that follows
     * mDownloadOnWifiOnly and caches the resulting content model. It then reads the stored edition
     * from its persistent directory and records it in mDownloadedEditions. Loader and lookup
     * failures report the error and give completion null.
     */
    override fun loadDownloadedPublishedEdition(publishedEdition: PublishedEdition?, completion: ((TemplateEdition?) -> Unit)?): Boolean {
        try {
            PublishedEditionLoader().apply {
                this.setDownloadOnWifiOnly(mDownloadOnWifiOnly)
            }.downloadPublishedEditionContentFile(
                mReaderManager.getApplicationContext(),
                publishedEdition = publishedEdition,
                listener = object: PublishedEditionsContentListener {
                    override fun publishedEditionContentObtained(publishedEditionContentModel: PublishedEditionContentModel?) {
                        publishedEditionContentModel?.let {
                            try {
                                publishedEdition?.getId()?.let { id ->
                                    mPublishedEditionContentModels[id] = it
                                }

                                val options = ContentOptions()
                                // The edition link is passed as additionalUrl alongside page type
                                // "template" and a directory built from the same three GUIDs as in
                                // createPublishedEdition. If the singleton is missing,
                                // requestedPath is null.
                                options.additionalUrl = publishedEdition?.editionLink
                                options.pageType = "template"
                                options.requestedPath = SdkManagerInstance.getInstance()?.getReaderManager()?.getPathManager()?.getPersistentDirFor(
                                    publishedEdition?.publicationGUID,
                                    publishedEdition?.editionGUID,
                                    publishedEdition?.publishedGUID
                                )

                                SdkManagerInstance.getInstance()?.getReaderManager()?.getContentManager()?.getEdition(
                                    publishedEdition?.editionGUID,
                                    options,
                                    object : IContentListener<PageCollection> {
                                        override fun deliverContent(content: PageCollection?) {
                                            // Only a TemplateEdition is recorded and passed to
                                            // completion; other content is skipped without calling
                                            // completion.
                                            try {
                                                (content as? TemplateEdition)?.let { edition ->
                                                    mDownloadedEditions?.put(edition.getEditionGuid(), edition)
                                                    completion?.invoke(edition)
                                                }
                                            } catch (e: Throwable) {
                                                ReaderManager.reportError(
                                                    ContentException(
                                                        ContentException.Reason.EXCEPTION,
                                                        this.javaClass.simpleName,
                                                        e
                                                    )
                                                )
                                            }
                                        }

                                        override fun failed(ex: ContentException?) {
                                            ReaderManager.reportError(ex)
                                            completion?.invoke(null)
                                        }
                                    }
                                )
                            } catch (e: Throwable) {
                                ReaderManager.reportError(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this.javaClass.simpleName,
                                        e
                                    )
                                )
                            }
                        }
                    }

                    override fun failed(ex: ContentException?) {
                        ReaderManager.reportError(ex)
                        completion?.invoke(null)
                    }
                },
                contentManager = SdkManagerInstance.getInstance()?.getReaderManager()?.getContentManager(),
                parserManager = SdkManagerInstance.getInstance()?.getReaderManager()?.getParserManager()
            )
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }

        return false
    }

    /**
     * Re-downloads the list with the saved url and guids when no download is running and either
     * forceRefresh is set or more than the refresh interval has passed since the last list
     * arrived. Example: with the default 300000 ms, a call 200000 ms after the last refresh is
     * skipped, and one at 300001 ms proceeds. A skipped call returns without touching listener.
     * Success goes to handleRefreshedEditions; only failures reach listener.
     */
    override fun refreshEditionList(
        listener: PublishedEditionsListener?,
        editionGuid: String?,
        forceRefresh: Boolean
    ) {
        try {
            if (!mRefreshInProgress && (forceRefresh || (System.currentTimeMillis() - mTimeStampSinceLastRefresh) > mMaximumTimeAllowedBetweenRefresh)) {
                // Get published guid
                val currentPublishedEditionGuid = mPublishedEditions?.getFlattenedList()
                    ?.firstOrNull { it.editionGUID == editionGuid }
                    ?.publishedGUID
                // Both snapshots are taken from the old list before downloadPublishedEditions
                // runs, because a successful download overwrites mPublishedEditions before the
                // callback below fires. currentPublishedEditionGuid is null when editionGuid is
                // null or absent from the old list.
                val currentFirstEdition = mPublishedEditions?.getFlattenedList()?.firstOrNull()?.editionGUID

                downloadPublishedEditions(mUrl,
                    mAccountGuid,
                    mApplicationGuid,
                    object : PublishedEditionsListener {
                        override fun publishedEditionsObtained(publishedEditionsModel: PublishedEditionsModel?) {
                            handleRefreshedEditions(
                                currentFirstEdition,
                                editionGuid,
                                currentPublishedEditionGuid,
                                publishedEditionsModel
                            )
                        }

                        override fun failed(ex: ContentException?) {
                            listener?.failed(ex)
                        }
                    })
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    /**
     * Compares the snapshot taken before a refresh with the new list. When something changed, it
     * sends an OPEN_CUSTOM_VIEW action for the "editionUpdate" view through the action manager.
     * Nothing is sent when there was no earlier list, since currentFirstEdition is then null, or
     * when the new model is null.
     */
    @ProtectedMember
    protected fun handleRefreshedEditions(
        currentFirstEdition: String?,
        editionGuid: String?,
        currentPublishedEditionGuid: String?,
        publishedEditionsModel: PublishedEditionsModel?
    ) {
        try {
            // An action is sent in two cases: the newest edition changed, or the newest edition is
            // the same but the published GUID of the edition named by editionGuid changed.
            currentFirstEdition?.let { currentFirstEditionGuid ->
                publishedEditionsModel?.getFlattenedList()?.let { updatedList ->
                    val updatedFirstEdition = updatedList[0]
                    // Example: an old first edition A and a new first edition B sends the action
                    // with B's GUID. If A is still first but the viewed edition E moved from
                    // published GUID P1 to P2, the action is sent with E's GUID and FLAG true.
                    if (currentFirstEditionGuid != updatedFirstEdition.editionGUID) {
                        // Editions have changed -> new latest edition, send listener
                        Action().let { action ->
                            action.setName(Action.ActionName.OPEN_CUSTOM_VIEW)
                            action.addParam(Action.ActionParam.CUSTOM_VIEW, "editionUpdate")
                            action.addParam(
                                Action.ActionParam.EDITION_GUID,
                                updatedFirstEdition.editionGUID
                            )
                            SdkManagerInstance.getInstance()?.getReaderManager()?.getActionManager()
                                ?.notify(action)
                        }
                    } else {
                        editionGuid?.let { editionId ->
                            updatedList.firstOrNull { it.editionGUID == editionId }?.let {
                                // If E is missing from the new list, nothing is sent. If E was
                                // missing from the old list, its old published GUID is null, so
                                // any non-null new one counts as a change.
                                if (it.publishedGUID != currentPublishedEditionGuid) {
                                    // Published guid linked to this edition has changed -> alert listener
                                    Action().let { action ->
                                        action.setName(Action.ActionName.OPEN_CUSTOM_VIEW)
                                        action.addParam(
                                            Action.ActionParam.CUSTOM_VIEW,
                                            "editionUpdate"
                                        )
                                        action.addParam(Action.ActionParam.EDITION_GUID, editionId)
                                        action.addParam(Action.ActionParam.FLAG, true)
                                        SdkManagerInstance.getInstance()?.getReaderManager()
                                            ?.getActionManager()
                                            ?.notify(action)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            ReaderManager.reportError(
                ContentException(
                    ContentException.Reason.EXCEPTION,
                    this.javaClass.simpleName,
                    e
                )
            )
        }
    }

    /**
     * Returns only entries that are TemplateEditions. A missing key, a null map, or an entry of
     * another PageCollection type all give null.
     */
    override fun isEditionDownloaded(editionGuid: String): TemplateEdition? {
        return mDownloadedEditions?.get(editionGuid) as? TemplateEdition
    }

    override fun getDownloadsManager(): IPublishedEditionsDownloadManager {
        return mPublishedEditionsDownloadManager;
    }

    override fun getPublishedEditions(): PublishedEditionsModel? {
        return mPublishedEditions
    }

    /**
     * Returns the model cached under this key by a first stage or a load, or null if none was
     * cached.
     */
    override fun getPublishedEditionsContentModel(editionGuid: String): PublishedEditionContentModel? {
        return mPublishedEditionContentModels[editionGuid]
    }

    /**
     * Kept locally for loaders created later in loadDownloadedPublishedEdition, and forwarded
     * straight away to the download manager.
     */
    override fun setDownloadOnWifiOnly(downloadOnWifiOnly: Boolean) {
        mDownloadOnWifiOnly = downloadOnWifiOnly
        mPublishedEditionsDownloadManager.setDownloadOnWifiOnly(downloadOnWifiOnly)
    }
}
