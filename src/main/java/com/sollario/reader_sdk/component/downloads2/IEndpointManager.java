package com.sollario.reader_sdk.component.downloads2;

import android.net.Uri;

import com.sollario.reader_sdk.component.object.content.MediaObject;

/**
 * Builds the urls of the reader's content. lastModified is added so changed files are fetched
 * again.
 */
public interface IEndpointManager {
    Uri getMediaFileEndpoint(MediaObject mediaObject, long lastModified);

    Uri getPageJpgEndpoint(String pageId, long lastModified);

    /**
     * iosPid names the page; encrypted chooses the encrypted directory.
     */
    Uri getPageJpgEndpoint(String iosPid, boolean encrypted, long lastModified);
}
