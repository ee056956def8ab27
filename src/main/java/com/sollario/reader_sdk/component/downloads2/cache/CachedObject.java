/*
 * Turns Volley's Cache.Entry into a Room entity, so the inherited entry fields and the location,
 * URL and origin fields added here share one row, keyed by key.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.android.volley.Cache;

/**
 * A cached response (CacheDatabase row): Volley's cache entry fields plus where its bytes live on
 * disk. data is not stored in the row; it is read back from dirPath/filename.
 */
@Entity(ignoredColumns = "data")
public class CachedObject extends Cache.Entry {
    private String dirPath;
    private String filename;
    /**
     * Starts at -1 and keeps that value in any row saved without a download id being set.
     */
    private long androidDownloadId = -1;
    @PrimaryKey
    @NonNull
    private String key;
    private String type;
    private String url;
    private String hashedUrl;
    private boolean isFromCache;
    private boolean isFromZip;

    public String getDirPath() { return dirPath; }
    public void setDirPath(String dirPath) { this.dirPath = dirPath; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public long getAndroidDownloadId() { return androidDownloadId; }
    public void setAndroidDownloadId(long androidDownloadId) { this.androidDownloadId = androidDownloadId; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getHashedUrl() { return hashedUrl; }
    public void setHashedUrl(String hashedUrl) { this.hashedUrl = hashedUrl; }
    public boolean isFromCache() { return isFromCache; }
    public void setIsFromCache(boolean isFromCache) { this.isFromCache = isFromCache; }
    public boolean isFromZip() { return isFromZip; }
    public void setIsFromZip(boolean isFromZip) { this.isFromZip = isFromZip; }
}
