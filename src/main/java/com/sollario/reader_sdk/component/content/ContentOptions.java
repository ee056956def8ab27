package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.images.ImageOptions;

/**
 * What a content request asks for: the page type, the cache strategy ("cache_only",
 * "prefer_cache" or "prefer_network"), where to store the result (requestedPath), which page and
 * whether only downloaded or bookmarked content is wanted.
 */
public class ContentOptions {
    public String pageType;
    public String cacheStrategy;
    public String requestedPath;
    public String uniqueId;
    public String additionalUrl;
    public String pageId;
    /**
     * -1 means no page number was given.
     */
    public int pageNum = -1;
    public boolean downloaded;
    public boolean bookmarked;

    public ContentOptions() {
    }

    /**
     * A null source leaves every field at its default, with pageNum at -1.
     */
    public ContentOptions(ContentOptions source) {
        if (source != null) {
            pageType = source.pageType;
            cacheStrategy = source.cacheStrategy;
            requestedPath = source.requestedPath;
            uniqueId = source.uniqueId;
            additionalUrl = source.additionalUrl;
            pageId = source.pageId;
            pageNum = source.pageNum;
            downloaded = source.downloaded;
            bookmarked = source.bookmarked;
        }
    }

    /** The content request of an image load: stored where the image options ask. */
    public ContentOptions(ImageOptions imageOptions) {
        // Only requestedPath is taken; the cache strategy and all other fields stay unset.
        if (imageOptions != null) {
            requestedPath = imageOptions.requestedPath;
        }
    }
}
