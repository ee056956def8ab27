package com.sollario.reader_sdk.component.object.content;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

import java.io.File;

/**
 * Raw bytes of a fetched url, e.g. an image or a page template.
 */
public class ByteContent extends SimpleContent<byte[]> {
    public ByteContent() {
    }

    /** Bytes served from the cache: the cached entry's data, url, key and file location. */
    public ByteContent(CachedObject cachedObject) {
        setContent(cachedObject.data);
        setUrl(cachedObject.getUrl());
        // The cache key becomes the content id.
        setId(cachedObject.getKey());
        setFileName(cachedObject.getFilename());
        setContentDir(cachedObject.getDirPath());
        // The full path is set only when both directory and file name are known.
        if (cachedObject.getDirPath() != null && cachedObject.getFilename() != null) {
            setFullPath(new File(cachedObject.getDirPath(), cachedObject.getFilename()).getPath());
        }
    }
}
