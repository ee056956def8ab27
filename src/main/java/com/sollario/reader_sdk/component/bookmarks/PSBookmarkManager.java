/*
 * Both public calls lead to setBookmark. It checks the content, changes the in-memory flags at
 * once on the calling thread, hands the database write to the thread manager, and posts each
 * outcome back with submitOnUiThread. If the write fails, the in-memory flags stay changed and the
 * listener gets failed.
 */
package com.sollario.reader_sdk.component.bookmarks;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

/**
 * Bookmarks template pages: the page's flag is set on it and on its copy in the edition (if loaded), and
 * stored in the content database, where the saved-pages list reads it. A notified removal is
 * announced as BOOKMARK_REMOVED with the page and edition guids. The listener hears on the UI
 * thread.
 */
public class PSBookmarkManager extends BaseManager implements IBookmarkManager {
    private static final String TAG = "PSBookmarkManager";

    public PSBookmarkManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void toggleBookmark(IContent content, PageCollection edition, boolean notify,
                               IContentManager.IContentListener<IContent> listener) {
        // Content that is not a BaseReaderPage counts as not bookmarked, so toggling it asks for
        // the bookmark to be set.
        boolean bookmarked = content instanceof BaseReaderPage && ((BaseReaderPage) content).isBookmarked();
        setBookmark(content, edition, !bookmarked, notify, listener);
    }

    @Override
    public void removeBookmark(IContent content, PageCollection edition, boolean notify,
                               IContentManager.IContentListener<IContent> listener) {
        // Always false, so removing a page that had no bookmark still writes it and, if notify is
        // set, still announces BOOKMARK_REMOVED.
        setBookmark(content, edition, false, notify, listener);
    }

    private void setBookmark(IContent content, PageCollection edition, boolean bookmarked, boolean notify,
                             IContentManager.IContentListener<IContent> listener) {
        // Only template pages can be bookmarked; anything else fails with INVALID_EDITION at once
        // on the caller's thread.
        if (!(content instanceof TemplatePage)) {
            if (listener != null) listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
            return;
        }
        TemplatePage page = (TemplatePage) content;
        page.setIsBookmarked(bookmarked);
        // The edition's own copy is found by page id; with no edition, no page groups or no match,
        // only the given page changes.
        BaseReaderPage inEdition = edition != null && edition.getPageGroups() != null ? edition.getPageGroups().getPageById(page.getId()) : null;
        if (inEdition != null) {
            inEdition.setIsBookmarked(bookmarked);
        }
        PSThreadManager.getInstance().submit(() -> {
            try {
                ContentDatabase.getInstance().getTemplatePageDao().upsert(page);
            } catch (Throwable t) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG, t);
                ReaderManager.reportError(exception);
                // The error is reported and the listener hears failed on the UI thread; the flags
                // set above are not reverted.
                if (listener != null) PSThreadManager.getInstance().submitOnUiThread(() -> listener.failed(exception));
                return;
            }
            PSThreadManager.getInstance().submitOnUiThread(() -> {
                // Only a removal is announced; setting a bookmark never sends an action, even when
                // notify is true.
                if (notify && !bookmarked) {
                    Action action = new Action(Action.ActionName.BOOKMARK_REMOVED, TAG, Action.ActionParam.PAGE_GUID, page.getId());
                    action.addParam(Action.ActionParam.EDITION_GUID, page.getEditionGuid());
                    mReaderManager.getActionManager().notify(action);
                }
                // The listener receives the same page object that was passed in, now carrying its
                // new flag.
                if (listener != null) listener.deliverContent(page);
            });
        });
    }
}
