package com.sollario.reader_sdk.component.downloads2.cache;

import android.net.Uri;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.encryption.PSEncryptionManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.db.CacheDatabase;
import com.sollario.reader_sdk.component.object.db.dao.CacheDao;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Keeps fetched urls: a CachedObject row per url in the cache database, its bytes in the file
 * dirPath/filename, named by the MD5 of the url unless a name is given. Database work runs on the
 * reader's worker threads; listeners are called there.
 */
public class PSCacheManager extends BaseManager implements ICacheManager {
    private static final String TAG = "PSCacheManager";

    public PSCacheManager(IReaderManager readerManager) {
        super(readerManager);
    }

    private CacheDao getDao() {
        // Fetched per operation on the worker thread rather than held in a field.
        return CacheDatabase.initDb(mApplication).cacheDao();
    }

    @Override
    public String getHashedName(String url) {
        if (url == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            // Each of the 16 digest bytes becomes two lowercase hex digits, giving a 32-character
            // name; %02x keeps leading zeros.
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            return null;
        }
    }

    /** Gives the row of the url, or a FILE_NOT_FOUND failure when the url is not cached. */
    @Override
    public void getCachedObjectByUrl(String url, CacheDaoListener listener) {
        // The lookup runs on a worker thread and the listener is called there. If success itself
        // throws, failure is called as well.
        PSThreadManager.getInstance().submit(() -> {
            try {
                CachedObject cachedObject = getDao().getByUrl(url);
                if (cachedObject != null) {
                    listener.success(cachedObject);
                } else {
                    listener.failure(url, new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG));
                }
            } catch (Throwable t) {
                listener.failure(url, new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
            }
        });
    }

    @Override
    public byte[] getCachedBytesFromDisk(CachedObject cachedObject) {
        // A row without a directory or file name has no bytes on disk.
        if (cachedObject == null || cachedObject.getDirPath() == null || cachedObject.getFilename() == null) {
            return null;
        }
        return read(new File(toPath(cachedObject.getDirPath()), cachedObject.getFilename()));
    }

    /**
     * The bytes of the file at path; with decrypt, those of an encrypted page (named as its
     * endpoint names it) are decrypted.
     */
    @Override
    public byte[] getCachedBytesFromDisk(String path, boolean decrypt) {
        // The path may be a file: uri. A missing file gives null, which is never decrypted.
        byte[] data = path != null ? read(new File(toPath(path))) : null;
        if (decrypt && data != null) {
            // Only a path under the encrypted directory yields a page guid; any other path gets no
            // key, and its bytes are returned as read.
            String key = PSEncryptionManager.getDecryptionKey(PSEncryptionManager.getPageGuidFromUri(path));
            if (key != null) {
                data = mReaderManager.getEncryptionManager().decryptImage(data, key);
            }
        }
        return data;
    }

    @Override
    public void updateCache(CachedObject cachedObject, String path, CacheDaoListener listener) {
        // A file name already on the row wins; otherwise the MD5 of the url names the file.
        // cachedObject must not be null, since it is read on the caller's thread.
        updateCache(cachedObject, path, cachedObject.getFilename() != null ? cachedObject.getFilename()
            : getHashedName(cachedObject.getUrl()), listener);
    }

    /**
     * Stores the row with its file at path/name (the bytes it holds are written there; without
     * them the file is taken to be there already).
     */
    @Override
    public void updateCache(CachedObject cachedObject, String path, String name, CacheDaoListener listener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                // A null path or name keeps what the row already holds.
                if (path != null) {
                    cachedObject.setDirPath(path);
                }
                if (name != null) {
                    cachedObject.setFilename(name);
                }
                if (cachedObject.getHashedUrl() == null) {
                    cachedObject.setHashedUrl(getHashedName(cachedObject.getUrl()));
                }
                // The file is written before the row is inserted, so a failed write leaves no row
                // pointing at it.
                if (cachedObject.data != null && cachedObject.getDirPath() != null) {
                    FileUtils.writeByteArrayToFile(new File(toPath(cachedObject.getDirPath()), cachedObject.getFilename()), cachedObject.data);
                }
                getDao().insert(cachedObject);
                if (listener != null) {
                    listener.success(cachedObject);
                }
            } catch (Throwable t) {
                // Without a listener, the failure is reported so that it is not lost.
                if (listener != null) {
                    listener.failure(cachedObject.getKey(), new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                } else {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }
        });
    }

    private static byte[] read(File file) {
        try {
            // Anything that is not a regular file (missing or a directory) gives null without a
            // report; read errors are reported.
            return file.isFile() ? FileUtils.readFileToByteArray(file) : null;
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG, e));
            return null;
        }
    }

    /** A directory given as a file uri or a path. */
    private static String toPath(String dir) {
        return dir.startsWith("file:") ? Uri.parse(dir).getPath() : dir;
    }
}
