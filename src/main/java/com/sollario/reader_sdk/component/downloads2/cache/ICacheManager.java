package com.sollario.reader_sdk.component.downloads2.cache;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * The cache of fetched urls: CachedObject rows in the cache database, their bytes in files named
 * by the hashed url.
 */
public interface ICacheManager {
    interface CacheDaoListener {
        void success(CachedObject cachedObject);

        /**
         * urlOrId is the url for failed lookups and the row key for failed updates.
         */
        void failure(String urlOrId, ContentException ex);
    }

    String getHashedName(String url);

    void getCachedObjectByUrl(String url, CacheDaoListener listener);

    byte[] getCachedBytesFromDisk(CachedObject cachedObject);

    /**
     * decrypt only changes the bytes of files under the encrypted page directory.
     */
    byte[] getCachedBytesFromDisk(String path, boolean decrypt);

    void updateCache(CachedObject cachedObject, String path, CacheDaoListener listener);

    void updateCache(CachedObject cachedObject, String path, String name, CacheDaoListener listener);
}
