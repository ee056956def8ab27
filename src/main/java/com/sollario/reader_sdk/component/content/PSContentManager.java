/*
 * Serves reader content through callbacks, never return values. Url requests all pass through
 * getContent, which chooses between a file in the requested folder, the cache manager and the
 * network, and then turns the resulting CachedObject into the caller's type with a per-call
 * function. Zip requests go straight to the request queue and report download state to the edition
 * manager before and after the write. Database work runs as items on PSThreadManager through
 * submit, which sends anything thrown to the caller's failure callback. Shared state is the
 * request queue, the per-edition listener map, the download id counter and the lazily made
 * download database helper.
 */
package com.sollario.reader_sdk.component.content;

import android.app.DownloadManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.cache.CacheEntryRequest;
import com.sollario.downloads.db.DownloadDbHelper;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ZipContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Gets urls' content through the app's request queue and the cache manager, by the options' cache
 * strategy: "prefer_network" (the default) asks the server and falls back to the cached copy,
 * "prefer_cache" uses a cached copy and asks the server only without one, "cache_only" never asks
 * the server. Fetched content is cached in the requested path (else the cache directory) under
 * its hashed url; a cached copy asked for in another path is copied there. Zips are downloaded to
 * a temporary file, recorded by download id. Template editions, their pages (with bookmarks),
 * sections, pullouts and articles are kept in the content database. Listeners are called on the
 * reader's worker threads.
 */
public class PSContentManager extends BaseManager implements IContentManager {
    /**
     * Source tag put on every ContentException raised here.
     */
    private static final String TAG = "PSContentManager";
    /**
     * Any strategy string other than the two named here, "prefer_cache" or an unknown one alike,
     * takes the cache-first branch that falls back to the network.
     */
    private static final String PREFER_NETWORK = "prefer_network";
    private static final String CACHE_ONLY = "cache_only";

    /**
     * Taken from the downloads manager in the constructor, so that manager must already exist when
     * this one is built.
     */
    private final RequestQueueSingleton mRequestQueue;
    /**
     * Keyed by edition id and guarded by synchronizing on the map itself; insertEditionIfNeeded
     * removes an id's whole list when it runs.
     */
    private final HashMap<String, List<IContentListener<PageCollection>>> mContentListeners = new HashMap<>();
    /**
     * Seeded with the construction time in milliseconds. Each zip takes incrementAndGet, so with
     * seed T the first zip is T+1, the next T+2, and ids never repeat within one instance.
     */
    private final AtomicLong mLastDownloadId = new AtomicLong(System.currentTimeMillis());
    /**
     * Created on first use by getDownloadDb, never in the constructor.
     */
    private DownloadDbHelper mDownloadDb;

    public PSContentManager(IReaderManager readerManager) {
        super(readerManager);
        mRequestQueue = readerManager.getDownloadsManager().getRequestQueue();
    }

    /**
     * Like Runnable but allowed to throw checked exceptions (file and database errors), which
     * submit turns into an EXCEPTION failure.
     */
    private interface DbWork {
        void run() throws Exception;
    }

    //region Url content

    @Override
    public void getFeed(String url, IContentListener<Feed> listener) {
        // Null options mean the defaults: prefer_network and no requested path, so fetched content
        // lands in the cache directory.
        getFeed(url, null, listener);
    }

    @Override
    public void getFeed(String url, ContentOptions options, IContentListener<Feed> listener) {
        // Feeds pass true for the feed headers; the converter decodes the body as UTF-8 whatever
        // charset the server declared.
        getContent(url, options, true, cachedObject -> {
            Feed feed = new Feed();
            ByteContent bytes = new ByteContent(cachedObject);
            feed.setContent(new String(bytes.getContent(), StandardCharsets.UTF_8));
            feed.setUrl(bytes.getUrl());
            feed.setId(bytes.getId());
            feed.setFileName(bytes.getFileName());
            feed.setContentDir(bytes.getContentDir());
            feed.setFullPath(bytes.getFullPath());
            return feed;
        }, listener);
    }

    @Override
    public void getImage(String url, IContentListener<ByteContent> listener) {
        getImage(url, null, listener);
    }

    @Override
    public void getImage(String url, ContentOptions options, IContentListener<ByteContent> listener) {
        // Images are fetched exactly like raw bytes, without the feed headers.
        getBytesFromUrl(url, options, listener);
    }

