/*
 * Registers itself with the reader's action manager when constructed and updates two fields as
 * actions pass, so trackers can read the current edition and page. A null reader manager or action
 * manager leaves it unregistered, with both fields null.
 */
package com.sollario.reader_sdk.component.tracking;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;

/**
 * Follows what the reader shows, for trackers to read: the edition an EDITION_LOADED action
 * carries (EDITION) and the page a PAGE_CHANGED or PAGE_VIEWED action carries (PAGE, a page or a
 * page group). It claims no action.
 */
public class PSTrackingManager extends BaseManager implements ITrackingManager {
    protected PageCollection mCurrentEdition;
    protected BaseReaderPage mCurrentPage;

    public PSTrackingManager(IReaderManager readerManager) {
        super(readerManager);
        IActionManager actionManager = readerManager != null ? readerManager.getActionManager() : null;
        if (actionManager != null) {
            // The method reference is kept in a local so that the same listener instance is both
            // added and enabled.
            IActionListener listener = this::followReader;
            actionManager.addObserver(listener);
            actionManager.enableObserver(listener);
        }
    }

    private boolean followReader(Action action) {
        if (action.getName() == Action.ActionName.EDITION_LOADED) {
            Object edition = action.getParam(Action.ActionParam.EDITION);
            if (edition instanceof PageCollection) {
                mCurrentEdition = (PageCollection) edition;
            }
        } else if (action.getName() == Action.ActionName.PAGE_CHANGED || action.getName() == Action.ActionName.PAGE_VIEWED) {
            Object page = action.getParam(Action.ActionParam.PAGE);
            // A page group is unwrapped to its page; a value of any other type leaves mCurrentPage
            // as it was.
            if (page instanceof PageGroup) {
                page = ((PageGroup) page).getPage();
            }
            if (page instanceof BaseReaderPage) {
                mCurrentPage = (BaseReaderPage) page;
            }
        }
        // Returns false for every action, including the ones it records.
        return false;
    }
}
