/*
 * Declares bookmark changes on a piece of content within its edition. Each call takes a flag
 * asking for the change to be announced, and a listener that hears the result or the failure.
 */
package com.sollario.reader_sdk.component.bookmarks;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;

/**
 * Bookmarks content of an edition.
 */
public interface IBookmarkManager {
    void toggleBookmark(IContent content, PageCollection edition, boolean notify,
                        IContentManager.IContentListener<IContent> listener);

    void removeBookmark(IContent content, PageCollection edition, boolean notify,
                        IContentManager.IContentListener<IContent> listener);
}