    @Override
    public void getBytesFromUrl(String url, IContentListener<ByteContent> listener) {
        getBytesFromUrl(url, null, listener);
    }

    @Override
    public void getBytesFromUrl(String url, ContentOptions options, IContentListener<ByteContent> listener) {
        // ByteContent's constructor serves as the converter, so the caller gets the cached
        // object's fields unchanged.
        getContent(url, options, false, ByteContent::new, listener);
    }

    /** Feeds are asked for with the feed headers (addHeaders). */
    private <T> void getContent(String url, ContentOptions options, boolean addHeaders,
                                Function<CachedObject, T> make, IContentListener<T> listener) {
        // Adapter that applies make to each delivered CachedObject before the caller sees it;
        // failures pass straight through.
        IContentListener<CachedObject> result = new IContentListener<CachedObject>() {
            @Override
            public void deliverContent(CachedObject cachedObject) {
                listener.deliverContent(make.apply(cachedObject));
            }

            @Override
            public void failed(ContentException ex) {
                listener.failed(ex);
            }
        };
        // An empty requestedPath counts as absent, same as null options.
        String requestedPath = options != null && !TextUtils.isEmpty(options.requestedPath) ? options.requestedPath : null;
        // Checked before the strategy, so cache_only and the rest never apply to it. A non-url
        // string naming an existing file in the requested folder is read from disk; for example,
        // url "page3.html" with requestedPath "/x/edition/" reads "/x/edition/page3.html". The
        // cache manager is not touched and the object is not marked as from cache.
        if (!PSUtils.isValidUrl(url) && requestedPath != null && url != null && new File(requestedPath, url).isFile()) {
            // A downloaded edition's page names its file in the edition's folder (requestedPath).
            submit(() -> {
                CachedObject stored = new CachedObject();
                stored.data = FileUtils.readFileToByteArray(new File(requestedPath, url));
                stored.setUrl(url);
                stored.setDirPath(requestedPath);
                stored.setFilename(url);
                result.deliverContent(stored);
            }, listener::failed);
            return;
        }
        // Reached for null urls too; this failure is delivered at once on the calling thread,
        // unlike the asynchronous paths below.
        if (!PSUtils.isValidUrl(url)) {
            ContentException ex = new ContentException(ContentException.Reason.INVALID_URL, TAG);
            ex.getParams().put("arg_url", url);
            listener.failed(ex);
            return;
        }
        // A null strategy in given options also falls back to prefer_network.
        String strategy = options != null && options.cacheStrategy != null ? options.cacheStrategy : PREFER_NETWORK;
        if (PREFER_NETWORK.equals(strategy)) {
            download(url, requestedPath, addHeaders, new IContentListener<CachedObject>() {
                @Override
                public void deliverContent(CachedObject cachedObject) {
                    result.deliverContent(cachedObject);
                }

                @Override
                public void failed(ContentException networkError) {
                    // Network failed: the cached copy, if any, is delivered instead.
                    fromCache(url, requestedPath, new IContentListener<CachedObject>() {
                        @Override
                        public void deliverContent(CachedObject cachedObject) {
                            result.deliverContent(cachedObject);
                        }

                        @Override
                        public void failed(ContentException ex) {
                            // The cache's own error is dropped: the caller sees the network error
                            // (CONNECTION_ERROR from FailureListener), not FILE_NOT_FOUND.
                            result.failed(networkError);
                        }
                    });
                }
            });
        } else {
            fromCache(url, requestedPath, new IContentListener<CachedObject>() {
                @Override
                public void deliverContent(CachedObject cachedObject) {
                    result.deliverContent(cachedObject);
                }

                @Override
                public void failed(ContentException ex) {
                    // With cache_only the cache's error, such as FILE_NOT_FOUND, is final and no
                    // request is made.
                    if (CACHE_ONLY.equals(strategy)) {
                        result.failed(ex);
                    } else {
                        // The outer adapter is passed directly, so a network failure here reaches
                        // the caller unchanged.
                        download(url, requestedPath, addHeaders, result);
                    }
                }
            });
        }
    }

