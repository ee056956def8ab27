/*
 * Observer registration follows the life cycle: the page is added to the action manager in
 * onCreate, enabled in onResume, disabled in onPause and removed in onDestroy. Each step is
 * skipped when there is no reader manager or action manager. Loading starts from onViewCreated
 * after setupViews and setupComponents have run, so loadPageContent can rely on the subclass's
 * views. Results that arrive after the fragment is detached or removed are dropped by the usable()
 * checks in the listener.
 */
package com.sollario.reader_sdk.fragment.page;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.reader.IReader;

/**
 * One page of the reader's pager. Its page group (mContent) is the one at its "arg_page_index" in
 * the reader holding the pager. Once its views are set up it loads the page:
 * getPageContent(mContent, listener) → loadPageContent; the listener then calls
 * onPageContentObtained, or onPageLoadFailed. The page observes actions while resumed
 * (handleAction).
 */
public abstract class PageFragment extends BaseFragment implements IActionListener {
    protected PageGroup mContent;
    /**
     * -1 means no valid index, and it stays so when the argument is missing.
     */
    protected int mPageIndex = -1;

    /**
     * Looked up on each call rather than kept. It is null when the reader manager or its action
     * manager is absent.
     */
    private static IActionManager actionManager() {
        IReaderManager readerManager = ReaderManagerInstance.getInstance();
        return readerManager == null ? null : readerManager.getActionManager();
    }

    @Override
    protected void setupArguments(Bundle args) {
        super.setupArguments(args);
        mPageIndex = args != null ? args.getInt(PagesAdapter.ARG_PAGE_INDEX, -1) : -1;
        // This runs in onCreate, when the parent fragment is known; a parent that is not an
        // IReader leaves mContent null. Example: index 3 with 3 groups fails the range check
        // (valid indexes are 0 to 2), so mContent stays null.
        Fragment parent = getParentFragment();
        PageGroups groups = parent instanceof IReader ? ((IReader<?>) parent).getPageGroups() : null;
        if (groups != null && mPageIndex > -1 && mPageIndex < groups.size()) {
            mContent = groups.get(mPageIndex);
        }
    }

    @Override
    protected void doPostOnCreate(boolean isInitialized) {
        super.doPostOnCreate(isInitialized);
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.addObserver(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.enableObserver(this);
    }

    @Override
    public void onPause() {
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.disableObserver(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        IActionManager actionManager = actionManager();
        if (actionManager != null) actionManager.removeObserver(this);
        super.onDestroy();
    }

    /** Loads the page group's content. */
    protected void loadContent() {
        // With no page group there is no request and no callback, so neither onPageContentObtained
        // nor onPageLoadFailed runs.
        if (mContent == null) {
            return;
        }
        getPageContent(mContent, new IContentManager.IContentListener<PageGroup>() {
            @Override
            public void deliverContent(PageGroup content) {
                if (usable()) onPageContentObtained(content);
            }

            @Override
            public void failed(ContentException ex) {
                if (usable()) onPageLoadFailed(ex);
            }
        });
    }

    /**
     * This hook sits between loadContent and loadPageContent, so an override can supply content
     * another way or wrap the listener.
     */
    protected void getPageContent(PageGroup pageGroup, IContentManager.IContentListener<PageGroup> listener) {
        loadPageContent(pageGroup, listener);
    }

    /** Fetches what the page group needs to be shown and tells the listener. */
    protected abstract void loadPageContent(PageGroup pageGroup, IContentManager.IContentListener<PageGroup> listener);

    /** The content is loaded. */
    protected void onPageContentObtained(PageGroup content) {
    }

    protected void onPageLoadFailed(ContentException ex) {
        // Overrides that call super keep the error reported to the reader manager.
        ReaderManager.reportError(ex);
    }

    /** Pages claim no action here. */
    @Override
    public boolean handleAction(Action action) {
        // Returning false reports that this page did not handle the action.
        return false;
    }
}
