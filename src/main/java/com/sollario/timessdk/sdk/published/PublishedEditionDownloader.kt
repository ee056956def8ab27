/*
 * Downloads all files of a published edition in two stages, with a four-permit semaphore capping
 * how many run at once. downloadEdition stores the managers and listener, fetches the edition's
 * content list, and then queues the items of the first stage. processQueue starts a download for
 * each free permit, and every item that finishes, fails or ends unzipping gives its permit back
 * and calls processQueue again. When the queue is empty and all permits are back, a stage is over:
 * the first completion queues every remaining zip group and the second reports the end. Zips are
 * copied to persistent storage and unzipped there, their index.html entries are recorded in the
 * cache, other files are cached directly, and cancelling only clears a flag that stops new work.
 */
package com.sollario.timessdk.sdk.published

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.sollario.httputils.filemanager.PS_UnZipper
import com.sollario.reader_sdk.ReaderManager
import com.sollario.reader_sdk.ReaderManagerInstance
import com.sollario.reader_sdk.component.content.ContentOptions
import com.sollario.reader_sdk.component.content.IContentManager
import com.sollario.reader_sdk.component.content.IPathManager
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager
import com.sollario.reader_sdk.component.`object`.content.ByteContent
import com.sollario.reader_sdk.component.`object`.content.ContentException
import com.sollario.reader_sdk.component.`object`.content.ZipContent
import com.sollario.reader_sdk.component.parser.IParserManager
import com.sollario.reader_sdk.util.PSUtils
import com.sollario.timessdk.data.model.PublishedEdition
import com.sollario.timessdk.data.model.PublishedEditionContentModel
import com.sollario.timessdk.data.model.PublishedEditionContentsModelItem
import com.sollario.timessdk.util.IPublishedEditionListener
import com.sollario.timessdk.util.PublishedEditionsContentListener
import java.io.File
import java.io.InputStream
import java.util.Stack
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipEntry
import org.apache.commons.io.FileUtils

/**
 * Per-download state lives in fields, so one instance drives one edition download at a time; a
 * second downloadEdition call replaces the references that the first one's callbacks read.
 */
open class PublishedEditionDownloader : PublishedEditionLoader(), IPublishedEditionDownloader {
    protected open var mPathManager: IPathManager? = null
    protected open var mCacheManager: ICacheManager? = null
    protected open var mListener: IPublishedEditionListener? = null
    /**
     * Set when the first stage finishes; processQueue reads it to tell whether an empty queue ends
     * stage one or stage two.
     */
    protected open var hasDownloadedFirstGroup = false
    /**
     * Keeps secondStageComplete from being reported more than once.
     */
    protected open var hasDownloadedSecondGroup = false
    /**
     * cancelDownload clears it; while it is false, processQueue, processBatch and
     * downloadPublishedEditionFileGroups skip their work, so no new items start.
     */
    protected open var isInProgress = AtomicBoolean(true)