    /** The cached copy of the url with its bytes, copied into the requested path when it is kept elsewhere. */
    private void fromCache(String url, String requestedPath, IContentListener<CachedObject> listener) {
        ICacheManager cacheManager = mReaderManager.getCacheManager();
        cacheManager.getCachedObjectByUrl(url, new ICacheManager.CacheDaoListener() {
            @Override
            public void success(CachedObject cachedObject) {
                // A cache record can exist while its bytes are gone from disk; a null read is
                // reported as FILE_NOT_FOUND instead of delivering an empty object.
                cachedObject.data = cacheManager.getCachedBytesFromDisk(cachedObject);
                if (cachedObject.data == null) {
                    listener.failed(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
                } else {
                    // Set before either branch, so a copy made into the requested path is also
                    // flagged as from cache.
                    cachedObject.setIsFromCache(true);
                    // Compared as File objects, so "/x/ed/" and "/x/ed" match because File drops
                    // the trailing separator. A record with a null dir path always takes the copy
                    // branch when a path is requested.
                    if (requestedPath == null || (cachedObject.getDirPath() != null
                        && new File(requestedPath).equals(new File(cachedObject.getDirPath())))) {
                        listener.deliverContent(cachedObject);
                    } else {
                        // Written again under the hashed url in the requested folder; the caller
                        // gets whatever updateCache reports, success or failure.
                        cacheManager.updateCache(cachedObject, requestedPath, cacheManager.getHashedName(url), toDaoListener(listener));
                    }
                }
            }

            @Override
            public void failure(String urlOrId, ContentException ex) {
                listener.failed(ex);
            }
        });
    }

    /** Fetches the url (past Volley's own cache) and caches it in the requested path, else the cache directory. */
    private void download(String url, String requestedPath, boolean addHeaders, IContentListener<CachedObject> listener) {
        // The success callback builds a CachedObject from the Volley entry and stores it; only
        // after updateCache reports back does the caller hear anything.
        CacheEntryRequest request = new CacheEntryRequest(url, addHeaders, (requestUrl, entry) -> {
            CachedObject cachedObject = toCachedObject(url, entry);
            ICacheManager cacheManager = mReaderManager.getCacheManager();
            // Without a requested path the content goes to the "content" folder under the app
            // cache directory.
            cacheManager.updateCache(cachedObject, requestedPath != null ? requestedPath : getCacheDir(),
                cacheManager.getHashedName(url), toDaoListener(listener));
        }, new FailureListener(url, listener::failed));
        // Volley would otherwise keep the response in its own disk cache too, a second copy beside
        // the cache manager's.
        request.setShouldCache(false);
        mRequestQueue.addToRequestQueue(request);
    }

    /**
     * Copies the Volley entry's body and caching headers. Key and url are both set to the url that
     * was asked for, which is the url later lookups use.
     */
    private static CachedObject toCachedObject(String url, Cache.Entry entry) {
        CachedObject cachedObject = new CachedObject();
        cachedObject.data = entry.data;
        cachedObject.etag = entry.etag;
        cachedObject.serverDate = entry.serverDate;
        cachedObject.lastModified = entry.lastModified;
        cachedObject.ttl = entry.ttl;
        cachedObject.softTtl = entry.softTtl;
        cachedObject.responseHeaders = entry.responseHeaders;
        cachedObject.allResponseHeaders = entry.allResponseHeaders;
        cachedObject.setKey(url);
        cachedObject.setUrl(url);
        return cachedObject;
    }

    /**
     * Bridges cache manager callbacks to a content listener: success becomes deliverContent,
     * failure becomes failed with the same exception.
     */
    private static ICacheManager.CacheDaoListener toDaoListener(IContentListener<CachedObject> listener) {
        return new ICacheManager.CacheDaoListener() {
            @Override
            public void success(CachedObject cachedObject) {
                listener.deliverContent(cachedObject);
            }

            @Override
            public void failure(String urlOrId, ContentException ex) {
                listener.failed(ex);
            }
        };
    }

    /**
     * Absolute path, so it can be compared with stored dir paths and used as an updateCache
     * target.
     */
    private String getCacheDir() {
        return new File(mApplication.getCacheDir(), "content").getAbsolutePath();
    }

    /** Request errors as CONNECTION_ERROR, with the url ("arg_url") and the Volley error ("arg_error"). */
    private static class FailureListener implements CacheEntryRequest.CacheEntryFailureListener {
        /**
         * The url of the original request, used in params in place of the url the error callback
         * passes.
         */
        private final String mUrl;
        private final Consumer<ContentException> mFailed;

        FailureListener(String url, Consumer<ContentException> failed) {
            mUrl = url;
            mFailed = failed;
        }

        @Override
        public void onErrorSFResponse(String url, CacheEntryRequest request, VolleyError error) {
            ContentException ex = new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG, error);
            ex.getParams().put("arg_url", mUrl);
            ex.getParams().put("arg_error", error);
            mFailed.accept(ex);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Plain Volley errors take the same path, with no request object.
            onErrorSFResponse(mUrl, null, error);
        }
    }

