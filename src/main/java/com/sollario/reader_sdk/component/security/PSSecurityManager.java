package com.sollario.reader_sdk.component.security;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * The reader's security manager: nobody is logged in or subscribed, and a page is readable when
 * it is not locked or the user has access to it. Subclasses supply the login, subscription and
 * lock rules through the hooks below.
 */
public class PSSecurityManager extends BaseManager implements ISecurityManager {
    private static final String TAG = "PSSecurityManager";

    public PSSecurityManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }

    @Override
    public boolean hasSubscription() {
        return false;
    }

    /** Access of the given type ("App" for the whole app) to an edition or publication. */
    public boolean hasAccess(String accessType, String editionGuid, String publicationGuid) {
        // The access type and guids are not consulted: any login or subscription grants access.
        // With the defaults above this is always false.
        return isLoggedIn() || hasSubscription();
    }

    /** Whether reading the page needs access; the reader knows no locked pages by itself. */
    public boolean isPageLocked(BaseReaderPage page) {
        return false;
    }

    /**
     * Tells the listener whether the page may be read. A locked page without access fails and the
     * failure is notified; a page that cannot be looked up fails too.
     */
    @Override
    public void allowPageAccess(final String publicationGuid, final String editionGuid, String pageGuid,
                                final ISecurityCheckListener listener) {
        // With no page guid there is nothing to look up, so access is granted at once.
        if (pageGuid == null) {
            if (listener != null) listener.success();
            return;
        }
        mReaderManager.getContentManager().getPageFromDb(editionGuid, pageGuid,
            new IContentManager.IContentListener<BaseReaderPage>() {
                @Override
                public void deliverContent(BaseReaderPage page) {
                    // isPageLocked defaults to false, so every page that is found passes. Only an
                    // override can make this branch fail.
                    if (isPageLocked(page) && !hasAccess("App", editionGuid, publicationGuid)) {
                        // The listener hears the failure first, then the refusal is reported.
                        if (listener != null) listener.failed(new ContentException(ContentException.Reason.FAILED_ACCESS_CHECK, TAG));
                        notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE.DENIED, listener);
                    } else if (listener != null) {
                        listener.success();
                    }
                }

                @Override
                public void failed(ContentException ex) {
                    // A failed lookup is reported and handed to the listener unchanged, so the
                    // page is not opened.
                    ReaderManager.reportError(ex);
                    if (listener != null) listener.failed(ex);
                }
            });
    }

    /** Reports a refused access check; index is the page's, or -1 for none. */
    public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason, int index,
                                         ISecurityCheckListener returnListener) {
        // This only reports. The page index goes into the message, and -1 means no page.
        ReaderManager.reportError(new ContentException(reason, TAG + ": access refused, page " + index));
    }

    public void notifyAccessCheckFailure(ISecurityCheckListener.ACCESS_RESPONSE reason,
                                         ISecurityCheckListener returnListener) {
        // No page index is known here, hence -1.
        notifyAccessCheckFailure(reason, -1, returnListener);
    }
}