    companion object {
        // Number of downloads allowed at once; processQueue also compares the free permits with it
        // to learn that no download is still running.
        protected const val BATCH_SIZE = 4
    }
    /**
     * Fair ordering hands out released permits first-come; a permit is held for each item from the
     * moment processQueue starts it until its bytes are cached, its unzip ends or it fails.
     */
    protected open val mSemaphore = Semaphore(BATCH_SIZE, true) //fair
    protected open var mContentManager: IContentManager? = null
    protected open var mParserManager: IParserManager? = null
    protected open var mPublishedEdition: PublishedEdition? = null
    /**
     * Items left in the current stage, with the next item to start on top; a fresh stack is made
     * for each stage.
     */
    protected open var mDownloadQueue: Stack<PublishedEditionContentsModelItem>? = null
    /**
     * Item count of the current stage, used with the queue size to report progress; it is only
     * updated when a stage has items.
     */
    protected open var mDownloadQueueOriginalSize: Int = 0
    protected open var mPublishedEditionContentModel: PublishedEditionContentModel? = null
    /**
     * Zip group ids, as strings, of the stage being downloaded; the second stage is worked out as
     * every group not in this list.
     */
    protected open var mCurrentDownloadGroups: ArrayList<String>? = null
    /**
     * Returns false in every path, so the outcome is reported only through the listener. The
     * edition and managers are stored in fields first, because the callbacks of every later step
     * read them from there rather than from parameters.
     */
    override fun downloadEdition(
        context: Context,
        publishedEdition: PublishedEdition,
        contentManager: IContentManager,
        parserManager: IParserManager,
        pathManager: IPathManager,
        cacheManager: ICacheManager,
        listener: IPublishedEditionListener?
    ): Boolean {
        try {
            //keep references for this download
            mPublishedEdition = publishedEdition
            mContentManager = contentManager
            mParserManager = parserManager
            mPathManager = pathManager
            mCacheManager = cacheManager
            mListener = listener
            // Every queued download reports to this listener: a finished item goes to
            // processDownloadedItem and a failed one to processDownloadItemFailed, and both give
            // back the item's permit.
            mQueueDownloadListener = object : IContentManager.IContentListener<ByteContent> {
                override fun deliverContent(content: ByteContent?) {
                    processDownloadedItem(content)
                }

                override fun failed(ex: ContentException?) {
                    processDownloadItemFailed(ex)
                }
            }



            //Download content fo rthe edition
            downloadPublishedEditionContentFile(
                context,
                publishedEdition = mPublishedEdition,
                listener = object : PublishedEditionsContentListener {
                    override fun publishedEditionContentObtained(
                        publishedEditionContentModel: PublishedEditionContentModel?
                    ) {
                        try {
                            // The model is kept here for filtering and grouping and also on the
                            // edition itself; a null model counts as a failure and nothing is
                            // queued.
                            if (publishedEditionContentModel != null) {
                                mPublishedEditionContentModel = publishedEditionContentModel
                                mPublishedEdition?.contentModel = publishedEditionContentModel
                                // Starts the first stage without a group list of its own;
                                // downloadPublishedEditionFileGroups turns a null or empty list
                                // into groups "0" and "1".
                                downloadPublishedEditionFileGroups()
                            } else {
                                //Failed
                                listener?.failed(ContentException(ContentException.Reason.EXCEPTION))
                            }
                        } catch (e: Throwable) {
                            // Errors while setting up the stage are both reported and passed to
                            // the caller's listener.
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
                    }

                    override fun failed(ex: ContentException?) {
                        //Failed Downloading edition content
                        listener?.failed(ex)
                    }
                },
                contentManager = contentManager,
                parserManager = parserManager
            )
        } catch (e: Throwable) {
            // Failures while starting the content-list download are reported and sent to the
            // listener, and the method still returns false.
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
        return false
    }

    protected open var mQueueDownloadListener: IContentManager.IContentListener<ByteContent>? = null
    /**
     * Returns false in every path. A zip starts an unzip and returns without releasing its permit,
     * since the unzip listener does that once unzipping ends; any other item is cached, and its
     * permit is released here before the queue moves on.
     */
    override fun processDownloadedItem(content: ByteContent?): Boolean{
        try {
            if(content == null) return false
            // Case is ignored here, so urls ending in ".zip" or ".ZIP" are both unzipped.
            if(!TextUtils.isEmpty(content.url) && content.url.endsWith(".zip", true)){
                //unzip content if need be
                Uri.parse(content.url)?.let{ uri ->
                    val unzipperListener = object :PS_UnZipper.PS_UnZipListener{
                        override fun unZipError(e: java.lang.Exception?) {
                            if(PSUtils.isDebug())
                                Log.w(this.javaClass.simpleName, "unZipError: $uri", e)
                            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,e!!))
                            // Releasing before processQueue lets the next queued item take this
                            // permit; the zip file is deleted whichever way the unzip ends.
                            mSemaphore.release() //release batched semaphore permit
                            processQueue() //process remaining items in the queue
                            FileUtils.deleteQuietly(File(content.fullPath))
                        }

                        override fun finishedSuccessfully() {
                            Log.d(this.javaClass.simpleName, "unzipped Successfully: $uri")
                            mSemaphore.release() //release batched semaphore permit
                            processQueue() //process remaining items in the queue
                            FileUtils.deleteQuietly(File(content.fullPath))
                        }

                        // Called once per extracted entry. Only a file entry named exactly
                        // index.html, which for zip entry names means one at the archive root, is
                        // put in the cache; a null entry or path is reported as FILE_NOT_FOUND.
                        override fun finishedEntry(
                            entry: ZipEntry?,
                            outputPath: String?,
                            isDirectory: Boolean
                        ) {
                            if(entry != null && outputPath!=null) {

                                //Update Cache Manager!!!
                                val outputUri = Uri.parse(outputPath)

                                if(PSUtils.isDebug())
                                    Log.d(
                                        this.javaClass.simpleName, "unzipped ${if(isDirectory) "directory" else "file" }: $outputUri"
                                )

                                // save index.html file as cache object for this entry
                                if(!isDirectory && entry.name == "index.html") {
                                    //replace old file path with new one in cache
                                    val dirUrl = "${outputUri.pathSegments[outputUri.pathSegments.size-1]}/${entry.name}"
                                    // The cache key is the last segment of the entry's output path
                                    // followed by the entry name: an output path ending in /pages
                                    // gives the key pages/index.html.
                                    val zipObject = CachedObject()
                                    zipObject.key = dirUrl
                                    zipObject.filename = entry.name
                                    zipObject.hashedUrl = mCacheManager?.getHashedName(dirUrl)
                                    zipObject.url = dirUrl
                                    zipObject.setIsFromZip(true)
                                    zipObject.setIsFromCache(true)
                                    zipObject.dirPath = outputUri.toString()

                                    // The cache callback only logs, so a failed cache write does
                                    // not stop the download or hold back the permit.
                                    mCacheManager?.updateCache(
                                        zipObject,
                                        outputPath,
                                        entry.name,
                                        object : ICacheManager.CacheDaoListener {
                                            override fun success(cachedObject: CachedObject?) {
                                                Log.d(this.javaClass.simpleName, "cached from zip: ${cachedObject?.key}")
                                            }

                                            override fun failure(
                                                key: String?,
                                                ex: ContentException
                                            ) {
                                                Log.w(this.javaClass.simpleName, "failed to cache from zip: $key")
                                            }
                                        })
                                }
                            } else {
                                ReaderManager.reportError(ContentException(ContentException.Reason.FILE_NOT_FOUND,this.javaClass.simpleName))
                            }

                        }

                        override fun progressBarUpdate(progress: Int) {}
                        override fun progressBarMax(max: Int) {}
                        override fun setTotal(total: Int) {}
                        override fun setCurrent(current: Int) {}
                    }

                    // Files go into a folder named after the zip inside the content directory, so
                    // a url ending in pages.zip unzips to contentDir/pages/; replace swaps every
                    // ".zip" in the segment, not only the suffix.
                    val outputPathUri = Uri.parse(content.contentDir).buildUpon()
                                            .appendEncodedPath(uri.lastPathSegment?.replace(".zip", "/"))
                                            .build() //output directory for the unzipped files

                    // Every later step for this item, including the permit release, runs in the
                    // unzip listener built above.
                    val unzipper = PS_UnZipper(content.fileName,
                        content.contentDir,
                        outputPathUri.toString(),
                        unzipperListener)
                    unzipper.unzip()
                }
                return false
            } else if(!TextUtils.isEmpty(content.url)){

                //Cache Manager Code!!!
                // save object into datastore (not from zip)
                mPublishedEdition?.let { edition ->
                    val localPath =
                        mPathManager?.getPersistentDirFor(
                            edition.publicationGUID,
                            edition.editionGUID,
                            edition.publishedGUID
                        )
                    // Files outside zips are cached under their own url, with the hashed url as
                    // file name, in the edition's persistent directory.
                    content.url?.let { url ->
                        val cachedObject = CachedObject()
                        cachedObject.key = url
                        cachedObject.filename = mCacheManager?.getHashedName(url)
                        cachedObject.hashedUrl = mCacheManager?.getHashedName(url)
                        cachedObject.url = url
                        cachedObject.setIsFromCache(true)
                        cachedObject.dirPath = localPath

                        mCacheManager?.updateCache(cachedObject, localPath, null)
                    }
                }
            }
            // Reached for every non-zip item, including one with an empty url, which releases its
            // permit without being cached.
            mSemaphore.release() //release permit
            processQueue() //process remaining items in the queue
        } catch (e: Throwable) {
            // Errors are reported and passed to the edition listener as EXCEPTION.
            val ex =
                ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e)
            ReaderManager.reportError(ex)
            mListener?.failed(ex)
        }
        return false
    }
    /**
     * A failed item is reported but does not stop the download: its permit comes back and the next
     * item starts, so a stage can complete with some files not downloaded.
     */
    override fun processDownloadItemFailed(contentException: ContentException?): Boolean{
        try {
            ReaderManager.reportError(contentException)
            mSemaphore.release() //release permit
            processQueue() //process remaining items in the queue
        } catch (e: Throwable) {
            val ex =
                ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e)
            ReaderManager.reportError(ex)
            mListener?.failed(ex)
        }
        return false
    }

    /**
     * Builds the queue for one stage and starts it, doing nothing once cancelled. An item is kept
     * when its zip value, as a string, is one of the groups, and items sharing a hash are
     * downloaded only once.
     */
    override fun downloadPublishedEditionFileGroups(groupsToDownload:ArrayList<String>?):Boolean{
        try {
            if(isInProgress.get()) {
                mCurrentDownloadGroups = if(groupsToDownload == null || groupsToDownload.isEmpty()) arrayListOf("0","1") else groupsToDownload
                val filesToDownload = mPublishedEditionContentModel?.filter { mCurrentDownloadGroups?.contains(it.zip.toString()) == true }
                    ?.distinctBy { it.hash }

                mDownloadQueue = Stack<PublishedEditionContentsModelItem>()
                if (!filesToDownload.isNullOrEmpty()) {
                    mDownloadQueueOriginalSize = filesToDownload.size
                    mDownloadQueue?.addAll(filesToDownload)
                    // Stack.addAll pushes in list order, which would leave the last item on top;
                    // reversing puts the first on top, so for items A, B, C the pops come out A,
                    // B, C.
                    mDownloadQueue?.reverse()
                }
                // A stage with no files leaves the queue empty, so processQueue completes it at once.
                processQueue()
            }
        }catch (e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
            mListener?.failed(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,e))
        }
        return false
    }
    // Finished items call back on several threads; one at a time takes permits and decides completion.
    @Synchronized
    override fun processQueue():Boolean{
        try {
            if(isInProgress.get()) {
                // Start downloads while permits are available.
                if(!mDownloadQueue.isNullOrEmpty()) {
                    // A permit is taken only for an item still queued, so every permit taken is
                    // given back when its download ends.
                    while(!mDownloadQueue.isNullOrEmpty() && mSemaphore.tryAcquire()) {
                        processBatch()
                    }
                } else if(mDownloadQueue != null && mSemaphore.availablePermits() == BATCH_SIZE){
                    //download is complete: every permit is back
                    // Proceed with second group if first group has completed
                    if (!hasDownloadedFirstGroup) {
                        // The flag is set before the second stage is queued, because
                        // downloadPublishedEditionFileGroups calls back into this method on the
                        // same thread and must find stage one already done.
                        hasDownloadedFirstGroup = true
                        mListener?.firstStageComplete(mPublishedEditionContentModel)
                        // The second stage is made of every zip group not in the current groups,
                        // with duplicates collapsed by groupBy. If no such group exists, the
                        // second stage completes at once.
                        val secondGroups = ArrayList(mPublishedEditionContentModel?.filter {
                                mCurrentDownloadGroups?.contains(
                                    it.zip.toString()
                                ) != true
                            }?.groupBy { it.zip.toString() }?.keys ?: emptySet<String>())
                        if (secondGroups.isEmpty()) {
                            hasDownloadedSecondGroup = true
                            mListener?.secondStageComplete()
                        } else {
                            // This replaces mCurrentDownloadGroups and the queue; if the model
                            // holds zip groups 0 to 3, stage one took 0 and 1, and this stage
                            // takes 2 and 3.
                            downloadPublishedEditionFileGroups(secondGroups)
                        }
                    } else if(!hasDownloadedSecondGroup) {
                        // Drains after both stages do nothing more, since both flags stay set.
                        hasDownloadedSecondGroup = true
                        mListener?.secondStageComplete()
                    }
                }
                return true
            }
        } catch (e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))
            mListener?.failed(ContentException(ContentException.Reason.EXCEPTION,this.javaClass.simpleName,e))
        }
        return false
    }

    /**
     * Starts one download, for the item on top of the queue, under the permit processQueue has
     * just taken; returns true when it starts one or when the queue is empty.
     */
    override fun processBatch(): Boolean {
        try {
            if (isInProgress.get()) {
                //Safeguard
                if(mDownloadQueue.isNullOrEmpty()) return true

                mPublishedEdition?.editionGUID?.let {
                    // Progress counts the items started before this one: with 10 items the first
                    // call reports 0 of 10 and the last reports 9 of 10.
                    mListener?.progressUpdate(
                        it,
                        mDownloadQueueOriginalSize - mDownloadQueue!!.size,
                        mDownloadQueueOriginalSize
                    )
                }

                val publishedEditionContentsModelItem = mDownloadQueue!!.pop()

                // The edition's image field holds a content hash until the item with that hash
                // starts; then it is swapped for that item's url.
                if (mPublishedEdition?.imageStr == publishedEditionContentsModelItem.hash) {
                    mPublishedEdition?.imageStr = publishedEditionContentsModelItem.url
                }

                val options =
                    ContentOptions()
                // Downloads prefer a cached copy and are asked to land in the edition's persistent
                // directory.
                options.cacheStrategy = "prefer_cache"
                mPublishedEdition?.let { edition ->
                    options.requestedPath =
                        mPathManager?.getPersistentDirFor(
                            edition.publicationGUID,
                            edition.editionGUID,
                            edition.publishedGUID
                        )
                }


                // This suffix check is case-sensitive, so only a lower-case ".zip" url takes the
                // zip route here.
                if (publishedEditionContentsModelItem.url?.endsWith(
                        ".zip"
                    ) == true
                ) {
                    mContentManager?.getZip(publishedEditionContentsModelItem.url, options,object : IContentManager.IContentProgressListener<ZipContent> {
                        override fun progressUpdate(url: String?, progress: Int, state: PSEditionManager.PSDownloadState?) {

                        }

                        override fun deliverContent(content: ZipContent?) {
                            try {

                                // The zip arrives at a temporary location that is read through the
                                // content resolver and copied to the item's full path, replacing
                                // any file there; the temporary zip is then deleted by its numeric
                                // id, and a failed delete is only logged.
                                val saveInputStream: InputStream? = ReaderManagerInstance.getInstance()?.applicationContext?.contentResolver?.openInputStream(Uri.parse(content?.zipLocation))

                                //Save file from input stream
                                if (content != null) {
                                    val destination: File? = content.fullPath?.let {
                                        File(it)
                                    }
                                    if (destination != null) {
                                        // Clear existing file
                                        if(destination.exists()) FileUtils.deleteQuietly(destination)
                                        //copy file from temp cache to persistent cache
                                        if (saveInputStream != null) {
                                            FileUtils.copyInputStreamToFile(saveInputStream, destination)
                                            try{
                                                mContentManager?.deleteTempZip(content.id.toLong(), null)
                                            }catch (e:Throwable){
                                                Log.e(this.javaClass.simpleName,"download id was null when attempting to delete the temporary zip",e)
                                            }
                                            // The ZipContent is passed where ByteContent is
                                            // expected, so processDownloadedItem unzips the copied
                                            // file when its url ends in .zip.
                                            mQueueDownloadListener?.deliverContent(content)
                                        } else
                                            mQueueDownloadListener?.failed(
                                                ContentException(
                                                    ContentException.Reason.ZIP_ERROR,
                                                    this.javaClass.simpleName
                                                )
                                            )
                                    } else
                                        mQueueDownloadListener?.failed(
                                            ContentException(
                                                ContentException.Reason.ZIP_ERROR,
                                                this.javaClass.simpleName
                                            )
                                        )
                                } else
                                    mQueueDownloadListener?.failed(
                                        ContentException(
                                            ContentException.Reason.ZIP_ERROR,
                                            this.javaClass.simpleName
                                        )
                                    )
                            } catch (e: Exception) {
                                // Any copy error becomes a failed item, which frees the permit
                                // through processDownloadItemFailed.
                                mQueueDownloadListener?.failed(
                                    ContentException(
                                        ContentException.Reason.EXCEPTION,
                                        this.javaClass.simpleName, e
                                    )
                                )
                            }
                        }

                        override fun failed(ex: ContentException?) {
                            mQueueDownloadListener?.failed(ex)
                        }
                    })
                } else {
                    //non-zips
                    mContentManager?.getBytesFromUrl(
                        publishedEditionContentsModelItem.url,
                        options,
                        mQueueDownloadListener
                    )
                }

                return true
            }
        } catch (e: Throwable) {
            val ex =
                ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e)
            ReaderManager.reportError(ex)
            mListener?.failed(ex)
        }
        return false
    }

    /**
     * Only stops new work: downloads already started still run and release their permits, but
     * processQueue and the stage methods no longer start items or report stage completion.
     */
    override fun cancelDownload(): Boolean {
        try {
            isInProgress.set(false)
            return true
        } catch (e:Throwable){
            ReaderManager.reportError(ContentException(ContentException.Reason.EXCEPTION, this.javaClass.simpleName, e))

        }
        return false
    }
}