    //endregion

    //region Zips

    /**
     * Downloads the zip to a temporary file (zipLocation, recorded under its download id) and gives
     * where it is to be kept: fullPath, the hashed url in the requested path.
     */
    @Override
    public void getZip(String url, ContentOptions options, IContentProgressListener<ZipContent> listener) {
        // DOWNLOADING is recorded and 0 progress reported before the request is queued, so
        // watchers see the download at once; no progress is reported in between.
        setDownloadState(url, PSDownloadState.DOWNLOADING, options, null);
        listener.progressUpdate(url, 0, PSDownloadState.DOWNLOADING);
        // The success callback only hands work to PSThreadManager, so the file write, database
        // write and listener calls all run on the reader's worker threads.
        CacheEntryRequest request = new CacheEntryRequest(url, false, (requestUrl, entry) -> PSThreadManager.getInstance().submit(() -> {
            try {
                // The id is taken before writing, so concurrent zips never share a temporary file.
                long downloadId = mLastDownloadId.incrementAndGet();
                File zip = getTempZip(downloadId);
                // Commons IO creates the "zips" folder when missing; the body is written whole
                // from memory.
                FileUtils.writeByteArrayToFile(zip, entry.data);
                // Same rule as url content: an empty requested path falls back to the cache
                // directory.
                String dir = options != null && !TextUtils.isEmpty(options.requestedPath) ? options.requestedPath : getCacheDir();
                String name = mReaderManager.getCacheManager().getHashedName(url);
                // Recorded as already successful with kind "zip" and a file uri, so the entry can
                // be found later by download id (see deleteTempZip).
                getDownloadDb().savedDownloadEntry(downloadId, Uri.fromFile(zip).toString(), name, url,
                    DownloadManager.STATUS_SUCCESSFUL, "zip");

                ZipContent content = new ZipContent();
                content.setId(String.valueOf(downloadId));
                content.setUrl(url);
                content.setZipLocation(Uri.fromFile(zip).toString());
                content.setFileName(name);
                content.setContentDir(dir);
                // Only the temporary zip exists on disk at this point; nothing is written to
                // fullPath here.
                content.setFullPath(new File(dir, name).getPath());
                // The edition manager gets the temporary file along with COMPLETED; progress 100
                // and delivery follow.
                setDownloadState(url, PSDownloadState.COMPLETED, options, zip);
                listener.progressUpdate(url, 100, PSDownloadState.COMPLETED);
                listener.deliverContent(content);
            } catch (Throwable t) {
                setDownloadState(url, PSDownloadState.FAILED, options, null);
                listener.failed(new ContentException(ContentException.Reason.ZIP_ERROR, TAG, t));
            }
        }), new FailureListener(url, ex -> {
            // Request errors also mark the download FAILED before the caller hears the
            // CONNECTION_ERROR.
            setDownloadState(url, PSDownloadState.FAILED, options, null);
            listener.failed(ex);
        }));
        // Same as for url content: the response is not kept in Volley's cache.
        request.setShouldCache(false);
        mRequestQueue.addToRequestQueue(request);
    }

    @Override
    public void deleteTempZip(long downloadId, IContentListener<Long> listener) {
        // Runs on a worker; deleting a file that is already gone is not an error. The listener is
        // optional, and with none, errors go to ReaderManager.reportError.
        submit(() -> {
            FileUtils.deleteQuietly(getTempZip(downloadId));
            getDownloadDb().deleteDownloadEntry(downloadId);
            if (listener != null) {
                listener.deliverContent(downloadId);
            }
        }, listener != null ? listener::failed : null);
    }

    /**
     * Path built from the id alone, so deletion does not need the database entry to find the file.
     */
    private File getTempZip(long downloadId) {
        return new File(new File(mApplication.getCacheDir(), "zips"), downloadId + ".zip");
    }

    /**
     * Synchronized so concurrent worker threads create only one helper.
     */
    private synchronized DownloadDbHelper getDownloadDb() {
        if (mDownloadDb == null) {
            mDownloadDb = new DownloadDbHelper(mApplication);
        }
        return mDownloadDb;
    }

    /**
     * Download state is forwarded only when the edition manager is a PSEditionManager; any other
     * implementation hears nothing.
     */
    private void setDownloadState(String url, PSDownloadState state, ContentOptions options, File zip) {
        IEditionManager editionManager = mReaderManager.getEditionManager();
        if (editionManager instanceof PSEditionManager) {
            ((PSEditionManager) editionManager).setDownloadState(url, state, options, zip);
        }
    }

    //endregion

    //region Database

    private void submit(DbWork work, Consumer<ContentException> failed) {
        // Every database method here funnels through this, so none touches the database on the
        // calling thread.
        PSThreadManager.getInstance().submit(() -> {
            try {
                work.run();
            } catch (Throwable t) {
                // Any Throwable, including runtime errors from DAOs or listeners, becomes an
                // EXCEPTION failure with the cause kept.
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
                if (failed != null) {
                    failed.accept(ex);
                } else {
                    // With no failure callback the error is reported centrally instead of being
                    // lost.
                    ReaderManager.reportError(ex);
                }
            }
        });
    }

    /**
     * Uses the existing database instance, else creates one; synchronized on this manager so two
     * of its threads do not both call create.
     */
    private synchronized ContentDatabase getDatabase() {
        ContentDatabase database = ContentDatabase.getInstance();
        return database != null ? database : ContentDatabase.create(mApplication);
    }

    /**
     * A null page type is passed to the DAOs as is.
     */
    private static String getPageType(ContentOptions options) {
        return options != null ? options.pageType : null;
    }

    @Override
    public void getEdition(String editionGuid, String pageType, IContentListener<PageCollection> listener) {
        // Fresh options carry only the page type, so the edition url is fetched with the default
        // prefer_network strategy.
        ContentOptions options = new ContentOptions();
        options.pageType = pageType;
        getEdition(editionGuid, options, listener);
    }

    /**
     * The edition with its pages, sections and pullouts. An edition stored without pages (a listed
     * edition) is first fetched from its url (or the options' additionalUrl), read by the template
     * edition parser and stored, unless its pages were stored meanwhile; INVALID_EDITION when it is
     * neither stored nor has a url.
     */
    @Override
    public void getEdition(String editionGuid, ContentOptions options, IContentListener<PageCollection> listener) {
        submit(() -> {
            ContentDatabase database = getDatabase();
            TemplateEdition edition = database.getTemplateEditionDao().getEdition(editionGuid);
            // With no stored edition there are no pages to look up, so only an additionalUrl can
            // still lead to a fetch.
            List<TemplatePage> pages = edition == null ? new ArrayList<>()
                    : database.getTemplatePageDao().getPages(editionGuid, getPageType(options), false);
            // additionalUrl wins over the stored url: a stored edition without pages, url U, and
            // options naming A fetches A.
            String url = options != null && !TextUtils.isEmpty(options.additionalUrl) ? options.additionalUrl
                    : edition != null ? edition.getUrl() : null;
            // Stored pages, or no url to fetch, mean the database answer is delivered as is.
            if (pages.isEmpty() && !TextUtils.isEmpty(url)) {
                // Fetched with the same options, so the cache strategy and requested path apply to
                // the edition document too.
                getBytesFromUrl(url, options, new IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(ByteContent content) {
                        // Decoded as UTF-8 and parsed as a template edition; a null parse becomes
                        // INVALID_EDITION.
                        TemplateEdition fetched = mReaderManager.getParserManager().parse(
                                mReaderManager.getParserManager().getTemplateEditionParser(), new String(content.getContent(), StandardCharsets.UTF_8), null);
                        if (fetched == null) {
                            listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                            return;
                        }
                        submit(() -> {
                            // A download that stored the edition's pages meanwhile is kept: the fetched one would undo it.
                            ContentDatabase database = getDatabase();
                            // The emptiness check and the store share one transaction;
                            // storeEdition opens its own nested runInTransaction inside it.
                            database.runInTransaction(() -> {
                                if (database.getTemplatePageDao().getPages(editionGuid, getPageType(options), false).isEmpty()) {
                                    storeEdition(fetched);
                                }
                            });
                            // Read back from the database, so the caller gets the stored rows
                            // filtered by page type whether or not the fetched edition was stored.
                            deliverStoredEdition(database.getTemplateEditionDao().getEdition(editionGuid),
                                    database.getTemplatePageDao().getPages(editionGuid, getPageType(options), false), listener);
                        }, listener::failed);
                    }

                    @Override
                    public void failed(ContentException ex) {
                        listener.failed(ex);
                    }
                });
                return;
            }
            deliverStoredEdition(edition, pages, listener);
        }, listener::failed);
    }

    /** The stored edition with these pages, and its sections and pullouts. */
    private void deliverStoredEdition(TemplateEdition edition, List<TemplatePage> pages, IContentListener<PageCollection> listener) {
        // Covers both an unknown guid and an edition missing after the fetch.
        if (edition == null) {
            listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
            return;
        }
        ContentDatabase database = getDatabase();
        // A copy of the list is set, so later changes to the DAO's list do not reach the edition.
        edition.setPages(new ArrayList<>(pages));
        // Sections and pullouts are looked up by edition id, with no page type filter.
        edition.setTemplateSections(database.getTemplateSectionDao().getSections(edition.getId()));
        edition.setTemplatePullouts(database.getTemplatePulloutDao().getPullouts(edition.getId()));
        listener.deliverContent(edition);
    }

    @Override
    public void insertEdition(PageCollection edition, IContentListener<PageCollection> listener) {
        // Runs on a worker; a PageCollection that is not a TemplateEdition fails the cast, and
        // submit reports that as EXCEPTION.
        submit(() -> {
            storeEdition((TemplateEdition) edition);
            if (listener != null) {
                listener.deliverContent(edition);
            }
        }, listener != null ? listener::failed : null);
    }

    /** Listeners registered under an edition id hear the result of the next insert of that edition. */
    public void addToContentListeners(String id, IContentListener<PageCollection> listener) {
        synchronized (mContentListeners) {
            List<IContentListener<PageCollection>> listeners = mContentListeners.get(id);
            if (listeners == null) {
                listeners = new ArrayList<>();
                mContentListeners.put(id, listeners);
            }
            listeners.add(listener);
        }
    }

    /**
     * Stores the edition with these pages unless the same version (last modified time and page
     * count) is stored already; the listener and those registered under its id hear the edition.
     */
    public void insertEditionIfNeeded(TemplateEdition edition, List<BaseReaderPage> pages, String pageType,
                                      IContentListener<PageCollection> listener) {
        // Keeps registration order and drops a listener object registered twice, so each hears the
        // result once.
        Set<IContentListener<PageCollection>> listeners = new LinkedHashSet<>();
        synchronized (mContentListeners) {
            // Removed before the work runs, so listeners registered after this call wait for the
            // next insert of the id.
            List<IContentListener<PageCollection>> registered = mContentListeners.remove(edition.getId());
            if (registered != null) {
                listeners.addAll(registered);
            }
        }
        if (listener != null) {
            listeners.add(listener);
        }
        submit(() -> {
            // Pages and page type are set on the caller's edition object itself.
            edition.setPages(pages);
            edition.setPageType(pageType);
            TemplateEdition stored = getDatabase().getTemplateEditionDao().getEdition(edition.getId());
            // Stored when missing or when last modified or page count differ. Stored 100/24 with
            // incoming 100/24 skips the store even if page contents differ; incoming 100/25
            // stores.
            if (stored == null || stored.getLastModified() != edition.getLastModified()
                || stored.getPageCount() != edition.getPageCount()) {
                storeEdition(edition);
            }
            // Each listener gets the incoming edition object, not the stored row, whether or not
            // it was stored.
            for (IContentListener<PageCollection> each : listeners) {
                each.deliverContent(edition);
            }
        }, ex -> {
            // A failure reaches every collected listener, including those registered by id.
            for (IContentListener<PageCollection> each : listeners) {
                each.failed(ex);
            }
        });
    }

    /**
     * The edition row (children kept), its sections, pullouts, pages (bookmarks kept; stored pages
     * it no longer has are removed) and the articles of its pages, in one transaction.
     */
    private void storeEdition(TemplateEdition edition) {
        // Also called inside getEdition's transaction; on any throw the whole store rolls back.
        ContentDatabase database = getDatabase();
        database.runInTransaction(() -> {
            // An edition without pages (a listed one) only adds its row: a stored one, downloaded or downloading, is kept.
            if (edition.getPages() != null) {
                database.getTemplateEditionDao().upsert(edition);
            } else {
                database.getTemplateEditionDao().insert(edition);
            }
            // Null sections or pullouts leave stored ones untouched; stale ones are not removed.
            if (edition.getTemplateSections() != null) {
                database.getTemplateSectionDao().upsert(edition.getTemplateSections());
            }
            if (edition.getTemplatePullouts() != null) {
                database.getTemplatePulloutDao().upsert(edition.getTemplatePullouts());
            }
            if (edition.getPages() != null) {
                TemplatePageDao pageDao = database.getTemplatePageDao();
                List<TemplatePage> pages = new ArrayList<>();
                List<TemplateArticle> articles = new ArrayList<>();
                Set<String> pageIds = new HashSet<>();
                // Only TemplatePage instances are stored; other page kinds are skipped.
                for (BaseReaderPage page : edition.getPages()) {
                    if (page instanceof TemplatePage) {
                        pages.add((TemplatePage) page);
                        pageIds.add(page.getId());
                        if (((TemplatePage) page).getFullArticles() != null) {
                            articles.addAll(((TemplatePage) page).getFullArticles());
                        }
                    }
                }
                // Only stored pages of the same page type are compared. Stored A, B, C with new A,
                // C deletes B, then A and C are written.
                for (TemplatePage old : pageDao.getPages(edition.getId(), edition.getPageType(), false)) {
                    if (!pageIds.contains(old.getId())) {
                        pageDao.delete(old);
                    }
                }
                pageDao.insertPages(pages);
                database.getTemplateArticleDao().upsert(articles);
            }
        });
    }

    /** The stored editions with these guids (all when null); with downloaded set, only the downloaded ones. */
    @Override
    public void getEditionListFromDb(List<String> editionGuids, Boolean downloaded,
                                     IContentListListener<List<PageCollection>> listener, ContentOptions options) {
        // Runs on a worker; the options are not used.
        submit(() -> listener.deliverContent(new ArrayList<>(getDatabase().getTemplateEditionDao().getEditions(editionGuids, downloaded))),
            listener::failed);
    }

    @Override
    public void deleteAllEditions(IContentListListener<List<PageCollection>> listener, ContentOptions options) {
        // Null guids select every stored edition.
        deleteEditionsByGuid(null, listener, options);
    }

    /**
     * Deletes the editions with these guids (all when null; only downloaded ones when the options ask
     * for downloaded): their rows, children, pages of the options' page type and content directory.
     * The listener gets the deleted editions.
     */
    public void deleteEditionsByGuid(List<String> editionGuids, IContentListListener<List<PageCollection>> listener,
                                     ContentOptions options) {
        submit(() -> {
            ContentDatabase database = getDatabase();
            List<TemplateEdition> editions = database.getTemplateEditionDao()
                .getEditions(editionGuids, options != null && options.downloaded ? Boolean.TRUE : null);
            for (TemplateEdition edition : editions) {
                // Pages are deleted before the edition row, limited to the options' page type
                // (null as given).
                database.getTemplatePageDao().deletePages(edition.getId(), getPageType(options), null, -1);
                database.getTemplateEditionDao().delete(edition);
                // A content dir equal to the app's files directory itself is kept, so that whole
                // folder is never deleted here.
                if (!TextUtils.isEmpty(edition.getContentDir())
                    && !new File(edition.getContentDir()).equals(mApplication.getFilesDir())) {
                    FileUtils.deleteQuietly(new File(edition.getContentDir()));
                }
            }
            if (listener != null) {
                // The editions read before deletion are delivered, so callers still see their ids
                // and content dirs.
                listener.deliverContent(new ArrayList<>(editions));
            }
        }, listener != null ? listener::failed : null);
    }

    @Override
    public void getPageFromDb(String editionGuid, String pageGuid, IContentListener<BaseReaderPage> listener) {
        getPageFromDb(editionGuid, pageGuid, null, listener);
    }

    @Override
    public void getPageFromDb(String editionGuid, String pageGuid, String pageType, IContentListener<BaseReaderPage> listener) {
        submit(() -> {
            // Looked up by edition, page type and page guid; no match is reported as
            // FILE_NOT_FOUND.
            TemplatePage page = getDatabase().getTemplatePageDao().getPage(editionGuid, pageType, pageGuid);
            if (page != null) {
                listener.deliverContent(page);
            } else {
                listener.failed(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
            }
        }, listener::failed);
    }

    /** The edition's pages (any edition's when empty), only bookmarked or downloaded ones when the options ask. */
    @Override
    public void getPageListFromDb(String editionGuid, ContentOptions options, IContentListListener<List<BaseReaderPage>> listener) {
        submit(() -> {
            List<BaseReaderPage> pages = new ArrayList<>();
            // The bookmarked filter is applied by the DAO query; the downloaded filter is applied
            // below in memory.
            for (TemplatePage page : getDatabase().getTemplatePageDao()
                .getPages(editionGuid, getPageType(options), options != null && options.bookmarked)) {
                if (options == null || !options.downloaded || page.isDownloaded()) {
                    pages.add(withFullArticles(page));
                }
            }
            listener.deliverContent(pages);
        }, listener::failed);
    }

    @Override
    public void getPageListFromDb(List<String> pageGuids, ContentOptions options, IContentListListener<List<BaseReaderPage>> listener) {
        submit(() -> {
            List<BaseReaderPage> pages = new ArrayList<>();
            for (String pageGuid : pageGuids) {
                // Each guid is a separate query across all editions; missing pages are skipped, so
                // the result can be shorter than the guid list but keeps its order.
                TemplatePage page = getDatabase().getTemplatePageDao().getPage(null, getPageType(options), pageGuid);
                if (page != null) {
                    pages.add(withFullArticles(page));
                }
            }
            listener.deliverContent(pages);
        }, listener::failed);
    }

    /** The page with its stored articles, in the page's order, as page browser cards read their headlines. */
    private TemplatePage withFullArticles(TemplatePage page) {
        // Pages without article stubs are returned unchanged.
        if (page.getArticles() != null) {
            List<String> guids = new ArrayList<>();
            for (TemplateArticleStub article : page.getArticles()) {
                guids.add(article.getArticleGuid());
            }
            // One query for all guids; its order is not relied on.
            List<TemplateArticle> articles = new ArrayList<>(getDatabase().getTemplateArticleDao().getArticles(guids));
            // Sorted by each guid's first position in the stubs. With stubs x, y, z and rows z, x,
            // the result is x, z; y, not stored, is simply absent.
            articles.sort((a, b) -> guids.indexOf(a.getArticleGuid()) - guids.indexOf(b.getArticleGuid()));
            page.setFullArticles(articles);
        }
        return page;
    }

    @Override
    public void getTemplateSectionsFromDb(String editionGuid, ContentOptions options,
                                          IContentListListener<List<TemplateSection>> listener) {
        // Runs on a worker; the options are not used.
        submit(() -> listener.deliverContent(getDatabase().getTemplateSectionDao().getSections(editionGuid)), listener::failed);
    }

    @Override
    public void getTemplatePulloutsFromDb(String editionGuid, ContentOptions options,
                                          IContentListListener<List<TemplatePullout>> listener) {
        // Same as sections: keyed by edition guid, options unused.
        submit(() -> listener.deliverContent(getDatabase().getTemplatePulloutDao().getPullouts(editionGuid)), listener::failed);
    }

    @Override
    public void getTemplateArticlesFromDb(List<String> articleGuids, ContentOptions options,
                                          IContentListListener<List<TemplateArticle>> listener) {
        // Articles are returned as the DAO orders them, without the reordering done in
        // withFullArticles.
        submit(() -> listener.deliverContent(getDatabase().getTemplateArticleDao().getArticles(articleGuids)), listener::failed);
    }

    //endregion
}
